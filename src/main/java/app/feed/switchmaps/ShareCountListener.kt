/*
 * When the share dialog calls onShare, this adds one to the item's share count and posts that same
 * item on the item-update event channel.
 */
package app.feed.switchmaps

import app.crop.ShareDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class ShareCountListener(private val item: InfoStreamListItem) :
    ShareDialog.ShareCallback {
    override fun onShare() {
        item.apply {
            countShare += 1
        }
        LiveEventBus.get<InfoStreamListItem>("event_update_info_stream_item").post(item)
    }
}
