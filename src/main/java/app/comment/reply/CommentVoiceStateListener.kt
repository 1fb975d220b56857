/*
 * Receives voice playback state changes for a comment and, for one state value only, sends an
 * effect-view pingback of type "voice" with the adapter's refer.
 */
package app.comment.reply

import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.repository.def.infostream.CommentListItem

class CommentVoiceStateListener(
    private val comment: CommentListItem,
    private val adapter: InfoStreamDetailAdapter,
    holder: RecyclerView.ViewHolder,
    position: Int,
    private val item: CommentListItem
) : (Int) -> Unit {

    override fun invoke(state: Int) {
        // Only playback state 5 is reported
        if (state == 5) {
            // The comment id is passed as both of the two id arguments.
            PingbackClient.getInstance()
                .sendEffectViewInbox(
                    "voice",
                    comment.id,
                    comment.id,
                    adapter.refer
                )
        }
    }
}
