package app.comment.reply

import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

/**
 * Holds the comment action callback of the video comment panel (CommentReplyFragment).
 */
class InfoStreamAdapter private constructor() {

    /**
     * Every action is optional: override the ones the screen handles. It plugs into the comment
     * list adapters as a CommentListAdapter.CommentActionCallback: a row tap arrives as
     * onCommentLongClick (reply to it with the keyboard), "reply" as onCommentReply, "view all
     * replies" as onCommentClick with no position, and the like button as onPraiseClick.
     */
    abstract class CommentActionCallback : CommentListAdapter.CommentActionCallback {
        open fun onCommentClick(data: CommentListItem?, position: Int) {}

        open fun onCommentReply(data: CommentListItem?) {}

        open fun onCommentDelete(data: CommentListItem) {}

        open fun onCommentLongClick(data: CommentListItem?) {}

        open fun onPraiseClick(isPraise: Boolean, data: CommentListItem?, postion: Int) {}

        open fun onCommentShare(data: CommentListItem?) {}

        open fun onPraiseClick(isPraise: Boolean, data: InfoStreamListItem?, position: Int) {}

        open fun onPostClick(data: InfoStreamListItem?) {}

        open fun onPostShare(data: InfoStreamListItem?) {}

        open fun onPostMore(data: InfoStreamListItem?) {}

        open fun onPostAvatarClick(data: InfoStreamListItem?) {}

        open fun onPostCommentClick(data: InfoStreamListItem?) {}

        override fun onCommentClick(comment: CommentListItem) {
            onCommentLongClick(comment)
        }

        override fun onReplyClick(comment: CommentListItem) {
            onCommentReply(comment)
        }

        override fun onLookReplyClick(comment: CommentListItem) {
            onCommentClick(comment, -1)
        }

        override fun onLikeClick(isLike: Boolean, comment: CommentListItem, position: Int) {
            onPraiseClick(isLike, comment, position)
        }
    }
}
