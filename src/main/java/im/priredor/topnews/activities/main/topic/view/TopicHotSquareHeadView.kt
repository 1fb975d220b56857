/*
 * A full-width header that lays topics out in a two-column grid, inflated from
 * topic_hot_square_view. setNewData wraps plain topics into list items via
 * TopicHeaderAdapter.factory.buildItems, and item clicks are dispatched by type: type 0 hands its
 * topic to onClickItem, type 1 calls onClickMore, and other types are ignored. Callbacks are null
 * until set through the setters, so clicks before then do nothing.
 */
package im.priredor.topnews.activities.main.topic.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.R
import app.topic.adapter.TopicHeaderAdapter
import app.topic.adapter.TopicListItem
import im.priredor.topnews.repository.def.topic.TopicBean

class TopicHotSquareHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {


    private var onClickMore: (() -> Unit)? = null
    private var onClickItem: ((TopicBean) -> Unit)? = null
    private val adapter =
        TopicHeaderAdapter(null)


    init {
        initRecyclerView()
    }

    fun initRecyclerView() {

        val recycler =
            View.inflate(context, R.layout.topic_hot_square_view, this).findViewById<RecyclerView>(
                R.id.topicRecycleView
            )

        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = adapter
        // Full width, height wrapped to the grid's content.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val data = baseAdapter.data[position] as TopicListItem

            when (data.type) {
                0 -> onClickItem?.invoke(data.topic)
                1 -> onClickMore?.invoke()
            }
        }
    }


    fun setNewData(data: List<TopicBean>) {
        // The factory builds the grid's items, any type 1 "more" entries among them.
        adapter.setNewData(TopicHeaderAdapter.factory.buildItems(data))
    }

    fun setOnClickItem(invoke: (TopicBean) -> Unit) {
        onClickItem = invoke
    }

    fun setOnClickMore(invoke: () -> Unit) {
        onClickMore = invoke
    }
}
