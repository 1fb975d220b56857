/*
 * A full-width header that shows topics in a two-column grid, built from the layout
 * topic_hot_search_view. setNewData turns plain topics into list items through
 * TopicHeaderAdapter.factory.buildItems, and a click is routed by item type: type 0 passes its
 * topic to onClickItem, type 1 calls onClickMore, and any other type does nothing. Hosts wire both
 * callbacks with the setters; until they do, clicks are ignored.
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

class TopicHotSearchHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {


    private var onClickMore: (() -> Unit)? = null
    private var onClickItem: ((TopicBean) -> Unit)? = null
    private val adapter = TopicHeaderAdapter(null)


    init {
        initRecyclerView()
    }


    fun initRecyclerView() {


        val recycler =
            View.inflate(context, R.layout.topic_hot_search_view, this).findViewById<RecyclerView>(
                R.id.topicRecycleView
            )

        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = this.adapter
        // Fills the parent's width and wraps its content height.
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
        // The factory decides which items the grid holds, including any type 1 "more" entries.
        adapter.setNewData(TopicHeaderAdapter.factory.buildItems(data))
    }

    fun setOnClickItem(invoke: (TopicBean) -> Unit) {
        onClickItem = invoke
    }

    fun setOnClickMore(invoke: () -> Unit) {
        onClickMore = invoke
    }


}
