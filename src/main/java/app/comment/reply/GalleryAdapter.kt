/*
 * Shows the media picked for a post: image thumbnails, video thumbnails and an add button slot.
 * `mediaType` picks the layout. In image mode the base class gives each item's type, and one extra
 * add slot is shown while 1 to 8 items are picked. In any other mode every item is a video, type
 * 1. `createItemViewHolder` inflates a layout per type and reuses holders cached in view tags.
 * `bindItem` loads thumbnails with Glide and passes taps to the `Listener`. `removeItem` refreshes
 * the whole list when the add slot appears or disappears.
 */
package app.comment.reply

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.crop.HeadFootAdapter
import com.priredor.kkadvertise.utils.Common
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.CustomGalleryBean

class GalleryAdapter : HeadFootAdapter<RecyclerView.ViewHolder, CustomGalleryBean>() {

    companion object {
        private val TAG = GalleryAdapter::class.java.simpleName
    }

    /**
     * Checked with `contains("image")`, so any value containing that text counts as image mode.
     */
    private var mediaType: String = "image"
    /**
     * Every callback is made with a safe call, so taps are ignored until `setListener` is called.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onAddClick()
        fun onItemSelected(item: CustomGalleryBean)
        fun onItemRemoved(item: CustomGalleryBean)
        fun onCoverChange(item: CustomGalleryBean)
    }

    fun getMediaType(): String {
        return mediaType
    }

    fun setMediaType(type: String) {
        mediaType = type
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, bean: CustomGalleryBean?, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                bean?.let { item ->
                    Glide.with(holder.image.context)
                        .asBitmap()
                        .load(if (TextUtils.isEmpty(item.thumbPath)) item.sdcardPath else item.thumbPath)
                        .apply(Common.getRequestOptions())
                        .into(holder.image)
                    holder.removeButton.setOnThrottledClickListener { listener?.onItemRemoved(item) }
                    holder.itemView.setOnThrottledClickListener {
                        listener?.onItemSelected(item)
                    }
                }
            }
            is AddImageViewHolder -> {
                holder.itemView.setOnThrottledClickListener {
                    listener?.onAddClick()
                }
            }
            is VideoViewHolder -> {
                bean?.let { item ->
                    if (item.width < item.height) {
                        AppUtils.setViewSize(FrameLayout.LayoutParams::class.java, holder.image,
                            AppUtils.getScreenWidth() * 53 / 100, AppUtils.getScreenWidth() * 53 / 100 * 100 / 75)
                    } else {
                        AppUtils.setViewSize(FrameLayout.LayoutParams::class.java, holder.image,
                            AppUtils.getScreenWidth() * 91 / 100, AppUtils.getScreenWidth() * 91 / 100 * 56 / 100)
                    }
                    Glide.with(holder.image.context)
                            .asBitmap()
                            .load(if (TextUtils.isEmpty(item.thumbPath)) item.sdcardPath else item.thumbPath)
                            .apply(Common.getRequestOptions().clone().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(holder.image)
                    // Integer division drops the remainder, so 65400 becomes 65 before formatting.
                    holder.tvDuration.text = AppUtils.formatTime(item.dur / 1000)
                    holder.removeButton.setOnThrottledClickListener { listener?.onItemRemoved(item) }
                    holder.itemView.setOnThrottledClickListener {
                        listener?.onItemSelected(item)
                    }
                    holder.tvChangeCover.setOnThrottledClickListener { listener?.onCoverChange(item) }
                }
            }
        }
    }

    fun removeItem(item: CustomGalleryBean) {
        // The index is -1 when the item is absent or `data` is null, and it is passed on
        // unchanged.
        val index = data?.indexOf(item) ?: -1
        removeItem(index)
        // Emptying the list removes the add slot from getItemsCount, and dropping from 9 to 8 in
        // image mode brings it back, so in both cases the whole list is refreshed.
        val remaining = data?.size ?: 0
        // The size is read after removal, so the checks see the new count.
        if (remaining == 0 || (mediaType.contains("image") && remaining == 8)) {
            notifyDataSetChanged()
        }
    }

    // In image mode one extra slot for the add button while 1..8 items are picked
    override fun getItemsCount(): Int {
        val size = super.getItemsCount()
        // The test uses the size of `data`, not the base count. For example, 3 picked images give
        // one more than the base count, while 9 or 0 give the base count unchanged, so the add
        // button disappears at 9.
        return if (mediaType.contains("image") && (data?.size ?: 0) in 1..8) {
            size + 1
        } else {
            size
        }
    }

    // 2: add button after the last item, 1: video item
    override fun getItemType(position: Int): Int {
        // Any position past the items plus headers is the add slot; with 0 headers and 3 items,
        // position 3 gives type 2.
        return if (position >= (data?.size ?: 0) + getHeaderViewCount()) {
            2
        } else if (mediaType.contains("image")) {
            super.getItemType(position)
        } else {
            1
        }
    }

    /**
     * Types 1 and 2 choose the video and add button layouts; every other type uses the image
     * layout.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        when (viewType) {
            1 -> {
                itemView = View.inflate(parent.context, R.layout.item_post_video, null)
            }
            2 -> {
                itemView = View.inflate(parent.context, R.layout.item_post_add_image, null)
            }
            else -> {
                itemView = View.inflate(parent.context, R.layout.item_post_image, null)
            }
        }
        // The view is inflated without a parent, so the layout's root size is not applied.
        // Explicit wrap-content RecyclerView params are set here instead.
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, itemView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This uses the same type-to-layout mapping as the inflation above, so each holder finds
        // the ids its layout contains.
        return when (viewType) {
            1 -> VideoViewHolder.obtain(itemView)
            2 -> {
                AddImageViewHolder.obtain(itemView)
            }
            else -> {
                ImageViewHolder.obtain(itemView)
            }
        }
    }

    /**
     * The private constructor means holders are only made through `obtain`, which caches them in
     * the view's tag.
     */
    class ImageViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeButton = itemView.findViewById<View>(R.id.remove) as ImageView
        val image: ImageView = itemView.findViewById<View>(R.id.image) as ImageView

        companion object {
            fun obtain(convertView: View): ImageViewHolder {
                val holder = convertView.tag
                return if (holder !is ImageViewHolder) {
                    val viewHolder = ImageViewHolder(convertView)
                    convertView.tag = viewHolder
                    viewHolder
                } else {
                    holder
                }
            }
        }

    }

    /**
     * Holds the thumbnail, remove button, duration text and change-cover text bound for type 1
     * items.
     */
    class VideoViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<View>(R.id.image) as ImageView
        val removeButton = itemView.findViewById<View>(R.id.remove) as ImageView
        val tvDuration = itemView.findViewById<TextView>(R.id.duration)
        val tvChangeCover = itemView.findViewById<TextView>(R.id.changeCover)

        companion object {
            fun obtain(convertView: View): VideoViewHolder {
                val holder = convertView.tag
                return if (holder !is VideoViewHolder) {
                    val viewHolder = VideoViewHolder(convertView)
                    convertView.tag = viewHolder
                    viewHolder
                } else {
                    holder
                }
            }
        }

    }

    /**
     * Has no fields of its own; `bindItem` only sets a click listener on its item view.
     */
    class AddImageViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun obtain(convertView: View): AddImageViewHolder {
                val holder = convertView.tag
                return if (holder !is AddImageViewHolder) {
                    val viewHolder = AddImageViewHolder(convertView)
                    convertView.tag = viewHolder
                    viewHolder
                } else {
                    holder
                }
            }
        }
    }
}
