/*
 * Listens for voice playback state changes on a stream item and, for a single state value, sends a
 * "voice" effect-view pingback with the adapter's refer.
 */
package app.comment.reply

import h.a.b.i.ui.pingback.PingbackClient
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class InfoStreamVoiceStateListener(
    private val item: InfoStreamListItem,
    holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : (Int) -> Unit {

    override fun invoke(state: Int) {
        // Only playback state 5 is reported
        if (state == 5) {
            // The item's postId fills both id arguments.
            PingbackClient.getInstance()
                .sendEffectViewInbox(
                    "voice",
                    item.postId,
                    item.postId,
                    adapter.refer
                )
        }
    }
}
