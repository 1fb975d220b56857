/*
 * Shows the post tab of a search screen: it runs keyword searches through PostSearchViewModel,
 * lists the results in an InfoStreamAdapter and switches between loading, error, empty and content
 * views. When the list comes back empty, it shows the empty view and hot-search tags, and picking
 * a tag is passed back through the keyword callback. Like, collect and share actions from the
 * adapter go to InteractionViewModel, and its result LiveData update the adapter rows in place. If
 * the user is not logged in, the post is stored and login is started for a result;
 * onActivityResult replays the action after login. A keyword that arrives before the view exists
 * is held until observers are attached.
 */
package app.search.post

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.collect.adapter.InfoStreamActionListener
import app.common.AppUtils
import app.ui.widget.list.ListDividerDecoration
import app.crop.BaseFragment
import app.crop.ConfirmDialog
import app.crop.ShareDialog
import app.network.api.ResultState
import app.result.setOnThrottledClickListener
import app.result.showToast
import h.a.b.g.c0.q.search.SearchHost
import app.search.viewmodel.PostSearchViewModel
import app.viewmodel.CollectViewModel
import app.viewmodel.InteractionViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorLinearLayoutManager
import im.priredor.topnews.activities.custom.search.HotSearchView
import im.priredor.topnews.activities.custom.search.TagsView
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.search.SearchTabType
import im.priredor.topnews.repository.def.voice.ShareWebItem

class SearchPostFragment : BaseFragment(), SearchHost {

    companion object {
        fun newInstance(): SearchPostFragment {
            return SearchPostFragment()
        }
    }

    /**
     * Keyword received by setKeyword before the fragment could search; observeViewModels runs it
     * once and then clears it.
     */
    private var pendingKeywords: String? = null
    /**
     * Set by the host through setKeywordCallback; a selected hot-search tag is passed to it as the
     * new keyword.
     */
    private var keywordCallback: ((String) -> Unit)? = null
    private lateinit var viewModel: PostSearchViewModel
    private lateinit var postViewModel: InteractionViewModel
    /**
     * These hold a post while login runs; each is cleared in onActivityResult for its request
     * code, whether or not login succeeded.
     */
    private var pendingLikePost: InfoStreamListItem? = null
    private var pendingCollectPost: InfoStreamListItem? = null
    private var pendingVoicePost: InfoStreamListItem? = null
    private lateinit var adapter: InfoStreamAdapter
    /**
     * Each getter calls findViewById on every access, and requireView throws when there is no
     * view, so these work only while the fragment's view exists.
     */
    private val btn_refresh: View get() = requireView().findViewById(R.id.btn_refresh)
    private val hsv_hot: HotSearchView get() = requireView().findViewById(R.id.hsv_hot)
    private val rv_post: BaseRefreshRecyclerView get() = requireView().findViewById(R.id.rv_post)
    private val nsv_empty: View get() = requireView().findViewById(R.id.nsv_empty)
    private val progress: View get() = requireView().findViewById(R.id.progress)
    private val ll_status_layout: View get() = requireView().findViewById(R.id.ll_status_layout)
    private val textMsg: TextView get() = requireView().findViewById(R.id.textMsg)

    override fun getContentViewId(): Int = R.layout.app_fragment_post

    /**
     * setupViews must run first: it creates the lateinit adapter that every observer in
     * observeViewModels writes to.
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        setupViews()
        observeViewModels()
    }

    private fun setupViews() {
        btn_refresh.setOnThrottledClickListener { viewModel.reloadSearch() }
        hsv_hot.setOnTagSelectedListener(object : TagsView.OnTagSelectedListener {
            override fun onTagSelected(tagsView: TagsView?, index: Int) {
                // Reads the tag at the given index from the TagsView's own data array; if the view
                // or its data is null, nothing is sent.
                val tag = tagsView?.data?.let { it[index] }
                tag?.let { getKeywordCallback()?.invoke(it) }
            }
        })

        rv_post.setLayoutManager(CatchErrorLinearLayoutManager(context))
        // With no item animator, in-place row changes such as setLike or setCollectStatus are
        // redrawn without change animations.
        rv_post.innerRecyclerView.itemAnimator = null
        val padding = resources.getDimensionPixelSize(R.dimen.dp_12)
        rv_post.addItemDecoration(ListDividerDecoration(padding, ContextCompat.getColor(AppUtils.getAppContext(), R.color.font_white)))
        // Pull-to-refresh is off; a reload only happens through btn_refresh or the retry hook
        // given to bindLoadMoreState.
        rv_post.setRefreshEnabled(false)

        // The adapter gets the keyword once here; each successful search later updates it through
        // adapter.setKeyword.
        adapter = InfoStreamAdapter(this, "searchpage", viewModel.keyword ?: "")
        adapter.setListener(object : InfoStreamActionListener {
            override fun onLikeToggled(post: InfoStreamListItem) {
                // Without an access token, the post is kept and login starts with request code
                // 2002; onActivityResult then calls toggleCollect on it only if login returned
                // RESULT_OK.
                if (UserPreference.INSTANCE.hasAccessToken()) postViewModel.toggleCollect(post) else {
                    pendingCollectPost = post
                    LoginActivity.startForResult(this@SearchPostFragment, 2002)
                }
            }

            override fun onShareClicked(post: InfoStreamListItem) {
                val share = ShareDialog()
                val bundle = Bundle()
                // Prefer the first media thumbnail for known image/video types, else the author's avatar
                val shareThumb = when {
                    post.imgs.isNullOrEmpty() -> post.author?.avatar
                    post.imgs?.firstOrNull()?.type in listOf("GIF", "JPG", "MP4", "PNG", "gif", "jpg", "mp4", "png", "JPEG", "jpeg") -> post.imgs?.firstOrNull()?.thumb
                    else -> post.author?.avatar
                }
                // If the post has no text, the share text is the share_post_title format filled
                // with the author's nickname; otherwise it is the post's formatted content.
                val shareContent = if (TextUtils.isEmpty(post.content)) String.format(getString(R.string.share_post_title), post.author?.nickname()) else post.contentFormat()
                val share2 = ShareWebItem("https://app.example/share/post?id=${post.postId}", shareThumb, getString(R.string.share_web_title), shareContent, post.postId.orEmpty(), "flow")
                bundle.putSerializable("extra", share2)
                bundle.putString("type", "flow")
                share.arguments = bundle
                activity?.supportFragmentManager?.let { share.show(it, "share") }
                // The share count is raised as soon as the dialog is shown, without waiting for
                // the dialog to report anything.
                adapter.incrementShare(post)
            }

            override fun onCollectToggled(post: InfoStreamListItem) {
                // Same pattern as above, but with request code 2001 and a replay through
                // toggleLike.
                if (UserPreference.INSTANCE.hasAccessToken()) postViewModel.toggleLike(post) else {
                    pendingLikePost = post
                    LoginActivity.startForResult(this@SearchPostFragment, 2001)
                }
            }
        })
        rv_post.setAdapter(adapter)
        rv_post.bindLoadMoreState(this, viewModel.postSearchResult, viewModel.loadMoreLiveData) { viewModel.reloadSearch() }
        rv_post.setLoadMoreEnabled(true)
        rv_post.setLoadMoreListener(object : BaseRefreshRecyclerView.LoadMoreListener {
            // Reaching the end calls retrySearch; its result comes back through postSearchResult,
            // where the page value decides whether rows are appended.
            override fun onLoadMore() {
                viewModel.retrySearch()
            }
        })
    }

    private fun observeViewModels() {
        viewModel.postSearchResult.observe(viewLifecycleOwner, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    showContent()
                    adapter.setKeyword(viewModel.keyword ?: "")
                    val items = result.data?.data?.list ?: emptyList()
                    // Page 0 replaces the list and any other page appends to it; the page then
                    // takes the response's pagination offset. For example, a first search returns
                    // offset 20, so the next success sees page 20 and appends.
                    if (viewModel.page == 0) adapter.submitData(items) else adapter.addData(items)
                    viewModel.page = result.data?.pagination?.offset ?: viewModel.page
                    // This checks the adapter after the merge, so the empty view and tag loading
                    // appear only when the whole list is empty, not when one appended page is
                    // empty.
                    if (adapter.data.isEmpty()) {
                        showEmpty()
                        viewModel.loadTags()
                    } else rv_post.setLoadMoreEnabled(true)
                }
                // Errors and loading replace the screen only while no rows are shown, so a failed
                // or pending extra page leaves the current list visible.
                ResultState.ERROR -> if (adapter.data.isEmpty()) showErrorText(result.message ?: getString(R.string.net_error))
                ResultState.LOADING -> if (adapter.data.isEmpty()) showLoading()
                else -> { }
            }
        })
        viewModel.tagsResult.observe(viewLifecycleOwner, Observer { result ->
            when (result?.status) {
                ResultState.SUCCESS -> {
                    val data = result.data?.data ?: emptyList()
                    // The hot-search view shows the loaded tags; a failure only shows a toast and
                    // leaves any tags already shown.
                    hsv_hot.setData(data.toTypedArray())
                }
                ResultState.ERROR -> showToast(result.message ?: getString(R.string.net_error))
                else -> { }
            }
        })
        postViewModel.likeResult.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ResultState.SUCCESS) {
                val isSuccess = result.data ?: false
                // The post comes from the view model's own pendingLikePost, not from the
                // fragment's field of the same name, and the row changes only when the server
                // result is true.
                if (isSuccess) postViewModel.pendingLikePost?.let { adapter.setLike(it, true) }
            }
        })
        postViewModel.unlikeResult.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ResultState.SUCCESS) {
                val isSuccess = result.data ?: false
                if (isSuccess) postViewModel.pendingUnlikePost?.let { adapter.setLike(it, false) }
            }
        })
        postViewModel.starResult.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ResultState.SUCCESS) {
                val item = postViewModel.pendingStarItem
                // The collect id is the primaryKey of the first returned element; an empty or null
                // list gives null. For example, a list whose first element has primaryKey "k"
                // gives setCollectStatus(item, true, "k").
                val postId = result.data?.takeIf { it.isNotEmpty() }?.get(0)?.otsInfo?.primaryKey
                if (item is InfoStreamListItem) adapter.setCollectStatus(item, true, postId)
            }
        })
        // InteractionViewModel is a subtype of CollectViewModel, so this is the same instance
        // under its parent type.
        val postVm: CollectViewModel = postViewModel
        postVm.unstarResult.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == ResultState.SUCCESS) {
                val item = postViewModel.pendingUnstarItem
                if (item is InfoStreamListItem) adapter.setCollectStatus(item, false, null)
            }
        })
        // This goes last so the postponed search posts its result to observers that are already
        // attached; load-more stays off until that search succeeds.
        pendingKeywords?.let {
            rv_post.setLoadMoreEnabled(false)
            viewModel.search(it)
            pendingKeywords = null
        }
    }

    private fun removeObservers() {
        viewModel.postSearchResult.removeObservers(this)
        viewModel.loadMoreLiveData.removeObservers(this)
        viewModel.tagsResult.removeObservers(this)
        postViewModel.starResult.removeObservers(this)
        postViewModel.unstarResult.removeObservers(this)
        postViewModel.likeResult.removeObservers(this)
        postViewModel.unlikeResult.removeObservers(this)
    }

    /**
     * Observers are removed after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this fragment and created before onViewCreated, which
        // setKeyword checks through isInitialized.
        viewModel = ViewModelProviders.of(this).get(PostSearchViewModel::class.java)
        postViewModel = ViewModelProviders.of(this).get(InteractionViewModel::class.java)
    }

    fun getKeywordCallback(): ((String) -> Unit)? = keywordCallback

    fun setKeywordCallback(callback: ((String) -> Unit)?) {
        keywordCallback = callback
    }

    // Before onCreate, or without a view, the keyword is held in pendingKeywords and searched once
    // observers are attached. Load-more is switched off while a new search starts,
    // and both the list and the empty view return to the top.
    override fun setKeyword(keywords: String) {
        if (this::viewModel.isInitialized && view != null) {
            rv_post.setLoadMoreEnabled(false)
            viewModel.search(keywords)
            rv_post.scrollToPosition(0)
            nsv_empty.scrollTo(0, 0)
        } else pendingKeywords = keywords
    }

    override fun getSearchTabType(): SearchTabType = SearchTabType.POST

    /**
     * All four state methods make exactly one of progress, ll_status_layout, rv_post and nsv_empty
     * visible.
     */
    private fun showLoading() {
        progress.visibility = View.VISIBLE
        ll_status_layout.visibility = View.GONE
        rv_post.visibility = View.GONE
        nsv_empty.visibility = View.GONE
    }

    private fun showEmpty() {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.GONE
        rv_post.visibility = View.GONE
        nsv_empty.visibility = View.VISIBLE
    }

    private fun showContent() {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.GONE
        rv_post.visibility = View.VISIBLE
        nsv_empty.visibility = View.GONE
    }

    private fun showErrorText(message: String?) {
        progress.visibility = View.GONE
        ll_status_layout.visibility = View.VISIBLE
        textMsg.text = message
        rv_post.visibility = View.GONE
        nsv_empty.visibility = View.GONE
    }

    /**
     * Request codes 2001, 2002 and 2003 replay the stored action only on RESULT_OK and always
     * clear the stored post. The second when reads resultCode separately, whatever the request
     * code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2001 -> {
                if (resultCode == Activity.RESULT_OK) pendingLikePost?.let { postViewModel.toggleLike(it) }
                pendingLikePost = null
            }
            2002 -> {
                if (resultCode == Activity.RESULT_OK) pendingCollectPost?.let { postViewModel.toggleCollect(it) }
                pendingCollectPost = null
            }
            2003 -> {
                if (resultCode == Activity.RESULT_OK) pendingVoicePost?.let { showVoiceCollectDialog(it) }
                pendingVoicePost = null
            }
        }
        when (resultCode) {
            // Result code 1379 removes the returned post from the list, and 1500 updates its
            // counts; nothing happens if the extra is missing or is not an InfoStreamListItem.
            1379 -> data?.getSerializableExtra("POST")?.let { if (it is InfoStreamListItem) adapter.removeItem(it) }
            1500 -> data?.getSerializableExtra("POST")?.let { if (it is InfoStreamListItem) adapter.updateCounts(it) }
        }
    }

    private fun showVoiceCollectDialog(item: InfoStreamListItem) {
        // If the post has no voices, no dialog is shown.
        val voiceItem = item.voices ?: return
        // The button label depends on whether collectStatus is 1.
        val buttonText = if (voiceItem.collectStatus == 1) "取消收藏" else "收藏"
        // Tapping the button asks postViewModel to toggle the voice's collect state; the dialog
        // runs in the child fragment manager.
        val clickListener = View.OnClickListener { postViewModel.toggleVoiceCollect(voiceItem, item) }
        val confirmDialog = ConfirmDialog()
        confirmDialog.setButtonText(buttonText)
        confirmDialog.setClickListener(clickListener)
        confirmDialog.show(childFragmentManager)
    }
}
