/*
 * On click, copies the formatted text of the bound comment through the activity, then hides the
 * activity's input area.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View
import im.priredor.topnews.repository.def.infostream.CommentListItem

class CommentCopyClickListener(
    private val item: CommentListItem,
    private val activity: VideoPlayDetailActivity,
    position: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        VideoPlayDetailActivity.copyComment(activity, item.contentFormat())
        VideoPlayDetailActivity.hideInputArea(activity)
    }
}
