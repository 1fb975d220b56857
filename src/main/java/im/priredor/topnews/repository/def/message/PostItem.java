/*
 * Serializable post snapshot whose only required field is post_id; content, images, voice, author
 * and date may be null. contentFormat turns content into display text through HtmlTextConverter.
 * initDomain prefixes image and voice paths in place, and Message.initDomain calls it for its
 * post.
 */
package im.priredor.topnews.repository.def.message;

import app.text.html.impl.HtmlTextConverter;

import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.List;

public final class PostItem implements Serializable {
    public final String adddatetime;
    public final AuthorItem author;
    public final String content;
    public final int duration;
    public final List<ImageItem> imgs;
    public final String post_id;
    public final int status;
    public String voice;

    public PostItem(String post_id, String content, List<? extends ImageItem> imgs, String voice, AuthorItem author, int status, String adddatetime, int duration) {
        Intrinsics.checkNotNullParameter(post_id, "post_id");
        this.post_id = post_id;
        this.content = content;
        // The list is stored as given rather than copied, so initDomain mutates the caller's
        // ImageItem objects.
        this.imgs = (List<ImageItem>) imgs;
        this.voice = voice;
        this.author = author;
        this.status = status;
        this.adddatetime = adddatetime;
        this.duration = duration;
    }

    private final boolean needDeal(String str) {
        return !(str == null || str.length() == 0) && !StringsKt.startsWith(str, "https://", false) && !StringsKt.startsWith(str, "http://", false);
    }

    public final String contentFormat() {
        String str = this.content;
        // A null content yields an empty string, and a new converter is created on each call.
        return str != null ? new HtmlTextConverter().convert((CharSequence) str).toString() : "";
    }

    public final String getAdddatetime() {
        return this.adddatetime;
    }

    public final AuthorItem getAuthor() {
        return this.author;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final List<ImageItem> getImgs() {
        return this.imgs;
    }

    public final String getPost_id() {
        return this.post_id;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getVoice() {
        return this.voice;
    }

    public final void initDomain(String str) {
        // No check on str here; Message.initDomain returns before calling this when its domain is
        // null or empty.
        List<ImageItem> list = this.imgs;
        if (list != null) {
            for (ImageItem imageItem : list) {
                imageItem.setImg(new StringBuilder().append(str).append(imageItem.getImg()).toString());
                imageItem.setThumb(new StringBuilder().append(str).append(imageItem.getThumb()).toString());
            }
        }
        if (needDeal(this.voice)) {
            this.voice = new StringBuilder().append(str).append(this.voice).toString();
        }
    }

    public final void setVoice(String str) {
        this.voice = str;
    }

    // Bits of defaultsMask mark parameters that take their default value.
    public PostItem(String post_id, String content, List imgs, String voice, AuthorItem author, int status, String adddatetime, int duration, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 is not tested, so post_id always passes through. Example: defaultsMask 6 (2 + 4)
        // sets content and imgs to null and keeps the rest.
        this(post_id, (defaultsMask & 2) != 0 ? null : content, (defaultsMask & 4) != 0 ? null : imgs, (defaultsMask & 8) != 0 ? null : voice, (defaultsMask & 16) != 0 ? null : author, (defaultsMask & 32) != 0 ? 0 : status, (defaultsMask & 64) != 0 ? null : adddatetime, (defaultsMask & 128) != 0 ? 0 : duration);
    }
}
