/*
 * Enumerates resource kinds, each with a string key, an integer value, a display title and an
 * image flag. The Companion maps a value or a key back to a constant by testing each one in turn,
 * falling back to UNKNOWN. getOtherImageTypeList and getPbType derive further views from the same
 * fields. Constants built through the masked constructor get defaulted fields.
 */
package im.priredor.topnews.repository.def.star;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum ResourceType {
    /**
     * UNKNOWN and VOICE pass mask 12, which holds bits 4 and 8, so their null title becomes an
     * empty string and isImage is forced to false. POST and VIDEO pass 8, keeping their titles but
     * forcing isImage to false.
     */
    UNKNOWN("", 100, (String) null, false, 12, (DefaultConstructorMarker) null),
    POST("post", 0, "帖子", false, 8, (DefaultConstructorMarker) null),
    VIDEO("video", 1, "视频", false, 8, (DefaultConstructorMarker) null),
    /**
     * EMOJI through OTHER use the four-argument constructor with isImage true, making these five
     * the only image types.
     */
    EMOJI("emoji", 2, "表情", true),
    WAPPER("wapper", 3, "壁纸", true),
    AVATAR("avatar", 4, "头像", true),
    GIF("gif", 5, "GIF", true),
    OTHER("other", 6, "其他", true),
    VOICE("voice", 7, (String) null, false, 12, (DefaultConstructorMarker) null);
    
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final String key;
    public final boolean isImage;
    public final String title;
    public final int value;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Tests value against every constant except UNKNOWN, in declaration order. Anything
         * outside 0 to 7 falls through, so getType(5) is GIF while getType(9) and getType(100) are
         * both UNKNOWN.
         */
        public final ResourceType getType(int value) {
            return value == ResourceType.POST.getValue() ? ResourceType.POST : value == ResourceType.VIDEO.getValue() ? ResourceType.VIDEO : value == ResourceType.EMOJI.getValue() ? ResourceType.EMOJI : value == ResourceType.WAPPER.getValue() ? ResourceType.WAPPER : value == ResourceType.AVATAR.getValue() ? ResourceType.AVATAR : value == ResourceType.GIF.getValue() ? ResourceType.GIF : value == ResourceType.OTHER.getValue() ? ResourceType.OTHER : value == ResourceType.VOICE.getValue() ? ResourceType.VOICE : ResourceType.UNKNOWN;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Runs the same chain on keys with equals, so matching is exact and case-sensitive:
         * "video" gives VIDEO but "Video" gives UNKNOWN. A null key throws before any comparison.
         */
        public final ResourceType getType(String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.POST.getKey())) {
                return ResourceType.POST;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.VIDEO.getKey())) {
                return ResourceType.VIDEO;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.EMOJI.getKey())) {
                return ResourceType.EMOJI;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.WAPPER.getKey())) {
                return ResourceType.WAPPER;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.AVATAR.getKey())) {
                return ResourceType.AVATAR;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.GIF.getKey())) {
                return ResourceType.GIF;
            }
            if (Intrinsics.areEqual((Object) key, (Object) ResourceType.OTHER.getKey())) {
                return ResourceType.OTHER;
            }
            return Intrinsics.areEqual((Object) key, (Object) ResourceType.VOICE.getKey()) ? ResourceType.VOICE : ResourceType.UNKNOWN;
        }
    }

    private ResourceType(String key, int value, String title, boolean isImage) {
        this.key = key;
        this.value = value;
        this.title = title;
        this.isImage = isImage;
    }

    public final String getKey() {
        return this.key;
    }

    /** Returns the other image types besides this one, or null when this type is not an image. */
    public final List<ResourceType> getOtherImageTypeList() {
        // Non-image types get null rather than an empty list, so callers must check for null
        // before iterating.
        if (!this.isImage) {
            return null;
        }
        List<ResourceType> types = new ArrayList<>();
        types.add(EMOJI);
        types.add(WAPPER);
        types.add(AVATAR);
        types.add(GIF);
        types.add(OTHER);
        // Removing this constant leaves four entries in their listed order. For GIF the result is
        // EMOJI, WAPPER, AVATAR, OTHER.
        types.remove(this);
        ArrayList otherTypes = new ArrayList();
        Iterator it = types.iterator();
        while (it.hasNext()) {
            otherTypes.add((ResourceType) it.next());
        }
        return otherTypes;
    }

    public final String getPbType() {
        // POST and WAPPER map to names that differ from their keys, and UNKNOWN maps to null.
        // Every other constant returns its own key, so VIDEO gives "video".
        switch (this) {
            case UNKNOWN:
                return null;
            case POST:
                return "flow";
            case WAPPER:
                return "paper";
            default:
                return this.key;
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getValue() {
        return this.value;
    }

    public final boolean isImage() {
        return this.isImage;
    }

    // Bit 4 of mask defaults title to "", bit 8 defaults isImage to false.
    private ResourceType(String key, int value, String title, boolean isImage, int mask, DefaultConstructorMarker marker) {
        this(key, value, (mask & 4) != 0 ? "" : title, (mask & 8) != 0 ? false : isImage);
    }
}
