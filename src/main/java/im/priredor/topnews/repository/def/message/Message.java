/*
 * Holds one message record as a serializable value: nine required strings, an int status, and
 * optional author, comment, reply comment and post objects. The constructor rejects null for each
 * of the nine strings but accepts null for the nested objects, so initDomain checks each one
 * before touching it. initDomain rewrites resource paths in place by prepending a domain. It
 * covers this object's img and icon and the author's verify icon, delegates to
 * PostItem.initDomain, and applies the same prefixing to both comment objects. Each call prefixes
 * again, so it should run once per loaded instance.
 */
package im.priredor.topnews.repository.def.message;

import android.text.TextUtils;

import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class Message implements Serializable {
    public final AuthorItem author;
    public final CommentListItem comment_detail;
    public final String content;
    public final String datetime;
    public final String id;
    /**
     * img and icon are the only non-final fields because initDomain and the setters replace them.
     * Every other field is fixed at construction, though initDomain still changes the objects
     * those fields reference.
     */
    public String img;
    public String icon;
    public final CommentListItem reply_comment_detail;
    public final String post_id;
    public final PostItem post_detail;
    public final int status;
    public final String title;
    public final String type;
    public final String url;

    public Message(String id, String title, String url, String content, String img, String icon,
                   CommentListItem comment_detail, CommentListItem reply_comment_detail, PostItem post_detail,
                   AuthorItem author, String type, String datetime, String post_id, int status) {
        // Each check throws when its argument is null. comment_detail, reply_comment_detail,
        // post_detail and author are not checked and may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(img, "img");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(post_id, "post_id");
        this.id = id;
        this.title = title;
        this.url = url;
        this.content = content;
        this.img = img;
        this.icon = icon;
        this.comment_detail = comment_detail;
        this.reply_comment_detail = reply_comment_detail;
        this.post_detail = post_detail;
        this.author = author;
        this.type = type;
        this.datetime = datetime;
        this.post_id = post_id;
        this.status = status;
    }

    public final AuthorItem getAuthor() {
        return author;
    }

    public final CommentListItem getComment_detail() {
        return comment_detail;
    }

    public final String getContent() {
        return content;
    }

    public final String getDatetime() {
        return datetime;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getId() {
        return id;
    }

    public final String getImg() {
        return img;
    }

    public final PostItem getPost_detail() {
        return post_detail;
    }

    public final String getPost_id() {
        return post_id;
    }

    public final CommentListItem getReply_comment_detail() {
        return reply_comment_detail;
    }

    public final int getStatus() {
        return status;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final void initDomain(String domain) {
        // A null or empty domain leaves every path untouched. Example: with domain "base/" and img
        // "a.png", img becomes "base/a.png", and a second call makes it "base/base/a.png".
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (!TextUtils.isEmpty(img)) {
            img = domain + img;
        }
        if (!TextUtils.isEmpty(icon)) {
            icon = domain + icon;
        }
        // The author's verify icon is prefixed with the same emptiness check used for img and icon.
        if (author != null && !TextUtils.isEmpty(author.getVerifyIcon())) {
            author.setVerifyIcon(domain + author.getVerifyIcon());
        }
        if (post_detail != null) {
            // PostItem applies its own rules here: its image paths are prefixed on every call, and
            // its voice only when it lacks an http or https scheme.
            post_detail.initDomain(domain);
        }
        if (comment_detail != null) {
            if (comment_detail.getAuthor() != null && !TextUtils.isEmpty(comment_detail.getAuthor().getVerifyIcon())) {
                comment_detail.getAuthor().setVerifyIcon(domain + comment_detail.getAuthor().getVerifyIcon());
            }
            if(!TextUtils.isEmpty(comment_detail.getVoice())) {
                comment_detail.setVoice(domain + comment_detail.getVoice());
            }
            List<ImageItem> imgs = comment_detail.getImgs();
            if (imgs != null) {
                // Every image's img and thumb get the prefix with no emptiness test, unlike the
                // author icon and voice above.
                for (ImageItem imgItem : imgs) {
                    imgItem.setImg(domain + imgItem.getImg());
                    imgItem.setThumb(domain + imgItem.getThumb());
                }
            }
        }
        if (reply_comment_detail != null) {
            // Same steps as for comment_detail, applied to the reply comment.
            if (reply_comment_detail.getAuthor() != null && !TextUtils.isEmpty(reply_comment_detail.getAuthor().getVerifyIcon())) {
                reply_comment_detail.getAuthor().setVerifyIcon(domain + reply_comment_detail.getAuthor().getVerifyIcon());
            }
            if(!TextUtils.isEmpty(reply_comment_detail.getVoice())) {
                reply_comment_detail.setVoice(domain + reply_comment_detail.getVoice());
            }
            List<ImageItem> imgs = reply_comment_detail.getImgs();
            if (imgs != null) {
                for (ImageItem imgItem : imgs) {
                    imgItem.setImg(domain + imgItem.getImg());
                    imgItem.setThumb(domain + imgItem.getThumb());
                }
            }
        }
    }

    /**
     * Both setters reject null, keeping img and icon non-null as the constructor requires.
     */
    public final void setIcon(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.icon = str;
    }

    public final void setImg(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.img = str;
    }
}
