/*
 * Drives a RecyclerView list that grows page by page, with rows laid out as a block of header
 * slots, then the loaded items, then one footer row that always exists. Each paged result goes
 * through onPagerData, which first calls updateFooterState to decide whether old rows must be
 * dropped and whether the footer shows the end, error or loading state. It then stores the new
 * pagination and appends the page. The footer state lives in isEnd and isError, and the view types
 * -3, -2 and -1 pick the no-data, loading and end footers in both onCreateViewHolder and
 * onBindViewHolder, while subclasses supply item holders and bind headers and items.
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
 * T is the holder type returned by createItemViewHolder and H the item type stored in items; every
 * holder is handled here as the base ViewHolder type.
 */
abstract class PagedAdapter<T : RecyclerView.ViewHolder, V, H> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        protected val TAG: String = PagedAdapter::class.java.simpleName
    }

    open var items: List<H>? = null
    private var headerCount = 0
    /**
     * Starts true, so before any page arrives the footer after a non-empty list takes type -1.
     */
    private var isEnd = true
    /**
     * Pagination of the last page received; updateFooterState compares each new page against it,
     * so it must still hold the previous value when that runs.
     */
    private var pagination: Pagination? = null
    /**
     * Read only when binding the -1 footer, where it picks network_error over click_reload.
     */
    private var isError = false

    fun getData(): List<H>? {
        return items
    }

    /**
     * Always one more than headers plus items, because the footer row is counted even when the
     * list is null or empty; for example, 2 headers and 5 items give 8.
     */
    override fun getItemCount(): Int {
        val list = items
        val count = if (list == null) {
            0
        } else {
            list.size
        }
        return if (count == 0) {
            this.headerCount + 1
        } else headerCount + count + 1
    }

    override fun getItemViewType(position: Int): Int {
        val newPosition = position - headerCount
        // While AppUtils.isListEmpty reports the items empty, every position after the header slots
        // gets -3.
        if (newPosition >= 0 && AppUtils.isListEmpty(items)) {
            return -3
        }
        val list = items
        // Past the last item the row is the footer: -1 when paging is over or failed, -2 while
        // more may load; header positions fall through to the default type.
        return if (list != null && newPosition >= list.size) {
            if (isEnd) -1 else -2
        } else super.getItemViewType(position)
    }

    fun isEmpty(): Boolean {
        return items == null || items!!.isEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // The -3 and -2 footers are fixed layouts and get no binding.
        if (type != -3 && type != -2) {
            if (type == -1) {
                if (holder.itemView is TextView) {
                    val text = (if (isError) R.string.network_error else R.string.click_reload)
                    (holder.itemView as TextView).text = holder.itemView.context.getString(text)
                }
            } else {
                // A header position also goes through the item path below, where its negative
                // index p stops it.
                if (position < headerCount) {
                    bindHeader(holder, position)
                }
                val list = items
                if (list != null) {
                    val p = position - headerCount

                    if (p < 0 || p >= list.size) return

                    bindItem(holder, list[p], p)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // The three negative types inflate footer layouts; any other type is left to the subclass.
        holder = if (viewType == -3) {
            val footView = View.inflate(parent.context, R.layout.item_no_data, null)
            AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, footView, -1, -2)
            PagedFootViewHolder.from(footView)
        } else if (viewType == -2) {
            val footView = View.inflate(parent.context, R.layout.item_loading, null)
            AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, footView, -1, -2)
            PagedFootViewHolder.from(footView)
        } else if (viewType == -1) {
            val footView = View.inflate(parent.context, R.layout.item_end, null)
            AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, footView, -1, -2)
            PagedFootViewHolder.from(footView)
        } else {
            createItemViewHolder(parent, viewType)
        }
        return holder
    }

    open fun bindHeader(viewHolder: RecyclerView.ViewHolder, position: Int) {}
    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): T
    open fun bindItem(viewHolder: RecyclerView.ViewHolder, item: H, position: Int) {}

    fun getHeaderCount(): Int {
        return headerCount
    }

    /**
     * Changing it shifts every item and footer position, and this method sends no notification.
     */
    fun setHeaderCount(count: Int) {
        headerCount = count
    }

    /**
     * 根据分页结果更新底部状态，并在需要时清空已有数据
     * @param basePagerData
     */
    private fun updateFooterState(basePagerData: Resource2<BasePagerData<List<H>>>) {
        val pagination = basePagerData.data?.pagination
        val datas = basePagerData.data?.data

        val count = datas?.size

        // Any status other than ERROR and SUCCESS leaves both flags false, so the footer shows
        // loading.
        val isError = ResultState.ERROR == basePagerData.status

        // For direct "up" the end is an empty page; otherwise it is reaching the total, for
        // example offset 40 with totalCount 40.
        val isEnd = isError || (ResultState.SUCCESS == basePagerData.status && (if ("up" == pagination?.direct) (
                count != null && count == 0) else (pagination?.offset == pagination?.totalCount)))

                val currentPagination = this.pagination

                // Drops the old rows when a successful page does not simply follow the stored one:
                // the stored total was 0, the offset went back, the same offset came again with a
                // positive count, or it moved forward while only one page existed. onPagerData
                // then takes the new page as the whole list.
                if (currentPagination != null && pagination != null) {
                    if (ResultState.SUCCESS ==  basePagerData.status) {
                        if (currentPagination.totalCount != 0) {
                            if (pagination.offset >= currentPagination.offset) {
                                if (currentPagination.offset == pagination.offset && pagination.count > 0) {
                                    items = null
                                    notifyDataSetChanged()
                                } else if (pagination.offset > currentPagination.offset) {
                                    if (currentPagination.totalPage == 1) {
                                        // 只有当前一页
                                        items = null
                                        notifyDataSetChanged()
                                    }
                                }
                            } else {
                                items = null
                                notifyDataSetChanged()
                            }
                        } else {
                            items = null
                            notifyDataSetChanged()
                        }
                    }
                }

                // The footer is redrawn only when a flag changes, at index itemCount - 1, and is
                // skipped when it is the only row.
                if (this.isEnd != isEnd || this.isError != isError) {
                    this.isEnd = isEnd
                    this.isError = isError
                    if (itemCount - 1 > 0) {
                        notifyItemChanged(itemCount - 1)
                    }
                }
    }

    fun onPagerData(data: Resource2<BasePagerData<List<H>>>) {
        // Must run before this.pagination is replaced, since it compares against the previous
        // page.
        updateFooterState(data)

        val pagedData = data.data
        // A result without data changes neither the pagination nor the items.
        if (pagedData != null) {
            this.pagination = pagedData.pagination

            // Footer index before appending, which is where the new rows start.
            val oldTotalCount = itemCount - 1
            if (this.items != null) {
                val oldData = this.items
                if (oldData != null) {
                    this.items = oldData.plus(pagedData.data)
                } else {
                    this.items = null
                }
            } else {
                this.items = pagedData.data
            }

            val newTotalCount = itemCount - 1

            // When the footer index moved back, a full refresh is used; otherwise the new rows are
            // inserted at the old footer index.
            if (oldTotalCount < 0 || newTotalCount <= 0 || oldTotalCount > newTotalCount) {
                notifyDataSetChanged()
            } else {
                // With 1 header and 10 items the old footer sits at 11; a page of 10 more moves it
                // to 21, so 10 rows are inserted at 11.
                notifyItemRangeInserted(oldTotalCount, newTotalCount - oldTotalCount)
            }
        }
    }

    class PagedFootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {

            /**
             * Returns the holder already stored in the view's tag, otherwise creates one and
             * stores it there, so one view maps to one holder.
             */
            fun from(convertView: View): PagedFootViewHolder {
                val tag = convertView.tag
                return if (tag is PagedFootViewHolder) {
                    tag
                } else {
                    PagedFootViewHolder(convertView).apply {
                        convertView.tag = this
                    }
                }
            }
        }
    }
}
