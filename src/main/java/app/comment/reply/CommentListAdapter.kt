package app.comment.reply

import im.priredor.topnews.repository.def.infostream.CommentListItem

/**
 * Callback contracts of the comment lists: [CommentActionCallback] for the rows of a comment list
 * (VideoCommentListAdapter, the post detail list), [OnItemActionListener] for the nested reply
 * rows (CommentAdapter).
 */
class CommentListAdapter private constructor() {

    interface CommentActionCallback {
        /** The row (or its text) of [comment] was tapped. */
        fun onCommentClick(comment: CommentListItem)

        /** "Reply" was tapped on [comment]. */
        fun onReplyClick(comment: CommentListItem)

        /** "View all N replies" was tapped on [comment]. */
        fun onLookReplyClick(comment: CommentListItem)

        /** The like button of [comment] at adapter [position] was tapped; [isLike] is its state. */
        fun onLikeClick(isLike: Boolean, comment: CommentListItem, position: Int)
    }

    interface OnItemActionListener {
        /** A voice marker in a reply row was tapped; [comment] is the parent comment. */
        fun onVoiceClick(comment: CommentListItem?, position: Int)

        /** A reply row was tapped; [comment] is the parent comment. */
        fun onCommentClick(comment: CommentListItem?)
    }
}
