/*
 * Extends the header/footer adapter with paging driven by Resource2<BasePagerData> pages.
 * updateFooterState sets the end/error flags and may drop the list. After that, onPagerData
 * appends the page with a range insert, while setPagerData replaces the contents with a full
 * refresh. getItemCount counts the header view and, only when items exist, one slot row (if
 * isHeaderSlot) plus the items. Positions at or past the item count map to -1, an end row that
 * calls onRetry when clicked, or -2, a loading row. All other positions defer to HeadFootAdapter.
 */
package app.crop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import app.network.api.Resource2
import app.network.api.ResultState
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.Pagination

/**
 * Adds paging on top of HeadFootAdapter, and getItemCount does not count the inherited footerView.
 */
abstract class PagedLoadMoreAdapter<T : RecyclerView.ViewHolder, H> : HeadFootAdapter<T, H>() {

    private var isEnd = true
    private var pagination: Pagination? = null
    private var isError = false
    /**
     * When true, adds one extra position after the items while the list is non-empty.
     */
    private var isHeaderSlot = true  // 默认使用头部站位
    fun setHeaderSlot(headerSlot: Boolean) {
        isHeaderSlot = headerSlot
    }

    fun isHeaderSlot(): Boolean {
        return isHeaderSlot
    }

    /**
     * 根据分页结果更新底部状态，并在需要时清空已有数据
     * @param basePagerData
     */
    private fun updateFooterState(basePagerData: Resource2<BasePagerData<List<H>>>) {
        // Unlike PagedAdapter, there is no check for a stored totalCount of 0, and nothing is
        // cleared before a first pagination has been stored.
        val pagination: Pagination? = basePagerData.data?.pagination
        val datas: List<H>? = basePagerData.data?.data
        val count: Int? = datas?.size
        val isError = ResultState.ERROR == basePagerData.status
        val isEnd = isError || ResultState.SUCCESS == basePagerData.status && (if ("up" == pagination?.direct) (
                count != null && count == 0) else (pagination?.offset == pagination?.totalCount))
        if (pagination != null) {
            if (ResultState.SUCCESS == basePagerData.status) {
                this.pagination?.let {
                    if (pagination.offset >= it.offset) {
                        if (pagination.offset == it.offset && pagination.count > 0) {
                            items = null
                            notifyDataSetChanged()
                        } else if (
                            pagination.offset > it.offset) {
                            if (it.totalPage == 1) {
                                // 只有当前一页
                                items = null
                                notifyDataSetChanged()
                            }
                        }
                    } else {
                        items = null
                        notifyDataSetChanged()
                    }
                }
            }
        }
        // itemCount - 1 is the last position, which is the end or loading row when the slot is on.
        if (this.isEnd != isEnd || this.isError != isError) {
            this.isEnd = isEnd
            this.isError = isError
            if (itemCount - 1 > 0) {
                notifyItemChanged(itemCount - 1)
            }
        }
    }

    /**
     * Refills the same list instance; a page whose data is null leaves the items unchanged.
     */
    fun setPagerData(data: Resource2<BasePagerData<List<H>>>) {
        updateFooterState(data)
        data.data?.let {
            val newList = it.data
            newList?.let {
                items = items ?: ArrayList<H>()
                items?.clear()
                items?.addAll(it)
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Example with a header view, the slot on and 10 items: 1 + 1 + 10 = 12. An empty list counts
     * only the header, so no loading or end row appears.
     */
    override fun getItemCount(): Int {
        var count = getHeaderViewCount()
        val itemCount = items?.size ?: 0
        if (itemCount != 0) {
            count += if (isHeaderSlot) 1 else 0
            count += itemCount
        }
        return count
    }

    /**
     * With no header view, the slot on and 10 items, position 10 gives -1 or -2, and positions 0
     * to 9 use the base mapping.
     */
    override fun getItemViewType(position: Int): Int {
        val newPosition = position - getHeaderViewCount()
        return if (items != null && newPosition >= items!!.size) {
            if (isEnd) -1 else -2
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Nothing is notified here, so the caller must refresh the view.
     */
    fun clearItems() {
        items = null
    }

    /**
     * The loading row needs no binding; the end row is made visible and retries through onRetry on
     * click.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            -2 -> {
            }
            -1 -> {
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.setOnClickListener { onRetry() }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        holder = when (viewType) {
            -2 -> {
                val footView = View.inflate(parent.context, R.layout.item_loading, null)
                AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, footView, -1, -2)
                PagedLoadMoreViewHolder.from(footView)
            }
            -1 -> {
                val retryView = View.inflate(parent.context, R.layout.item_info_stream_end, null)
                AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, retryView, -1, -2)
                PagedLoadMoreViewHolder.from(retryView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    abstract fun onRetry()

    /**
     * The pagination is stored only after updateFooterState has compared the incoming page against
     * the old one.
     */
    fun onPagerData(data: Resource2<BasePagerData<List<H>>>) {
        updateFooterState(data)
        val pagedData = data.data
        if (pagedData != null) {
            pagination = pagedData.pagination
            val oldTotalCount = itemCount - 1
            // Read before the add because the insert position follows the old items.
            val oldItemCount = items?.size ?: 0
            if (items == null) {
                items = ArrayList<H>()
            }
            items?.addAll(pagedData.data)
            val newTotalCount = itemCount - 1
            // Example with no header, the slot on and 10 items: the old last index is 10, and a
            // 5-item page makes it 15, so 5 rows are inserted at 10. The very first page has an
            // old value of -1 and triggers a full refresh.
            if (oldTotalCount < 0 || newTotalCount <= 0 || oldTotalCount > newTotalCount) {
                notifyDataSetChanged()
            } else {
                // The new rows (and the slot, on the first page) go in after the old items.
                notifyItemRangeInserted(getHeaderViewCount() + oldItemCount, newTotalCount - oldTotalCount)
            }
        }
    }

    class PagedLoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView?

        companion object {
            fun from(convertView: View): PagedLoadMoreViewHolder {
                val tag = convertView.tag
                return if (tag is PagedLoadMoreViewHolder) {
                    tag
                } else {
                    PagedLoadMoreViewHolder(convertView).apply {
                        convertView.tag = this
                    }
                }
            }
        }

        /**
         * findViewById can return null when the inflated layout has no view with this id.
         */
        init {
            textView = itemView.findViewById(R.id.tab_label)
        }
    }
}
