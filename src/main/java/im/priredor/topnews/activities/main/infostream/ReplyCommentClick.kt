/*
 * Click handler that always closes the comment panel. Only for reply type 2 does it also post a
 * COMMENT reply item for this comment and author to the reply view model; every other type just
 * closes the panel.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View

import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class ReplyCommentClick(private val commentId: String,
                        private val author: AuthorItem,
                        private val activity: InfoStreamDetailActivity,
                        private val replyType: Int) : (View) -> Unit {

    override fun invoke(v: View) {
        activity.hideCommentPanel()
        if (replyType == 2) {
            activity.replyViewModelOf()?.replyItem?.
            value = ReplyItem(commentId, author, ReplyItem.Type.COMMENT)
        }
    }

}
