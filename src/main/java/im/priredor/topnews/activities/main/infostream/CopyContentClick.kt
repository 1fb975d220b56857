/*
 * Click handler for a comment. It copies the comment's formatted content only when that is
 * non-null, and hides the comment panel in every case, even when nothing was copied.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View

import im.priredor.topnews.repository.def.infostream.CommentListItem

class CopyContentClick(private val item: CommentListItem, private val activity: InfoStreamDetailActivity,
                       replyType: Int) : (View) -> Unit {

    override fun invoke(v: View) {
        val content = item.contentFormat()
        if (content != null) {
            activity.copyText(content)
        }
        activity.hideCommentPanel()
    }
}
