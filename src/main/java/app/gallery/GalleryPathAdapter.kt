/*
 * Lists gallery folders with cover, name and item count, and marks one of them as chosen. The
 * choice is held as a folder name, starting at "all", which is shown with a localized label
 * instead of its raw name. A click moves the check mark by redrawing only the old and new rows,
 * then passes the bean to onPathClick.
 */
package app.gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppInfo2
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.crop.HeadFootAdapter
import com.bumptech.glide.Glide
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.CustomGalleryPathBean

class GalleryPathAdapter : HeadFootAdapter<GalleryPathAdapter.GalleryPathViewHolder, CustomGalleryPathBean>() {
    /**
     * Compared against bean.name; any row whose name equals it shows the check mark.
     */
    private var selectedPath: String = "all"

    /**
     * Scans the data for rows named after the old and the new choice; when the name is unchanged
     * the scan is skipped, both indices stay -1 and nothing is redrawn. If names repeat, the last
     * matching row wins.
     */
    private fun setSelectedPath(path: String) {
        var preIndex = -1
        var nowIndex = -1
        val changed = selectedPath != path

        if (changed) {
            val data = this.data
            data?.forEachIndexed { index: Int, item: CustomGalleryPathBean? ->
                if (item?.name == this.selectedPath) {
                    preIndex = index
                }
                if (item?.name == path) {
                    nowIndex = index
                }
            }
        }
        this.selectedPath = path
        if (preIndex >= 0) notifyItemChanged(preIndex)
        if (nowIndex >= 0) notifyItemChanged(nowIndex)
    }

    var onPathClick: ((CustomGalleryPathBean) -> Unit)? = null

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GalleryPathViewHolder {
        val itemView =
            View.inflate(parent.context, R.layout.gallery_path_item, null)
        AppUtils.setViewSize(
            RecyclerView.LayoutParams::class.java,
            itemView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GalleryPathViewHolder.from(itemView)
    }

    override fun bindItem(
        holder: GalleryPathViewHolder?,
        bean: CustomGalleryPathBean?,
        position: Int
    ) {
        if (holder == null || bean == null) {
            return
        }
        // Without a cover no image request is made.
        bean.cover?.let {
            Glide.with(holder.ivCover.context)
                .asBitmap()
                .load(it)
                .apply(AppInfo2.getRequestOptions())
                .into(holder.ivCover)
        }

        // The literal "all" is a key, not display text, so it is swapped for the localized string.
        holder.textName.text = if ("all" == bean.name) {
            holder.textName.context.getString(R.string.all_images)
        } else {
            bean.name
        }

        holder.textCount.text = "${bean.size}"

        // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        holder.ivChecked.visibility = if (this.selectedPath == bean.name) View.VISIBLE else View.INVISIBLE

        // A bean with a null name leaves the selection unchanged but still reaches onPathClick.
        holder.itemView.setOnThrottledClickListener {
            bean.name?.let { this.setSelectedPath(it) }
            onPathClick?.invoke(bean)
        }
    }

    class GalleryPathViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView
        val ivChecked: ImageView
        val textName: TextView
        val textCount: TextView

        companion object {
            /**
             * Returns the holder cached in the view's tag, or builds and tags a new one.
             */
            fun from(convertView: View): GalleryPathViewHolder {
                var holder: GalleryPathViewHolder? = convertView.tag as? GalleryPathViewHolder
                if (holder == null) {
                    holder = GalleryPathViewHolder(convertView)
                    convertView.tag = holder
                }
                return holder
            }
        }

        init {
            ivCover = itemView.findViewById(R.id.iv_thumb)
            ivChecked = itemView.findViewById(R.id.iv_selected)
            textName = itemView.findViewById(R.id.text_name)
            textCount = itemView.findViewById(R.id.text_count)
        }
    }
}
