/*
 * Holds one reply target: its id, author, two display flags and a kind that callers pass as the
 * Type enum but that is stored as one of three lowercase strings. The constructors turn the enum
 * into its string, and getEType turns the string back into the enum. The shorter constructors and
 * the mask constructor fill in the defaults for the flags and the type.
 */
package im.priredor.topnews.repository.def.infostream;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyItem {
    public final String id;
    public final AuthorItem author;
    public final boolean isShow;
    public final boolean isShowAt;
    public final String  type; // 定义就三种:post/comment/commentreply

    public final AuthorItem getAuthor() {
        return author;
    }

    public final Type getEType() {
        // Any string other than the three known ones falls back to POST, so a stored "reply" reads
        // back as Type.POST.
        switch (type) {
            case "post":
                return Type.POST;
            case "comment":
                return  Type.COMMENT;
            case "commentreply":
                return  Type.COMMENT_REPLY;
        }
        return Type.POST;
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final boolean isShow() {
        return isShow;
    }

    public final boolean isShowAt() {
        return isShowAt;
    }

    public ReplyItem(String id, AuthorItem author, Type type, boolean isShow, boolean isShowAt) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(author, "author");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.id = id;
        this.author = author;
        this.isShow = isShow;
        this.isShowAt = isShowAt;
        final String typeName;
        // Round trip: COMMENT_REPLY is stored as "commentreply", and getEType returns
        // COMMENT_REPLY for it. The default branch throws if an enum constant is added without a
        // case here.
        switch (type) {
            case POST:
                typeName = "post";
                break;
            case COMMENT:
                typeName = "comment";
                break;
            case COMMENT_REPLY:
                typeName = "commentreply";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.type = typeName;
    }

    /** isShow true and isShowAt false, the defaults the masked constructor gives. */
    public ReplyItem(String id, AuthorItem author, Type type) {
        this(id, author, type, true, false);
    }

    /** isShowAt false, the default the masked constructor gives. */
    public ReplyItem(String id, AuthorItem author, Type type, boolean isShow) {
        this(id, author, type, isShow, false);
    }

    // 默认参数构造：mask 中置位的参数取默认值
    public ReplyItem(String id, AuthorItem author, Type type, boolean isShow, boolean isShowAt, int mask,
            DefaultConstructorMarker marker) {
        // Bit 4 defaults the type to POST, bit 8 defaults isShow to true and bit 0x10 defaults
        // isShowAt to false. Bits 1 and 2 are not read, so id and author always pass through. For
        // example, mask 0x18 with isShow false and isShowAt true yields true and false.
        this(id, author, (mask & 4) != 0 ? Type.POST : type, (mask & 8) != 0 ? true : isShow,
                (mask & 0x10) != 0 ? false : isShowAt);
    }

    public enum Type {POST,COMMENT,COMMENT_REPLY}
}
