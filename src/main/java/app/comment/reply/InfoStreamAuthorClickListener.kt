/*
 * Opens the personal page of a stream item's author from the holder's context after sending a
 * "cmt" profile-view pingback with the current user's id; an item without an author or uid is
 * ignored.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamAuthorClickListener(
    private val item: InfoStreamListItem,
    private val holder: RecyclerView.ViewHolder,
    adapter: InfoStreamDetailAdapter,
    position: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        item.author?.uid?.let { uid ->
            PingbackClient.getInstance().sendMpgView(uid, UserPreference.INSTANCE.getUserId(), "cmt")
            PersonalPageActivity.launcher.launch(holder.itemView.context, uid)
        }
    }
}
