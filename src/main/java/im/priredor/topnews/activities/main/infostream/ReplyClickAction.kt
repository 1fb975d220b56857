/*
 * Click handler that closes the comment panel and then starts a reply. Type 3 opens the comment
 * input for this comment and sends a view-repost pingback, using an empty source id when the view
 * model has none. Every other type posts a COMMENT_REPLY item for the comment and author, unless
 * the reply view model or its replyItem is null.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View

import h.a.b.i.ui.pingback.PingbackClient

import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class ReplyClickAction(private val commentId: String, private val author: AuthorItem,
                        private val activity: InfoStreamDetailActivity,
                        private val replyType: Int) : (View) -> Unit {

    override fun invoke(v: View) {
        activity.hideCommentPanel()
        if (replyType == 3) {
            activity.showCommentInput(commentId, true)
            PingbackClient.getInstance().sendViewRepost(activity.viewModelOf().sourceId ?: "",
                    commentId)
        } else {
            activity.replyViewModelOf()?.replyItem?.
            value = ReplyItem(commentId, author, ReplyItem.Type.COMMENT_REPLY,
                    true, true)
        }
    }
}
