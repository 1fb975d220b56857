/*
 * Click handler that copies the formatted content of an info-stream item through the detail
 * activity, then hides the comment panel.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class CopyAndCloseClick(private val item: InfoStreamListItem, private val activity: InfoStreamDetailActivity,
                        replyType: Int) : (View) -> Unit {

    override fun invoke(v: View) {
        activity.copyText(item.contentFormat())
        activity.hideCommentPanel()
    }
}
