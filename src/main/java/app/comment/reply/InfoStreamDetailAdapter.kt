/*
 * Holds the shared state and click handlers for the rows of a post detail list. The adapter object
 * keeps the context, the refer string, the action callback and the long-press listener. Each
 * nested handler keeps a reference to the adapter and reads callback and refer from it when a
 * click fires, so changing them after a handler is built still affects later clicks. Comment reply
 * and more clicks forward their comment to the callback, and image taps open either an image pager
 * or a video detail page. The video reporter sends a pingback when playback nears its end.
 */
package app.comment.reply

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.View
import android.widget.TextView
import im.priredor.topnews.R
import im.priredor.topnews.voice.VoiceProgressView
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import kotlin.jvm.internal.Lambda

/**
 * Holds what the row listeners of the post detail list share: the context that opens pages, the
 * pingback refer, the action callback and the long-press text listener.
 */
class InfoStreamDetailAdapter(val context: Context, var refer: String? = null) {

    /** Row actions; each listener forwards to it and does nothing while it is null. */
    var callback: Callback? = null

    /** Gets the text of a long-pressed post body, or null when it has none. */
    var stringListener: ((String?) -> Unit)? = null

    /**
     * Of these methods, the handlers in this class call only onReply and onMore.
     */
    interface Callback {
        fun onReply(comment: CommentListItem)
        fun onMore(comment: CommentListItem)
        fun onCommentClick(item: InfoStreamListItem)
        fun onDeleteClick(item: InfoStreamListItem)
        fun onLikeClick(isLike: Boolean, item: InfoStreamListItem, position: Int)
        fun onLongClick(item: InfoStreamListItem)
        fun onReportClick(item: InfoStreamListItem)
        fun onShareClick(item: InfoStreamListItem)
        fun onCommentDelete(comment: CommentListItem)
        fun onCommentLongClick(comment: CommentListItem)
        fun onCommentReply(comment: CommentListItem)
    }

    /** The post row: its body text and its voice player. */
    class InfoStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views must exist in the row layout, because the lookups are assigned to non-null
         * types and a missing id throws when the holder is built.
         */
        val expandTextView: TextView = itemView.findViewById(R.id.tv_content)
        val voiceProgressView: VoiceProgressView = itemView.findViewById(R.id.voiceProgressView)
    }

    /**
     * Reply click for a comment row, which passes the comment captured at construction to the
     * adapter's callback, and does nothing while callback is null.
     */
    class CommentReplyClick(
        private val comment: CommentListItem,
        private val adapter: InfoStreamDetailAdapter,
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: CommentListItem?
    ) : Lambda<Unit>(1), (View) -> Unit {
        override fun invoke(view: View) {
            adapter.callback?.onReply(comment)
        }
    }

    /**
     * More click for a comment row, which sends the captured comment to onMore only while the
     * adapter has a callback.
     */
    class CommentMoreClick(
        private val comment: CommentListItem,
        private val adapter: InfoStreamDetailAdapter,
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: CommentListItem?
    ) : Lambda<Unit>(1), (View) -> Unit {
        override fun invoke(view: View) {
            if (adapter.callback != null) {
                adapter.callback?.onMore(comment)
            }
        }
    }

    /**
     * Handles a tap on one entry of a post's media grid; the tapped position indexes into
     * imageList.
     */
    class ImageClickHandler(
        private val imageList: List<ImageItem>?,
        private val infoItem: InfoStreamListItem,
        private val holder: RecyclerView.ViewHolder,
        private val adapter: InfoStreamDetailAdapter, position: Int
    ) : MultiImageView.OnItemClickListener {

        override fun onItemClick(view: View, position: Int, list: MutableList<ImageItem>?) {
            val imageItem = imageList?.get(position)
            val type = imageItem?.type
            // Only a type that upper-cases to "MP4" counts as video; a null item or type gives
            // null here, and null.equals("MP4") is false, so such taps take the image path.
            val isVideo = type?.toUpperCase().equals("MP4")

            if (!isVideo) {
                val imageTxtList = ArrayList<String>()
                // Every item is tagged with origin "flow_post", and only non-null urls are
                // collected, so three items with a null middle img yield two urls.
                imageList!!.forEach {
                    it.origin = "flow_post"
                    it.img?.let { url ->
                        imageTxtList.add(url)
                    }
                }

                // The tapped view's measured size is read at click time and passed to the pager as
                // its ImageSize.
                val width = view.measuredWidth
                val height = view.measuredHeight

                // A null list from the grid is replaced with an empty mutable list.
                ImagePagerActivity.launch(
                    adapter.context,
                    imageTxtList,
                    list ?: mutableListOf(),
                    position,
                    ImagePagerActivity.ImageSize(width, height),
                    ImageExtraData(infoItem, adapter.refer)
                )

            } else {
                // The video page opens only when the post has a postId, so a tap without one does
                // nothing; the row's context is cast to BaseActivity and throws if it is any other
                // kind.
                infoItem.postId?.let {
                    VideoPlayDetailActivity.launch(
                        holder.itemView.context as BaseActivity,
                        it,
                        ReplyItem.Type.POST.toString(),
                        1399
                    )

                    // The view pingback is sent after the launch, tagged "video" with the
                    // adapter's current refer.
                    PingbackClient.getInstance().sendViewInbox(it, adapter.refer, "video")
                }
            }
        }
    }

    /**
     * Each time onNearEnd fires, this sends an effect-play pingback whose last argument is the
     * first image's id as text, or null when the post has no images.
     */
    class VideoPlayReporter(
        private val item: InfoStreamListItem,
        holder: RecyclerView.ViewHolder,
        private val adapter: InfoStreamDetailAdapter,
        position: Int
    ) : VideoPlayerPlay2.ChangeListener {
        override fun onNearEnd() {
            PingbackClient.getInstance()
                .sendEffectPlay(item.postId, adapter.refer, item.imgs?.getOrNull(0)?.id?.toString())
        }
    }
}
