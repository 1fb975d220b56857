/*
 * Binds gallery images into a RecyclerView through a header/footer adapter base. Each item shows a
 * thumbnail loaded with Glide and has a delete button. Clicks on the item or on its delete view go
 * to an optional GalleryListener with the bound bean. Holders are cached in the inflated view's
 * tag.
 */
package h.a.b.g.gallery

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.crop.HeadFootAdapter
import app.common.AppInfo2
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import com.bumptech.glide.Glide
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.CustomGalleryBean

class GalleryAdapter : HeadFootAdapter<GalleryAdapter.ImageHolder, CustomGalleryBean>() {

    private var listener: GalleryListener? = null

    fun removeItem(item: CustomGalleryBean) {
        // indexOf gives -1 when the item is absent, and the elvis gives -1 when data is null.
        // Either way, -1 is passed on to the index-based removeItem.
        removeItem(data?.indexOf(item) ?: -1)
    }

    fun setListener(listener: GalleryListener) {
        this.listener = listener
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = View.inflate(parent.context, R.layout.item_comment_image, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, view, -2, -2)
        return ImageHolder.from(view)
    }

    override fun bindItem(holder: ImageHolder?, bean: CustomGalleryBean?, position: Int) {
        if (holder != null && bean != null) {
            // Loads thumbPath, or falls back to sdcardPath when thumbPath is null or empty.
            Glide.with(holder.thumbView.context).asBitmap().load(if (TextUtils.isEmpty(bean.thumbPath)) bean.sdcardPath else bean.thumbPath).apply(AppInfo2.getRequestOptions()).into(holder.thumbView)
            // Listeners are set again on every bind so they capture the bean now shown by this
            // recycled holder. With no listener set, clicks do nothing.
            holder.deleteView.setOnThrottledClickListener {
                listener?.onItemDelete(bean)
            }
            holder.itemView.setOnThrottledClickListener {
                listener?.onItemClick(bean)
            }
        }
    }

    interface GalleryListener {
        fun onItemDelete(bean: CustomGalleryBean)
        fun onItemClick(bean: CustomGalleryBean)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = view.findViewById<View>(R.id.iv_thumb) as ImageView
        val deleteView: ImageView = view.findViewById<View>(R.id.iv_delete) as ImageView

        companion object {
            // Reuses the holder stored in the view's tag, creating it on first use
            fun from(convertView: View): ImageHolder {
                return (convertView.tag as? ImageHolder) ?: ImageHolder(convertView).also {
                    convertView.tag = it
                }
            }
        }
    }
}
