/*
 * Runs the emoji tab of a search screen: keywords go to EmojiSearchViewModel, and its
 * emojiSearchResult LiveData drives a three-column paged grid plus loading, error and empty
 * panels. setKeyword either searches at once or keeps the keyword in pendingKeywords until
 * observeViewModel has registered its observers and then runs it. When a search leaves the grid
 * with no items at all, the empty panel appears and the view model is asked for hot tags and
 * recommended emojis, which fill hsv_hot and hev_emoji through their own observers. Observers use
 * the fragment as lifecycle owner, so onDestroyView removes them before a new view registers a
 * fresh set.
 */
package h.a.b.g.c0.q.search.status

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.network.api.ResultState
import app.crop.BaseFragment
import app.search.images.GridTopSpaceDecoration
import app.search.images.ImageListAdapter
import app.search.images.UniformSpaceDecoration
import h.a.b.g.c0.q.search.SearchHost
import app.result.setOnThrottledClickListener
import app.search.viewmodel.EmojiSearchViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager
import im.priredor.topnews.activities.custom.search.HotSearchView
import im.priredor.topnews.activities.custom.search.TagsView
import im.priredor.topnews.activities.main.search.emoji.HotEmojiView
import im.priredor.topnews.repository.def.search.SearchTabType
import im.priredor.topnews.repository.def.star.ImageCollectModel

class EmojiSearchFragment : BaseFragment(), SearchHost {

    private lateinit var viewModel: EmojiSearchViewModel
    private lateinit var adapter: ImageListAdapter
    /**
     * Holds only the newest keyword received before the fragment was ready; a second early call
     * overwrites the first, and observeViewModel clears it after searching.
     */
    private var pendingKeywords: String? = null
    /**
     * Each of these getters runs findViewById on requireView() at every access, so touching them
     * before onViewCreated or after the view is destroyed throws IllegalStateException, and that
     * includes the access from LoadMoreSpanSizeLookup.
     */
    private val rvEmoji: BaseRefreshRecyclerView get() = requireView().findViewById(R.id.rvEmoji)
    private val hev_emoji: HotEmojiView get() = requireView().findViewById(R.id.hev_emoji)
    private val hsv_hot: HotSearchView get() = requireView().findViewById(R.id.hsv_hot)
    private val nsv_empty: View get() = requireView().findViewById(R.id.nsv_empty)
    private val tv_tip: View get() = requireView().findViewById(R.id.tv_tip)
    private val ll_status_layout: View get() = requireView().findViewById(R.id.ll_status_layout)
    private val progress: View get() = requireView().findViewById(R.id.progress)
    private val textMsg: TextView get() = requireView().findViewById(R.id.textMsg)
    private val btn_refresh: View get() = requireView().findViewById(R.id.btn_refresh)

    /**
     * Receives the text of a tapped hot tag; while it is null, tag taps do nothing here.
     */
    var onKeywordSelected: ((String) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.fragment_emoji_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because setupRecyclerView, run from onViewCreated, passes this view model's
        // LiveData to bindLoadMoreState and would fail on an uninitialized lateinit.
        viewModel = ViewModelProviders.of(this).get(EmojiSearchViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews must come first because the result handlers in observeViewModel use adapter,
        // which setupRecyclerView creates.
        initViews()
        observeViewModel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun setKeyword(keywords: String) {
        // setKeyword can arrive before onCreate or without a view; the keyword is kept and
        // searched once observeViewModel runs.
        if (!::viewModel.isInitialized || view == null) {
            pendingKeywords = keywords
            return
        }
        // Paging stays switched off until a non-empty SUCCESS result turns it back on in
        // observeViewModel.
        rvEmoji.loadMoreEnabled = false
        viewModel.search(keywords)
        // Both the grid and the empty panel return to the top, so a new keyword is not shown at
        // the old scroll offset.
        rvEmoji.scrollToPosition(0)
        nsv_empty.scrollTo(0, 0)
    }

    override fun getSearchTabType(): SearchTabType = SearchTabType.EMOJI

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are tied to the fragment, not its view, so without this removal each
        // recreated view would add another set and every result would be handled more than once.
        removeObservers2()
    }

    private fun observeViewModel() {
        viewModel.emojiSearchResult.observe(this, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    showContent()
                    // A missing payload counts as zero items.
                    val items = result.data?.data ?: emptyList()
                    // Page 0 means a fresh search, so the list is replaced; any later page is
                    // appended to what the adapter already holds.
                    if (viewModel.page == 0) {
                        adapter.submitData(items)
                    } else {
                        adapter.addData(items)
                    }
                    // The pagination offset from the response becomes the stored page; without one
                    // the page stays unchanged.
                    val newPage = result.data?.pagination?.offset ?: viewModel.page
                    viewModel.setPage(newPage)
                    // Checks the whole adapter, not just this batch: an empty later page keeps the
                    // earlier items and re-enables paging, while a search with no items at all
                    // shows the empty panel and fetches tags and recommendations.
                    if (adapter.data.isEmpty()) {
                        showEmpty()
                        viewModel.loadTags()
                        viewModel.loadRecommendEmojis()
                    } else {
                        rvEmoji.loadMoreEnabled = true
                    }
                }
                ResultState.ERROR -> {
                    // Error and loading states only take over the screen while nothing is listed,
                    // so a failing or ongoing next page leaves the shown items in place.
                    if (adapter.data.isEmpty()) {
                        showError(result.message ?: getString(R.string.net_error))
                    }
                }
                ResultState.LOADING -> {
                    if (adapter.data.isEmpty()) {
                        showLoading()
                    }
                }
                else -> {}
            }
        })

        viewModel.tagsResult.observe(this, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    val tags = result.data?.data ?: emptyList()
                    if (tags.isEmpty()) {
                        hsv_hot.visibility = View.GONE
                    } else {
                        hsv_hot.visibility = View.VISIBLE
                        hsv_hot.setData(tags.toTypedArray())
                    }
                }
                ResultState.ERROR -> {
                    // A tag error shows the error panel regardless of what the grid holds.
                    showError(result.message ?: getString(R.string.net_error))
                }
                else -> {}
            }
        })

        viewModel.recommendEmojis.observe(this, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    // Only SUCCESS is handled; an empty list hides the recommendation view, a
                    // non-empty one fills it before making it visible.
                    val emojis = result.data ?: emptyList()
                    hev_emoji.visibility = if (emojis.isEmpty()) View.GONE else {
                        hev_emoji.setData(emojis)
                        View.VISIBLE
                    }
                }
                else -> {}
            }
        })

        // Keywords set before the view model existed are searched now
        pendingKeywords?.let { keywords ->
            rvEmoji.loadMoreEnabled = false
            // Runs after all three observers are registered, so the result of this search reaches
            // them.
            viewModel.search(keywords)
            pendingKeywords = null
        }
    }

    private fun removeObservers2() {
        viewModel.emojiSearchResult.removeObservers(this)
        viewModel.recommendEmojis.removeObservers(this)
        viewModel.tagsResult.removeObservers(this)
        viewModel.loadMoreLiveData.removeObservers(this)
    }

    private fun initViews() {
        setupRecyclerView()
        setupRefreshButton()
        bindHotSearchListeners()
    }

    private fun bindHotSearchListeners() {
        hsv_hot.setOnTagSelectedListener(object : TagsView.OnTagSelectedListener {
            override fun onTagSelected(tagsView: TagsView?, index: Int) {
                // A null TagsView or a null entry at index means no callback.
                val keyword = tagsView?.data?.get(index)
                if (keyword != null) {
                    onKeywordSelected?.invoke(keyword)
                }
            }
        })
        hev_emoji.setLifecycleOwner(this)
    }

    private fun setupRecyclerView() {
        // Three columns per row; LoadMoreSpanSizeLookup widens the last position to all three
        // while paging is on.
        val spanCount = 3
        val layoutManager = CatchErrorGridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = LoadMoreSpanSizeLookup(layoutManager, this)
        rvEmoji.setLayoutManager(layoutManager)
        val innerRecyclerView = rvEmoji.innerRecyclerView
        // Removing the item animator means replacing or appending data redraws without change
        // animations.
        innerRecyclerView.itemAnimator = null
        rvEmoji.addItemDecoration(GridTopSpaceDecoration())
        rvEmoji.addItemDecoration(UniformSpaceDecoration())
        adapter = ImageListAdapter(this)
        rvEmoji.setAdapter(adapter)
        // Pull-to-refresh is off; reloading goes through btn_refresh or the retry lambda passed to
        // bindLoadMoreState.
        rvEmoji.setRefreshEnabled(false)
        rvEmoji.bindLoadMoreState(
            this,
            viewModel.emojiSearchResult,
            viewModel.loadMoreLiveData
        ) {
            viewModel.reloadSearch()
        }
        rvEmoji.loadMoreEnabled = true
        rvEmoji.setLoadMoreListener(object : BaseRefreshRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // The load-more callback calls retrySearch, whereas btn_refresh and the
                // bindLoadMoreState retry lambda call reloadSearch.
                viewModel.retrySearch()
            }
        })
    }

    private fun setupRefreshButton() {
        // The click is throttled, so rapid taps do not each start a reload.
        btn_refresh.setOnThrottledClickListener {
            viewModel.reloadSearch()
        }
    }

    /**
     * Each show method sets all five state views, so only one of progress, status layout, grid or
     * empty panel is visible at a time, and tv_tip appears only together with the grid.
     */
    private fun showLoading() {
        progress.visibility = View.VISIBLE
        ll_status_layout.visibility = View.GONE
        tv_tip.visibility = View.GONE
        rvEmoji.visibility = View.GONE
        nsv_empty.visibility = View.GONE
    }

    private fun showContent() {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.GONE
        rvEmoji.visibility = View.VISIBLE
        tv_tip.visibility = View.VISIBLE
        nsv_empty.visibility = View.GONE
    }

    private fun showError(text: String) {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.VISIBLE
        // The text is the result message or, when that is null, the net_error string.
        textMsg.text = text
        tv_tip.visibility = View.GONE
        rvEmoji.visibility = View.GONE
        nsv_empty.visibility = View.GONE
    }

    private fun showEmpty() {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.GONE
        tv_tip.visibility = View.GONE
        rvEmoji.visibility = View.GONE
        nsv_empty.visibility = View.VISIBLE
    }

    // The load-more footer takes the whole row
    class LoadMoreSpanSizeLookup(
        private val manager: CatchErrorGridLayoutManager,
        private val fragment: EmojiSearchFragment
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * Example with spanCount 3 and itemCount 10 while paging is on: position 9 returns 3 and
         * fills a whole row, positions 0 to 8 return 1 and form three rows of three; with paging
         * off every position is one column wide.
         */
        override fun getSpanSize(position: Int): Int {
            val rv = fragment.rvEmoji
            if (rv.loadMoreEnabled && position == manager.itemCount - 1) {
                return manager.spanCount
            }
            return 1
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request and result code pair is handled; any other pair, a missing extra or an
        // extra of another type is ignored.
        if (requestCode == 4010 && resultCode == 4011) {
            val serializable = data?.getSerializableExtra("imagechanged")
            if (serializable is ImageCollectModel) {
                // The same imageList updates both the recommendation view and the grid's items.
                val list = serializable.imageList
                hev_emoji.setImages(list)
                adapter.replaceItems(list)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the keyword arrives later through setKeyword.
         */
        fun newInstance(): EmojiSearchFragment = EmojiSearchFragment()
    }
}
