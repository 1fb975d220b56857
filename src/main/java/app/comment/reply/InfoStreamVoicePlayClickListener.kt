/*
 * Relays a tap to the holder's voiceProgressView via performClick, then sends a "voice" view
 * pingback for the item's postId and the adapter's refer; the holder must be an
 * InfoStreamViewHolder or the cast throws.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamVoicePlayClickListener(
    private val item: InfoStreamListItem,
    private val holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        (holder as InfoStreamDetailAdapter.InfoStreamViewHolder).voiceProgressView.performClick()
        PingbackClient.getInstance().sendViewInbox(item.postId, adapter.refer, "voice")
    }
}
