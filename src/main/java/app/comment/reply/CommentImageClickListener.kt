/*
 * Handles a tap on one media tile of a comment. A tile whose type is "mp4" opens the video detail
 * page for the list item's id; any other tile opens an image pager over the comment's image URLs,
 * starting at the tapped index and sized from the tapped view's measured width and height.
 */
package app.comment.reply

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class CommentImageClickListener(
    private val comment: CommentListItem,
    private val adapter: InfoStreamDetailAdapter,
    private val holder: RecyclerView.ViewHolder,
    position: Int,
    private val item: CommentListItem
) : MultiImageView.OnItemClickListener {

    override fun onItemClick(view: View, i: Int, list: List<ImageItem>) {
        // The type is read from the comment's own imgs at index i, not from the list passed in.
        val imageItem = comment.imgs?.get(i)
        // Videos open the detail page, images open the pager
        if (imageItem?.type == "mp4") {
            item.id?.let {
                VideoPlayDetailActivity.start(holder.itemView.context as BaseActivity,
                    it, ReplyItem.Type.POST.toString(), 0)
            }
        } else {
            val urlListLongClick = ArrayList<String>()
            // Each image with a non-null img URL is tagged with origin "flow_comment" and
            // collected; entries without a URL are neither tagged nor collected.
            comment.imgs!!.forEach { imageItem2 ->
                imageItem2.img?.let {
                    imageItem2.origin = "flow_comment"
                    urlListLongClick.add(it)
                }
            }
            // Besides the URLs, the pager gets the passed list, the start index, and the comment
            // with the adapter's refer as extra data.
            ImagePagerActivity.launch(
                adapter.context,
                urlListLongClick,
                list,
                i,
                ImagePagerActivity.ImageSize(view.measuredWidth, view.measuredHeight),
                ImageExtraData(comment, adapter.refer)
            )
        }
    }
}
