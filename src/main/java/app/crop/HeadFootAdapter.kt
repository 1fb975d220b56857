/*
 * Adapter base that lays out an optional header view at position 0, then a mutable list of items,
 * then an optional footer view. getItemViewType maps a position to the negative header/footer
 * types or to the subclass's getItemType, and onCreateViewHolder reuses the single header or
 * footer View by detaching it from any old parent and wrapping it in a holder cached in its tag.
 * onBindViewHolder subtracts the header count from the adapter position before calling bindItem.
 * The list and header mutators each issue the matching notify call, so positions stay in step with
 * totalCount and getItemCount.
 */
package app.crop

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils

abstract class HeadFootAdapter<T : RecyclerView.ViewHolder, H> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until a mutator creates it; isEmpty and the counts treat null as zero items.
     */
    open var items: MutableList<H>? = null
    open var headerView: View? = null
    /**
     * Read-only here, so a footer exists only when a subclass overrides this property.
     */
    open val footerView: View? = null

    /**
     * Keeps the same list instance and refills it; a null list just empties it.
     */
    open fun replaceItems(list: List<H>?) {
        items = items ?: ArrayList<H>()
        items?.clear()
        list?.let { items?.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * totalCount is read before the add so the insertion starts after the header and old items:
     * with a header and 3 items it is 4, and adding 2 notifies range (4, 2).
     */
    fun addData(list: List<H>?) {
        val totalCount = totalCount
        var allItemChanged = false
        if (items == null) {
            items = ArrayList<H>()
            allItemChanged = true
        }
        // A null list returns here, after an empty list may have been created, without any notify
        // call.
        if (list == null) {
            return
        }
        items?.addAll(list)

        if (allItemChanged) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(totalCount, list.size)
        }
    }

    fun getHeaderViewCount(): Int {
        return if (headerView == null) 0 else 1
    }


    /**
     * 头部与数据条目的总数
     */
    open val totalCount: Int
        get() = getItemsCount() + getHeaderViewCount()

    /**
     * Acts only while the header is attached to a ViewGroup; a detached header is kept and nothing
     * is notified.
     */
    fun removeHeaderView() {
        val parent = headerView?.parent
        if (parent is ViewGroup) {
            parent.removeView(headerView)
            headerView = null

            notifyItemRemoved(0)
        }
    }

    val data: List<H>?
        get() = items

    override fun getItemCount(): Int {
        val footerViewCount: Int = if (footerView == null) 0 else 1
        return totalCount + footerViewCount
    }

    /**
     * Example with a header, 3 items and a footer: 0 is header, 1 to 3 go to getItemType with the
     * unshifted position, and 4 is footer.
     */
    override fun getItemViewType(position: Int): Int {
        val headerCount = getHeaderViewCount()
        if (position < headerCount) {
            return VIEW_TYPE_HEADER
        }
        val oldTotalCount = totalCount
        if (position < oldTotalCount) {
            return getItemType(position)
        }
        val newTotalCount = itemCount
        if (oldTotalCount <= position && newTotalCount > position) {
            return VIEW_TYPE_FOOTER
        }
        return super.getItemViewType(position)
    }

    fun isEmpty(): Boolean {
        return items == null || items!!.isEmpty()
    }

    /**
     * 需要判断是否是Header还是Footer
     *
     * @param holder   viewholder
     * @param position position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses holder.adapterPosition rather than the position argument.
        val itemViewType = getItemViewType(holder.adapterPosition)
        val headerViewCount = getHeaderViewCount()
        if (itemViewType != VIEW_TYPE_FOOTER && itemViewType != VIEW_TYPE_HEADER) {
            val itemPosition = holder.adapterPosition - headerViewCount
            try {
                // Positions outside the list still reach bindItem, with a null item.
                if (itemPosition >= 0 && itemPosition < (items?.size ?: 0)) {
                    // The unchecked cast to T can throw when a holder of another class arrives;
                    // that exception is printed and the row is left unbound.
                    bindItem(holder as T, if (items == null) null else items!![itemPosition], itemPosition)
                } else {
                    bindItem(holder as T, null, itemPosition)
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A View can have only one parent, so the shared header or footer is removed from its old
     * parent. Its existing width and height are then reapplied as RecyclerView.LayoutParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val oldFooterView = footerView
        val oldHeaderView = headerView
        val holder: RecyclerView.ViewHolder
        holder = if (viewType == VIEW_TYPE_FOOTER && oldFooterView != null) {
            val footParent = oldFooterView.parent
            var footHeight = -2
            var footWidth = -1
            if (oldFooterView.layoutParams != null) {
                footHeight = oldFooterView.layoutParams.height
            }
            if (oldFooterView.layoutParams != null) {
                footWidth = oldFooterView.layoutParams.width
            }
            if (footParent is ViewGroup) {
                footParent.removeView(oldFooterView)
            }
            AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, oldFooterView, footWidth, footHeight)
            // from caches the holder in the view's tag, so creating the footer again returns the
            // same holder.
            HeadFootViewHolder.from(oldFooterView)
        } else if (viewType == VIEW_TYPE_HEADER && oldHeaderView != null) {
            val headerParent = oldHeaderView.parent
            var headerHeight = -2
            var headerWidth = -1
            if (oldHeaderView.layoutParams != null) {
                headerHeight = oldHeaderView.layoutParams.height
            }
            if (oldHeaderView.layoutParams != null) {
                headerWidth = oldHeaderView.layoutParams.width
            }
            if (headerParent is ViewGroup) {
                headerParent.removeView(oldHeaderView)
            }
            AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, oldHeaderView, headerWidth, headerHeight)
            HeadFootViewHolder.from(oldHeaderView)
        } else {
            // Also reached for the header or footer type when that view is null.
            createItemViewHolder(parent, viewType)
        }
        return holder
    }

    open fun getItemsCount(): Int {
        return items?.size ?: 0
    }

    open fun getItemType(position: Int): Int {
        return 0
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): T

    open fun bindItem(viewHolder: T?, item: H?, position: Int) {

    }

    /**
     * Out-of-range positions are ignored, and removal happens only when the list is an ArrayList.
     * The notified position is shifted by the header count.
     */
    fun removeItem(position: Int) {
        if (position < 0 || position >= (items?.size ?: 0)) {
            return
        }
        if (items != null && items is ArrayList<*>) {
            (items as ArrayList<H>?)?.removeAt(position)
            notifyItemRemoved(position + getHeaderViewCount())
        }
    }

    /**
     * Replacing an existing header notifies a change at 0; adding the first one notifies an
     * insertion.
     */
    fun addHeaderView(view: View) {
        val viewCount = getHeaderViewCount()
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
        headerView = view
        if (viewCount == 0) {
            notifyItemInserted(0)
        } else {
            notifyItemChanged(0)
        }
    }

    class HeadFootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {

            fun from(convertView: View): HeadFootViewHolder {
                val tag = convertView.tag
                return if (tag is HeadFootViewHolder) {
                    tag
                } else {
                    val holder = HeadFootViewHolder(convertView)
                    convertView.tag = holder
                    holder
                }
            }
        }

    }

    companion object {
        /**
         * Negative so they stay apart from subclass types, which default to 0 in getItemType.
         */
        protected const val VIEW_TYPE_HEADER = -3
        protected const val VIEW_TYPE_FOOTER = -4
    }
}
