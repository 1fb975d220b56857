/*
 * Shows one tab of the search screen, with the tab kind taken from the "position" argument. On
 * first lazy load it builds a history list decorated with headers and footers, then subscribes to
 * SearchViewModel and, on the post tab, to an activity-scoped TopicsViewModel. The headers are hot
 * topics (post tab only), then either recommended users (user tab) or hot tags, then the history
 * title; the footers are the fold toggle and, on the emoji tab, hot emojis. Tag, user and history
 * results switch between the loading, error and content views and show or hide the history header
 * and footer. Following a user while logged out stores that user, opens login with request code
 * 1001 and repeats the follow when that result comes back OK.
 */
package app.search.tab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.AppUtils
import app.crop.BaseFragment
import app.feed.viewmodel.TopicsViewModel
import app.network.api.ResultState
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.search.viewmodel.SearchViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorLinearLayoutManager
import im.priredor.topnews.activities.custom.search.HotSearchView
import im.priredor.topnews.activities.custom.search.TagsView
import im.priredor.topnews.activities.main.search.MainSearchActivity
import im.priredor.topnews.activities.main.search.emoji.HotEmojiView
import im.priredor.topnews.activities.main.search.user.RecommendedUsersView
import im.priredor.topnews.activities.main.topic.activity.TopicDetailActivity
import im.priredor.topnews.activities.main.topic.activity.TopicSquareListActivity
import im.priredor.topnews.activities.main.topic.view.TopicHotSearchHeadView
import im.priredor.topnews.repository.def.HistoryEntity
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend
import im.priredor.topnews.repository.def.search.SearchTabType
import im.priredor.topnews.repository.def.star.ImageCollectModel

/**
 * 搜索Tab Fragment
 * 
 * 负责显示单个Tab（帖子/用户/表情）的内容
 * 包括热门标签、热门话题、推荐用户、热门表情、历史记录等
 * 
 * arguments 中的 position：0=帖子，1=用户，2=表情
 */
class SearchTabFragment : BaseFragment() {

    companion object {
        /**
         * Stores the tab index under "position". onCreate reads it back and tabType maps 1 to
         * USER, 2 to EMOJI and any other value, such as 5, to POST.
         */
        fun createInstance(position: Int): SearchTabFragment {
            return SearchTabFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }

    /**
     * Computed once on first read from position, so it must only be read after onCreate has copied
     * the argument; an earlier read would cache POST from the default 0.
     */
    val tabType: SearchTabType by lazy {
        when (position) {
            1 -> SearchTabType.USER
            2 -> SearchTabType.EMOJI
            else -> SearchTabType.POST
        }
    }

    /**
     * These are assigned during onLazyLoad by setupRecyclerView and createTopicHeadView.
     * topicHotSearchHeadView exists only on the post tab, hence the isInitialized check in
     * observeTopicData.
     */
    private lateinit var adapter: HistoryAdapter
    private lateinit var foldFooter: View
    private lateinit var titleHeader: View
    private lateinit var topicHotSearchHeadView: TopicHotSearchHeadView

    private var position = 0
    private var searchViewModel: SearchViewModel? = null
    /**
     * This is the first hot tag from the last successful tags load, or empty when that list was
     * empty. It stays null until then, so onVisible sends nothing before the first success.
     */
    private var keyword: String? = null
    var onTabSelectedListener: ((String, SearchTabType) -> Unit)? = null
    var onKeywordChangedListener: ((String) -> Unit)? = null
    private var topicViewModel: TopicsViewModel? = null
    /**
     * True while the history list shows only the limited count; each click on the fold footer
     * flips it.
     */
    private var inFold = true
    /**
     * Holds the user whose follow was requested while logged out, until the result for request
     * 1001 arrives.
     */
    private var pendingFollowUser: UserRecommend? = null

    private var hotSearchTagsView: HotSearchView? = null

    private var hotEmojiView: HotEmojiView? = null

    private var userRecommendView: RecommendedUsersView? = null
    /**
     * rv_history yields null when the view is gone, while the other lookups use requireView and
     * throw in that case. They are read from observers that onDestroyView detaches.
     */
    private val rv_history: BaseRefreshRecyclerView? get() = view?.findViewById(R.id.rv_history)
    private val ll_status_layout: View get() = requireView().findViewById(R.id.ll_status_layout)
    private val progress: View get() = requireView().findViewById(R.id.progress)
    private val textMsg: TextView get() = requireView().findViewById(R.id.textMsg)
    private val btn_refresh: View get() = requireView().findViewById(R.id.btn_refresh)

    override fun getContentViewId() = R.layout.layout_search_history

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                WebViewActivity.invoke(this@SearchTabFragment.context, "https://portal.example/activity/")
            }
        }
        // 登录返回处理
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // 登录成功，继续关注
                pendingFollowUser?.let { user ->
                    searchViewModel?.onUserFollowClick(user)
                }
            }
            // Cleared on every result code, so a cancelled login never leads to a later follow.
            pendingFollowUser = null
        }
        // 图片收藏回调
        if (requestCode == 4010 && resultCode == 4011) {
            // The type check means that a missing or differently typed extra leaves the emoji
            // images unchanged.
            val model = data?.getSerializableExtra("imagechanged")
            if (model is ImageCollectModel) {
                hotEmojiView?.setImages(model.getImageList())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 for an absent key, and the elvis covers absent arguments, so both cases
        // fall back to the post tab.
        position = arguments?.getInt("position") ?: 0
        // Scoped to this fragment, so each tab keeps its own history, tags and follow state.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // If the host is not MainSearchActivity, the cast throws, the exception is dropped and
        // both listeners stay null, so taps and keyword updates reach no one.
        try {
            onTabSelectedListener = (activity as MainSearchActivity).searchCallback
            onKeywordChangedListener = (activity as MainSearchActivity).hintCallback
        } catch (e: Exception) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }

    override fun onVisible() {
        super.onVisible()
        // Pushes the stored keyword again each time this tab becomes visible.
        keyword?.let { onKeywordChangedListener?.invoke(it) }
    }

    /**
     * setupRecyclerView must run before observeViewModel, because the observers use adapter,
     * titleHeader and foldFooter, which are only assigned there.
     */
    override fun onLazyLoad() {
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        rv_history?.setLayoutManager(CatchErrorLinearLayoutManager(context))
        rv_history?.innerRecyclerView?.itemAnimator = null

        // Collapsed history shows 2 rows on the emoji tab and 3 on the others.
        val maxSize = if (tabType == SearchTabType.EMOJI) 2 else 3
        adapter = HistoryAdapter(maxSize)
        rv_history?.setAdapter(adapter)
        rv_history?.setLoadMoreEnabled(false)
        rv_history?.setRefreshEnabled(false)

        setupTitleHeader()
        setupFoldFooter()

        // Tapping a history entry starts a search for its name in this tab; the delete tap passes
        // the entry to saveHistory.
        adapter.setListener(object : HistoryAdapter.Listener {
            override fun onItemClick(item: HistoryEntity) {
                onTabSelectedListener?.invoke(item.getName(), tabType)
            }

            override fun onDeleteClick(item: HistoryEntity) {
                searchViewModel?.saveHistory(item)
            }
        })
    }

    /**
     * 设置头部（热门话题/推荐用户或热门标签/历史标题）
     */
    private fun setupTitleHeader() {
        // 添加热门话题头部（仅帖子Tab）
        if (tabType == SearchTabType.POST) {
            // The header order follows the call order: topics (post tab only), then users or hot
            // tags, then the history title.
            rv_history?.addHeaderView(createTopicHeadView())
        }

        // 添加推荐用户或热门标签头部
        val header = getHeaderViewForTitle()
        header?.let { rv_history?.addHeaderView(it) }

        // Inflated against the list without attaching it, so the list can be used as the parent
        // for layout params; attaching is left to addHeaderView.
        titleHeader = LayoutInflater.from(context).inflate(R.layout.layout_search_history_title_2,
            rv_history, false)

        // 有热门标签时调整标题上边距
        if (hotSearchTagsView != null) {
            // hotSearchTagsView is only set once createHotSearchView has run, which happens on
            // every tab except the user tab.
            titleHeader.findViewById<View>(com.netease.nim.uikit.R.id.title)?.let { titleView ->
                titleView.setPadding(titleView.paddingLeft, AppUtils.dpToPx(6f).toInt(), titleView.paddingRight, titleView.paddingBottom)
            }
        }

        // Added even before any history is loaded; HistoryUpdater later removes or re-adds it
        // depending on the loaded list.
        rv_history?.addHeaderView(titleHeader)
    }

    /**
     * 获取标题头部视图
     * - 用户Tab：推荐关注
     * - 其他Tab：热门标签
     */
    private fun getHeaderViewForTitle(): View? {
        return when (tabType) {
            SearchTabType.USER -> createUserRecommendView()
            else -> createHotSearchView()
        }
    }

    /**
     * 获取底部附加视图（仅表情Tab）
     */
    private fun getHeaderViewForFold(): View? {
        // setupFoldFooter adds the result as a footer after the fold toggle; only the emoji tab
        // gets one.
        return when (tabType) {
            SearchTabType.EMOJI -> createHotEmojiView()
            else -> null
        }
    }

    /**
     * 设置折叠/展开按钮
     */
    private fun setupFoldFooter() {
        foldFooter = LayoutInflater.from(context)
            .inflate(R.layout.item_search_tabs_history_fold_footer, rv_history, false)
            .also { view ->
                view.setOnThrottledClickListener { v ->
                    inFold = !inFold
                    // Each click flips inFold, redraws the icon and text, and then tells the
                    // adapter to show either the limited count or all entries.
                    bindFoldView(v)
                    if (inFold) {
                        adapter.showLimited()
                    } else {
                        adapter.showAll()
                    }
                }
            }
        // Index 0 keeps the fold toggle ahead of the emoji footer added next, and HistoryUpdater
        // re-adds it at that same index.
        rv_history?.addFooterViewAt(0, foldFooter)
        getHeaderViewForFold()?.let { rv_history?.addFooterView(it) }
    }

    /**
     * 绑定折叠按钮视图
     */
    private fun bindFoldView(view: View) {
        val iconView = view.findViewById<ImageView>(R.id.iconView)
        val textView = view.findViewById<TextView>(R.id.tv_fold)
        // When inFold is true this shows the down arrow with the show-all text; when false, the up
        // arrow with the hide-all text.
        iconView.setImageResource(if (inFold) R.drawable.ic_arrow_drop_down_gray_15dp else R.drawable.ic_arrow_drop_up_gray_15dp)
        textView.setText(if (inFold) R.string.search_history_show_all else R.string.search_history_hide_all)
    }

    /**
     * 初始化 ViewModel 观察者
     */
    private fun observeViewModel() {
        // The history observer is attached before loadHistory, and the tag, user and emoji helpers
        // likewise register their observer before requesting a load.
        searchViewModel?.searchHistory?.observe(this@SearchTabFragment, HistoryObserver())
        searchViewModel?.loadHistory(tabType)
        observeTagsData()
        observeUserData()
        observeEmojiData()
        observeTopicData()
    }

    /**
     * 观察热门标签数据
     */
    private fun observeTagsData() {
        searchViewModel?.tagsResult?.observe(this@SearchTabFragment, Observer { result ->
            result?.let { res ->
                when (res.status) {
                    // On success the list replaces the status layout and keyword becomes the first
                    // tag (tags [a, b] give a). That keyword goes to the hint callback even when
                    // it is empty.
                    ResultState.SUCCESS -> {
                        progress.visibility = View.GONE
                        ll_status_layout.visibility = View.GONE
                        rv_history?.visibility = View.VISIBLE

                        val data = res.data?.getData().orEmpty()
                        keyword = if (data.isNotEmpty()) data.first() else ""
                        
                        // The user tab has no hot-tag view, so there its tags only feed the
                        // keyword.
                        if (tabType != SearchTabType.USER) {
                            hotSearchTagsView?.setData(data.toTypedArray())
                        }
                        onKeywordChangedListener?.invoke(keyword.orEmpty())
                    }
                    ResultState.ERROR -> {
                        // 用户Tab不显示错误页
                        if (position != 1) {
                            progress.visibility = View.GONE
                            rv_history?.visibility = View.GONE
                            ll_status_layout.visibility = View.VISIBLE
                            textMsg.text = res.message ?: getString(R.string.error_network)
                            // The retry button reloads through loadTab for this tab's type.
                            btn_refresh.setOnClickListener { searchViewModel?.loadTab(tabType) }
                        }
                    }
                    // While loading, both the list and the status layout are hidden behind the
                    // progress view.
                    ResultState.LOADING -> {
                        progress.visibility = View.VISIBLE
                        rv_history?.visibility = View.GONE
                        ll_status_layout.visibility = View.GONE
                    }
                }
            }
        })
        // Requested after observing, so the result reaches the observer above.
        searchViewModel?.loadTags(tabType)
    }

    /**
     * 观察话题数据
     */
    private fun observeTopicData() {
        if (tabType != SearchTabType.POST) return

        // TopicsViewModel is scoped to the activity, so its data belongs to the activity rather
        // than to this tab; a refresh is requested on each call.
        activity?.let { activity ->
            topicViewModel = ViewModelProviders.of(activity).get(TopicsViewModel::class.java)
        }
        topicViewModel?.refresh()
        topicViewModel?.topicsData?.observe(this@SearchTabFragment, Observer { res ->
            res?.also { result ->
                when (result.status) {
                    ResultState.SUCCESS -> {
                        // Guards the lateinit head view, and states other than success are
                        // ignored.
                        if (::topicHotSearchHeadView.isInitialized) {
                            result.data?.getData()?.let { topicHotSearchHeadView.setNewData(it) }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 观察用户推荐数据
     */
    private fun observeUserData() {
        if (tabType != SearchTabType.USER) return

        // On the user tab the recommended-users result, not the tags result, drives the loading,
        // error and content views.
        searchViewModel?.recommendUsers?.observe(this@SearchTabFragment, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    progress.visibility = View.GONE
                    ll_status_layout.visibility = View.GONE
                    rv_history?.visibility = View.VISIBLE

                    result.data?.also { userRecommendView?.setUserData(it) }
                }
                ResultState.ERROR -> {
                    progress.visibility = View.GONE
                    ll_status_layout.visibility = View.VISIBLE
                    rv_history?.visibility = View.GONE
                    textMsg.text = result.message ?: getString(R.string.error_network)
                    btn_refresh.setOnClickListener { searchViewModel?.loadTab(tabType) }
                }
                ResultState.LOADING -> {
                    progress.visibility = View.VISIBLE
                    rv_history?.visibility = View.GONE
                    ll_status_layout.visibility = View.GONE
                }
                else -> {
                }
            }
        })
        searchViewModel?.loadRecommendUsers()

        // 观察关注结果
        searchViewModel?.followActionResult?.observe(this@SearchTabFragment, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    if (result.data?.isSuccess() == true) {
                        searchViewModel?.userKeyword?.also { uid ->
                            userRecommendView?.setFollowState(uid, result.data.getRelationStatus())
                            searchViewModel?.userKeyword = null
                        }
                    } else {
                        // Reached when the request succeeded but the returned data does not report
                        // success.
                        showToast(getString(R.string.follow_failed))
                    }
                }
                ResultState.ERROR -> showToast(result.message ?: getString(R.string.error_network))
                else -> {
                }
            }
        })

        // 观察取消关注结果
        searchViewModel?.followResult?.observe(this@SearchTabFragment, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    if (result.data?.isSuccess() == true) {
                        searchViewModel?.followKeyword?.also { uid ->
                            userRecommendView?.setFollowState(uid, result.data.getRelationStatus())
                            searchViewModel?.followKeyword = null
                        }
                    } else {
                        showToast(getString(R.string.unfollow_failed))
                    }
                }
                ResultState.ERROR -> showToast(result.message ?: getString(R.string.error_network))
                else -> {
                }
            }
        })
    }

    /**
     * 观察表情数据（仅表情Tab）
     */
    private fun observeEmojiData() {
        if (tabType != SearchTabType.EMOJI) return

        // Only success updates the emoji view; loading and error leave it as it is.
        searchViewModel?.emojiResult?.observe(this@SearchTabFragment, Observer { res ->
            res?.let { result ->
                when (result.status) {
                    ResultState.SUCCESS -> {
                        result.data?.let { data ->
                            hotEmojiView?.setData(data)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        // Requested after observing, so the result reaches the observer above.
        searchViewModel?.loadRecommendEmojis()
    }

    private fun removeObservers() {
        // Detaches the observers this fragment put on SearchViewModel data. They were registered
        // with the fragment as owner, so without this they would keep updating views across a view
        // rebuild.
        searchViewModel?.searchHistory?.removeObservers(this@SearchTabFragment)
        searchViewModel?.tagsResult?.removeObservers(this@SearchTabFragment)
        searchViewModel?.recommendUsers?.removeObservers(this@SearchTabFragment)
        searchViewModel?.followActionResult?.removeObservers(this@SearchTabFragment)
        searchViewModel?.followResult?.removeObservers(this@SearchTabFragment)
        searchViewModel?.emojiResult?.removeObservers(this@SearchTabFragment)
    }

    private fun createTopicHeadView(): View {
        // Kept in the lateinit field so observeTopicData can push topics into it. Null topics are
        // ignored, and the more button opens the topic square list.
        topicHotSearchHeadView = TopicHotSearchHeadView(requireContext())
        topicHotSearchHeadView.setOnClickItem { topicBean ->
            topicBean?.also { topic ->
                activity?.also { act ->
                    TopicDetailActivity.start(act, topic.id)
                }
            }
        }
        topicHotSearchHeadView.setOnClickMore {
            activity?.also { act -> TopicSquareListActivity.launcher.launch(act) }
        }
        return topicHotSearchHeadView
    }

    private fun createHotSearchView(): View {
        return HotSearchView(requireContext()).also { hotSearchView ->
            hotSearchTagsView = hotSearchView
            hotSearchView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            hotSearchView.setOnTagSelectedListener(object : TagsView.OnTagSelectedListener {
                override fun onTagSelected(tagsView: TagsView, position: Int) {
                    // The tapped tag text is looked up by position in the view's own data and
                    // started as a search in this tab; a null list or entry is ignored.
                    tagsView.getData()?.get(position)?.also { onTabSelectedListener?.invoke(it, tabType) }
                }
            })
        }
    }

    private fun createUserRecommendView(): View? {
        userRecommendView = RecommendedUsersView(requireContext())
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        userRecommendView?.layoutParams = layoutParams
        userRecommendView?.showDivider()
        userRecommendView?.setOnClickFollow { user ->
            if (UserPreference.INSTANCE.hasAccessToken()) {
                searchViewModel?.onUserFollowClick(user)
            } else {
                // 未登录，保存待关注用户并启动登录页
                pendingFollowUser = user
                LoginActivity.startForResult(this, 1001)
            }
        }
        return userRecommendView
    }

    private fun createHotEmojiView(): View {
        val view = HotEmojiView(requireContext()).also { emojiView ->
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            emojiView.layoutParams = layoutParams
            emojiView.setLifecycleOwner(this)
        }
        // Stored so that the emoji observer and the image-collect result in onActivityResult can
        // update it.
        return view.also { hotEmojiView = it }
    }

    private inner class HistoryObserver : Observer<List<HistoryEntity>> {

        override fun onChanged(data: List<HistoryEntity>?) {
            // The adapter gets the new list right away, while header and footer changes are posted
            // to the list's queue to run after this callback; a null list or missing view skips
            // both.
            data?.also { dataList ->
                adapter.setHistory(dataList)
                rv_history?.post(HistoryUpdater(dataList))
            }
        }

        private inner class HistoryUpdater(private val data: List<HistoryEntity>) : Runnable {

            override fun run() {
                // Empty history removes the title header; any entries bring it back.
                if (data.isEmpty()) {
                    rv_history?.removeHeaderView(titleHeader)
                } else {
                    rv_history?.addHeaderView(titleHeader)
                }

                // The fold footer shows only when there are more entries than adapter.maxCount.
                // With a max of 3, five entries put it back at index 0, while three entries remove
                // it and rebind the adapter's last item.
                if (data.size > adapter.maxCount) {
                    rv_history?.addFooterViewAt(0, foldFooter)
                } else {
                    rv_history?.removeFooterView(foldFooter)
                    adapter.notifyItemChanged(adapter.itemCount - 1)
                }
            }

        }

    }

}
