/*
 * Handles a long press on a stream item's media tile. For a tile typed "mp4" in any letter case it
 * shows a MuteDialog tagged "mutePlay"; once the dialog calls onMute, the video detail page opens
 * for the item's postId and a "video" view pingback is sent. Other tiles are ignored.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import h.a.b.i.ui.pingback.PingbackClient

class InfoStreamImageClickListener(
    private val imageList: List<ImageItem>?,
    private val item: InfoStreamListItem,
    private val holder: RecyclerView.ViewHolder,
    private val adapter: InfoStreamDetailAdapter,
    position: Int
) : MultiImageView.OnItemLongClickListener {

    override fun onItemLongClick(view: View?, position: Int, list: List<ImageItem>?) {
        // The type comes from the constructor's imageList at the given position, not the list
        // argument; a null list or entry gives a null type, which never equals "mp4".
        if (imageList?.get(position)?.type.equals("mp4", ignoreCase = true)) {
            val muteDialog = MuteDialog()
            muteDialog.setListener(
                object : MuteDialog.MuteListener {
                    override fun onMute() {
                        item.postId?.let {
                            VideoPlayDetailActivity.start(
                                holder.itemView.context as BaseActivity,
                                it,
                                ReplyItem.Type.POST.toString(),
                                1399,
                                false
                            )
                            PingbackClient.getInstance().sendViewInbox(item.postId, adapter.refer, "video")
                        }
                    }
                }
            )
            // Like the video start, this needs the holder's context to be a BaseActivity.
            muteDialog.show(
                (holder.itemView.context as BaseActivity).supportFragmentManager,
                "mutePlay"
            )
        }
    }
}
