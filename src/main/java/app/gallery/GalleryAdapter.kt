/*
 * Shows gallery thumbnails and lets the user pick up to maxSelect of them, numbering each pick by
 * its selection order. selectedItems holds the picks in order, so a label reads index + 1.
 * selectedViews remembers which label currently shows each pick, so a removal can renumber visible
 * labels in place without a rebind. Every change to the count goes through setSelectedCount, which
 * forwards it to the listener. pendingPath lets a caller ask for one file to be selected
 * automatically when the next item list arrives.
 */
package app.gallery

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppInfo2
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.crop.HeadFootAdapter
import h.a.b.i.callbacks.ParamAction
import com.bumptech.glide.Glide
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.CustomGalleryBean
import java.lang.ref.SoftReference

class GalleryAdapter : HeadFootAdapter<GalleryAdapter.GalleryViewHolder, CustomGalleryBean>() {
    /**
     * Order is selection order; after setSelectedItems this may be the caller's own list.
     */
    private var selectedItems: ArrayList<CustomGalleryBean>? = null
    private var selectedCount = 0
    /**
     * Soft references let the labels be collected under memory pressure; a collected one reads as
     * null and the ?. calls skip it.
     */
    private var selectedViews: HashMap<CustomGalleryBean, SoftReference<TextView>>? = null

    /**
     * Consumed by the next replaceItems call and cleared there whether or not a row matched.
     */
    var pendingPath: String? = null

    private fun setSelectedCount(selectedCount: Int) {
        this.selectedCount = selectedCount
        onSelectionChanged?.invoke(selectedCount)
    }

    private var onSelectionChanged: ParamAction<Int>? = null

    fun getSelectedItems(): ArrayList<CustomGalleryBean>? {
        return selectedItems
    }

    var maxSelect = 9

    /**
     * Over maxSelect, the first maxSelect entries are copied into a new list (12 items with
     * maxSelect 9 keeps items 0 to 8); otherwise the caller's list is kept by reference. null
     * clears the current list in place.
     */
    fun setSelectedItems(items: ArrayList<CustomGalleryBean>?) {
        if (items != null) {
            if (items.size > maxSelect) {
                this.selectedItems = ArrayList()
                this.selectedItems?.addAll(items.subList(0, maxSelect))
            } else {
                this.selectedItems = items
            }
            setSelectedCount(this.selectedItems?.size ?: 0)
        } else {
            this.selectedItems?.clear()
            setSelectedCount(0)
        }
        notifyDataSetChanged()
    }

    /**
     * Drops the selection and reports a count of 0 once the adapter leaves its RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.selectedViews?.clear()
        this.selectedItems?.clear()
        setSelectedCount(0)
    }

    override fun replaceItems(list: List<CustomGalleryBean>?) {
        super.replaceItems(list)
        if (pendingPath != null) {
            // Checks only positions 0 through 10, eleven items, so the file must be near the start
            // of the new list.
            for (i in 0..10) {
                val item = list?.getOrNull(i)
                if (item != null && item.sdcardPath == pendingPath) {
                    val items: ArrayList<CustomGalleryBean>
                    if (selectedItems == null) {
                        selectedItems = ArrayList()
                    }
                    items = selectedItems as ArrayList<CustomGalleryBean>
                    if (!items.contains(item) && items.size < maxSelect) {
                        items.add(item)
                        setSelectedCount(items.size)
                    }
                    // Adapter positions include header views, so the list index is shifted by
                    // their count.
                    notifyItemChanged(i + getHeaderViewCount())
                    break
                }
            }
            pendingPath = null
        }
    }

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GalleryViewHolder {
        val itemView =
            View.inflate(parent.context, R.layout.gallery_item, null)
        // Inflating with a null parent leaves the view without layout params, so RecyclerView ones
        // are set here.
        AppUtils.setViewSize(
            RecyclerView.LayoutParams::class.java,
            itemView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GalleryViewHolder.from(itemView)
    }

    override fun bindItem(
        holder: GalleryViewHolder?,
        bean: CustomGalleryBean?,
        position: Int
    ) {
        if (bean == null || holder == null) {
            return
        }
        // Falls back to the full file when thumbPath is null or empty.
        Glide.with(holder.ivThumb.context)
            .asBitmap()
            .load(if (TextUtils.isEmpty(bean.thumbPath)) bean.sdcardPath else bean.thumbPath)
            .apply(AppInfo2.getRequestOptions())
            .into(holder.ivThumb)
        // Single-pick mode shows the play icon and duration; dur divided by 1000 goes to
        // formatTime, so 65000 becomes 65.
        if (maxSelect == 1) {
            holder.ivPlay.visibility = View.VISIBLE
            holder.textDuration.visibility = View.VISIBLE
            holder.textDuration.text = AppUtils.formatTime(bean.dur / 1000)
        } else {
            holder.ivPlay.visibility = View.GONE
            holder.textDuration.visibility = View.GONE
        }
        holder.textIndex.visibility = View.VISIBLE
        val index = selectedItems?.indexOf(bean) ?: -1
        holder.textIndex.isSelected = index >= 0
        // A label now showing this bean no longer shows any other bean.
        selectedViews?.entries?.removeAll { it.key != bean && it.value.get() === holder.textIndex }
        if (index >= 0) {
            // Recycled holders move between beans, so the mapping is pointed at the label now
            // showing this bean.
            if (selectedViews == null) {
                selectedViews = HashMap()
            }
            val tv = selectedViews?.get(bean)?.get()
            if (tv !== holder.textIndex) {
                selectedViews?.set(bean, SoftReference(holder.textIndex))
            }
            holder.textIndex.text = "${index + 1}"
        } else {
            val tv = selectedViews?.get(bean)?.get()
            if (tv !== holder.textIndex) {
                selectedViews?.remove(bean)
            }
            holder.textIndex.text = null
        }

        // The bean and holder are captured on each bind, so a recycled holder clicks through to
        // its latest bean.
        holder.itemView.setOnThrottledClickListener {
            toggleSelection(bean,holder)
        }
    }

    private fun toggleSelection(bean: CustomGalleryBean,holder: GalleryViewHolder) {
        // `&&` binds tighter than `||`: images over 20 MiB (20,971,520 bytes) and videos over 100
        // MiB are rejected. The check is skipped when deselecting.
        if (selectedItems?.contains(bean) != true && (bean.type.contains("image") && bean.size > 20 * 1024 * 1024 || bean.type.contains("video") && bean.size > 100 * 1024 * 1024)) {
            showToast(AppUtils.getAppContext().getString(R.string.file_is_too_large))
            return
        }

        val i = selectedItems?.indexOf(bean) ?: -1
        // Removal: every later pick moves up one place. With picks A, B, C and A removed (i = 0),
        // B's label becomes 1 and C's becomes 2, since j is the new 1-based position. Picks
        // without a cached label get their number on their next bind.
        if (i > -1) {
            //移除，更新后面序号：index+1-size递减
            if (i < selectedCount - 1) {
                for (j in i + 1..selectedItems!!.size - 1) {
                    selectedViews?.get(selectedItems!![j])?.get()?.text = "$j"
                }
            }
            selectedViews?.remove(bean)
            selectedItems?.remove(bean)
            holder.textIndex.isSelected = false
            setSelectedCount(selectedItems?.size ?: 0)
            holder.textIndex.text = null
        } else {
            // At the limit nothing changes; maxSelect 1 gets the video-specific message.
            if (selectedCount >= maxSelect) {
                if (maxSelect == 1) {
                    showToast(
                        String.format(
                            AppUtils.getAppContext().getString(R.string.select_max_video_num),
                            maxSelect
                        )
                    )
                } else {
                    showToast(
                        String.format(
                            AppUtils.getAppContext().getString(R.string.select_max_num),
                            maxSelect
                        )
                    )
                }
                return
            }
            if (selectedItems == null) {
                selectedItems = ArrayList()
            }
            if (selectedViews == null) {
                selectedViews = HashMap()
            }
            // Mapped before adding, so later removals can renumber this label.
            selectedViews!![bean] = SoftReference(holder.textIndex)
            selectedItems!!.add(bean)
            holder.textIndex.isSelected = true
            setSelectedCount(selectedItems?.size ?: 0)
            // The new pick is last, so its number is the new count: a third pick reads 3.
            holder.textIndex.text = selectedCount.toString()
        }
    }

    fun setOnSelectionChangedListener(listener: ParamAction<Int>) {
        onSelectionChanged = listener
    }

    class GalleryViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView
        val textIndex: TextView
        val textSize: TextView
        val ivPlay: ImageView
        val textDuration: TextView

        companion object {
            /**
             * Reuses a holder stored in the view's tag; createItemViewHolder always passes a
             * freshly inflated view, so there a new holder is built and tagged.
             */
            fun from(convertView: View): GalleryViewHolder {
                var holder: GalleryViewHolder? = convertView.tag as? GalleryViewHolder
                if (holder == null) {
                    holder = GalleryViewHolder(convertView)
                    convertView.tag = holder
                }
                return holder
            }
        }

        init {
            ivThumb = itemView.findViewById(R.id.iv_thumb)
            textIndex = itemView.findViewById(R.id.text_index)
            textSize = itemView.findViewById(R.id.text_size)
            ivPlay = itemView.findViewById(R.id.iv_play)
            textDuration = itemView.findViewById(R.id.text_duration)
        }
    }
}
