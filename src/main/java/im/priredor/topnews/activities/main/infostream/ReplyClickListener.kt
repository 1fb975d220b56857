/*
 * Handles a click on a reply option after first hiding the input area. Type 3 posts the text at
 * once and sends a repost pingback with the video id. Any other type sets a COMMENT_REPLY item for
 * the text and author on the comment view model's replyItem.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class ReplyClickListener(
    private val text: String,
    private val author: AuthorItem,
    private val activity: VideoPlayDetailActivity,
    private val type: Int
) : Function1<View, Unit> {
    override fun invoke(it: View): Unit {
        VideoPlayDetailActivity.hideInputArea(activity)
        if (type == 3) {
            activity.postReply(text, true)
            PingbackClient.getInstance()
                .sendViewRepost(VideoPlayDetailActivity.getVideoViewModel(activity).videoId.orEmpty(), text)
        } else {
            // Nothing is set if the comment view model or its replyItem is null.
            VideoPlayDetailActivity.getCommentViewModel(activity)?.replyItem?.value =
                ReplyItem(
                    text,
                    author,
                    ReplyItem.Type.COMMENT_REPLY,
                    true,
                    true
                )
        }
    }
}
