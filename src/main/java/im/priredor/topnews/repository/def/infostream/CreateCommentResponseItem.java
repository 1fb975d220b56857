/*
 * Immutable result of creating a comment: the new id paired with the comment's media resources,
 * both set once in the constructor.
 */
package im.priredor.topnews.repository.def.infostream;

public final class CreateCommentResponseItem {

    public final String id;
    public final CommentResourceItem comment;

    public CreateCommentResponseItem(String str, CommentResourceItem commentResourceItem) {
        id = str;
        comment = commentResourceItem;
    }

    public final String getId() {
        return id;
    }

    public final CommentResourceItem getComment() {
        return comment;
    }
}
