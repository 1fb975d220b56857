/*
 * Pairs an image owner of any type with a refer string, both final, to travel with an image.
 */
package im.priredor.topnews.repository.def.infostream;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class ImageExtraData implements Serializable{

    public final Object imageOwner;
    public final String refer;

    public ImageExtraData(Object obj, String str) {
        imageOwner = obj;
        refer = str;
    }

    public final Object getImageOwner() {
        return imageOwner;
    }

    public final String getRefer() {
        return refer;
    }

    /**
     * Bit 1 nulls obj and bit 2 nulls str; the no-arg constructor passes 3, so both end up null.
     */
    public ImageExtraData(Object obj, String str, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : obj, (mask & 2) != 0 ? null : str);
    }

    public ImageExtraData() {
        this(null, null, 3, null);
    }

}
