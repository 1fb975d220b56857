/*
 * Adds one footer row to a paged list adapter and tracks whether paging has ended or failed. Each
 * page goes through onDataLoaded. There, updateEndState first compares the incoming pagination
 * with the stored one and may clear the list; only then is the new pagination stored and the
 * page's items appended. The footer sits at the last position whenever the list is not empty. It
 * is a loading row while more pages remain, and otherwise an end row that is visible only on
 * error.
 */
package app.crop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.common.AppUtils
import app.network.api.Resource2
import app.network.api.ResultState
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.Pagination

abstract class PagingAdapter<T : ViewHolder, H> : HeadFootAdapter<T, H>() {
    /**
     * Pagination of the last non-null page given to onDataLoaded; null until one arrives.
     */
    var pagination: Pagination? = null

    var isError: Boolean = false
    /**
     * Starts true, so before any load the footer is the end row.
     */
    var isEnd: Boolean = true

    fun onDataLoaded(data: Resource2<out BasePagerData<out List<H>?>?>) {
        if (data.status == ResultState.LOADING) return
        // Must run before pagination is reassigned below, because it compares the new page with
        // the previous page's this.pagination.
        updateEndState(data)
        val datas = data.data
        if (datas != null) {
            pagination = datas.pagination

            val result = datas.data
            if (result != null) {
                super.addData(result)
            }
        }
    }

    fun updateEndState(resource: Resource2<out BasePagerData<out List<H>?>?>) {
        val basePagerData = resource.data
        val pagination = basePagerData?.pagination
        val isError = resource.status == ResultState.ERROR
        // A null pagination counts as 0 for both fields, so a successful result without pagination
        // is treated as the end; for example offset 40 with totalCount 40 ends paging, offset 20
        // does not.
        val isEnd = isError || (resource.status == ResultState.SUCCESS && ((pagination
            ?.offset ?: 0) >= (pagination?.totalCount ?: 0)))

        // Clear the current items when the new page starts over instead of continuing the list
        if (this.pagination != null && pagination != null && resource.status === ResultState.SUCCESS) {
            // Example: a stored offset of 20 and a new offset of 0 drop the old items before the
            // new page is appended.
            if (pagination.offset < this.pagination!!.offset) {
                this.items = null
                notifyDataSetChanged()
            } else if (this.pagination!!.offset == pagination.offset && pagination.count > 0) {
                this.items = null
                notifyDataSetChanged()
            } else if (pagination.offset > this.pagination!!.offset) {
                // Moving forward still restarts the list when the stored pagination reported a
                // single page.
                if (this.pagination!!.totalPage == 1) {
                    this.items = null
                    notifyDataSetChanged()
                }
            }
        }

        if (isEnd != this.isEnd || isError != this.isError) {
            this.isEnd = isEnd
            this.isError = isError
            // The footer is at itemCount - 1 and is refreshed only when at least two rows exist.
            if (itemCount - 1 > 0) notifyItemChanged(itemCount - 1)
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // The extra row is the footer, added only when isEmpty() reports false.
        return count + if (isEmpty()) 0 else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1 && !isEmpty()) {
            if (isEnd) {
                TYPE_END
            } else TYPE_LOADMORE

        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is EndViewHolder) {
            // Loading rows need no binding; end rows show the error text when isError and are
            // collapsed to GONE otherwise.
            val viewType = getItemViewType(position)
            if (TYPE_END == viewType) {
                if (isError) {
                    holder.itemView.visibility = View.VISIBLE
                    val textView = holder.itemView as? TextView
                    if (textView != null) {
                        textView.text = holder.itemView.context.getString(
                            if (isError) R.string.data_error else R.string.load_end_tip
                        )
                    }
                } else {
                    holder.itemView.visibility = View.GONE
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_END -> {
                // Inflated without a parent, so the row has no layout params until
                // AppUtils.setViewSize is given RecyclerView layout params with full width and
                // wrapped height.
                val endView = View.inflate(parent.context, R.layout.item_end, null)
                AppUtils.setViewSize(
                    LayoutParams::class.java,
                    endView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                return EndViewHolder.obtain(endView)
            }
            TYPE_LOADMORE -> {
                val loadMoreView = View.inflate(parent.context, R.layout.item_loading, null)
                AppUtils.setViewSize(
                    LayoutParams::class.java,
                    loadMoreView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                return EndViewHolder.obtain(loadMoreView)
            }
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    class EndViewHolder(itemView: View) : ViewHolder(itemView) {

        companion object {


            /**
             * Reuses a holder already stored in the view's tag, otherwise creates one and stores
             * it there.
             */
            fun obtain(convertView: View): EndViewHolder {
                val tag = convertView.tag
                return if (tag is EndViewHolder) {
                    tag
                } else {
                    val holder =
                        EndViewHolder(
                            convertView
                        )
                    convertView.tag = holder
                    holder
                }
            }
        }
    }

    companion object {
        /**
         * Footer view types; they must differ from any type returned by the super adapter.
         */
        private const val TYPE_END = -1
        private const val TYPE_LOADMORE = -2

        val TAG: String = PagingAdapter::class.java.simpleName
    }
}
