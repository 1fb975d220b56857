/*
 * Shows one topic's posts in a paged feed, either the hot list or the new list, as chosen by the
 * arguments that newInstance packs. onLazyLoad wires up the list, picks the feed view model for
 * that type, subscribes to its page results and to the like and star results of the
 * activity-scoped InfoStreamViewModel, then loads the first page. Taps on an item reach the
 * adapter listener. It calls the view model directly or, when there is no access token, opens
 * login and replays the action in onActivityResult. On success the like and star observers change
 * the affected item in place and post it on the item-update bus channel, whose subscriber calls
 * adapter.updateItem to redraw it.
 */
package app.feed.switchmaps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerManager
import app.collect.ImageCollectUpdater
import app.collect.adapter.InfoStreamActionListener
import app.ui.widget.list.ListDividerDecoration
import app.crop.BaseFragment
import app.crop.ShareDialog
import h.a.b.g.b0.video.AutoPlayScrollListener
import h.a.b.g.b0.video.VideoAttachListener
import app.feed.viewmodel.InfoStreamViewModel as FeedViewModel
import app.feed.viewmodel.HotFeedViewModel
import app.feed.viewmodel.NewFeedViewModel
import app.network.api.Resource2
import app.network.api.ResultState
import app.result.showToast
import app.topic.adapter.InfoStreamAdapter
import app.viewmodel.InfoStreamViewModel
import cn.jzvd.Jzvd
import com.jeremyliao.liveeventbus.LiveEventBus
import com.priredor.kkadvertise.platform.AdManagerHolder
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.star.ImageCollectModel
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.star.StarResponseModel
import im.priredor.topnews.repository.def.voice.ShareWebItem

class TopicDetailPostFragment : BaseFragment() {
    /**
     * Built on first use; the scroll listener reads its item count to decide when to fetch more
     * rows.
     */
    private val adapter: InfoStreamAdapter by lazy { InfoStreamAdapter(this) }
    /**
     * Kept as a field so the scroll listener can ask it for the last visible position; it is lazy,
     * so context is read only when the list is first set up.
     */
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }

    /**
     * Defaults to the hot feed; observeData overwrites it from the arguments before the feed view
     * model is chosen.
     */
    private var showType = DetailType.TYPE_HOT
    private var topicId = ""
    /**
     * Activity-scoped, so it is the same instance any other fragment of this activity gets; it
     * exposes the like and star operations and the items they last acted on.
     */
    private var viewModel: InfoStreamViewModel? = null
    /**
     * Either HotFeedViewModel or NewFeedViewModel, chosen by showType; it supplies pages and
     * pagination and does the refresh and next-page loading.
     */
    private var presenter: FeedViewModel? = null
    /**
     * Last post whose like control was tapped; it is set before the login check, so
     * onActivityResult can replay the like or unlike after login request 1397 succeeds.
     */
    private var lastItem: InfoStreamListItem? = null
    /**
     * Plays the same role for the star action and login request 1398; it is typed Any, so the
     * replay casts it and does nothing if it is not an InfoStreamListItem.
     */
    private var pendingPost: Any? = null

    /**
     * Handles like results: only a success with data true changes the item, and only if it is not
     * already liked, so a repeated result never counts the like twice.
     */
    private val likeObserver by lazy {
        Observer<Resource2<Boolean>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    if (it.data == true) {
                        (viewModel?.praisedItem as? InfoStreamListItem)?.let { item ->
                            if (item.isLike != 1) {
                                item.isLike = 1
                                item.countLike += 1
                                // Posting the changed item lets the bus subscriber in
                                // observeEventBus refresh that row through adapter.updateItem.
                                LiveEventBus.get<Any>("event_update_info_stream_item").post(item)
                            }
                        }
                    }
                }
                ResultState.ERROR -> {
                    // Uses the server message when there is one, otherwise a generic unknown-error
                    // string.
                    showToast(it.message ?: getString(R.string.unknown_error))
                }
                else -> {}
            }
        }
    }

    /**
     * Mirror of likeObserver for unlike results; error states are ignored here, whereas the like
     * path shows a toast.
     */
    private val cancelLikeObserver by lazy {
        Observer<Resource2<Boolean>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    if (it.data == true) {
                        (viewModel?.praisedItem as? InfoStreamListItem)
                            ?.let { item ->
                                if (item.isLike != 0) {
                                    item.isLike = 0
                                    // Clamps at zero: a count of 0 stays 0 instead of going to -1,
                                    // while 5 becomes 4.
                                    item.countLike =
                                        if (item.countLike > 0) item.countLike - 1 else 0
                                    LiveEventBus.get<Any>("event_update_info_stream_item")
                                        .post(item)
                                }
                            }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * On a successful star, marks starredItem as collected and stores the primary key of the first
     * returned record; a null or empty list stores null as the key while still setting
     * collectStatus to 1.
     */
    private val collectObserver = Observer<Resource2<List<StarResponseModel>?>> {
        when (it?.status) {
            ResultState.SUCCESS -> {
                val temp = viewModel?.starredItem
                val key = it.data?.let { list ->
                    if (list.isNotEmpty()) list[0].otsInfo.primaryKey else null
                }
                if (temp is InfoStreamListItem) {
                    if (temp.collectStatus != 1) {
                        temp.collectStatus = 1
                    }
                    temp.primaryKey = key
                    LiveEventBus.get<Any>("event_update_info_stream_item").post(temp)
                }
            }
            else -> {}
        }
    }

    /**
     * On success, clears collectStatus and primaryKey on favoriteItem and posts it; any other
     * state leaves the item unchanged.
     */
    private val cancelCollectObserver = Observer<Resource2<Any?>> {
        when (it?.status) {
            ResultState.SUCCESS -> {
                val temp = viewModel?.favoriteItem
                if (temp is InfoStreamListItem) {
                    if (temp.collectStatus != 0) {
                        temp.collectStatus = 0
                    }
                    temp.primaryKey = null
                    LiveEventBus.get<Any>("event_update_info_stream_item").post(temp)
                }
            }
            else -> {}
        }
    }


    /**
     * Drives the list and the status views from the feed's page results; the empty and error
     * screens appear only when the adapter has no items, so a failed later load keeps the rows
     * already shown.
     */
    private val loadingObserver by lazy {
        Observer<Resource2<BasePagerData<List<InfoStreamListItem>?>?>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    adapter.onDataLoaded(it)
                    // Copies this page's pagination onto the feed view model; a null data sets it
                    // to null.
                    presenter?.pagination = it.data?.pagination
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // An empty list after loading means the topic has no posts: this shows the
                    // empty image and text and hides the refresh button.
                    if (adapter.isEmpty()) {
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ImageView>(R.id.iv_status)
                            ?.setBackgroundResource(R.drawable.ic_emptyview_default)
                        view?.findViewById<TextView>(R.id.btn_refresh)?.visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.textMsg)
                            ?.text = getText(R.string.not_content)
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.GONE
                    }
                }
                // The spinner shows only while loading into an empty list; loads that append to
                // existing rows show no spinner.
                ResultState.LOADING -> {
                    view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                        View.GONE
                    if (adapter.isEmpty()) {
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                            View.VISIBLE
                    }
                }
                ResultState.ERROR -> {
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // Network error screen with a refresh button, which setListeners wires to
                    // presenter.refresh.
                    if (adapter.isEmpty()) {
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ImageView>(R.id.iv_status)
                            ?.setBackgroundResource(R.drawable.ic_networkview_default)
                        view?.findViewById<TextView>(R.id.btn_refresh)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.textMsg)
                            ?.text = getText(R.string.error_network)
                    }
                }
                else -> {}
            }
        }
    }


    override fun getContentViewId(): Int = R.layout.fragment_topic_detail_post

    /**
     * Order matters: the RecyclerView must have its manager and adapter before observeData calls
     * refresh, which uses requireView and scrolls the list.
     */
    override fun onLazyLoad() {
        setupRecyclerView()
        observeData()
        setListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled or failed login returns here without replaying anything; lastItem and
        // pendingPost stay set until the next tap overwrites them.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // login requested before praising
            1397 -> {
                // Replays the like with the same isLike test as onCollectToggled, so a post that
                // is already liked gets unliked.
                lastItem?.apply {
                    if (isLike != 0) {
                        viewModel?.unlikePost(this, PraiseType.INFO_STREAM)
                    } else {
                        viewModel?.likePost(this, PraiseType.INFO_STREAM)
                    }
                }
            }
            // login requested before collecting
            1398 -> {
                (pendingPost as? InfoStreamListItem)?.apply {
                    // Same choice as onLikeToggled: a collected post goes to toggleStar, and any
                    // other post is starred with the post resource key and source tag.
                    if (collectStatus == 1) {
                        viewModel?.toggleStar(this)
                    } else {
                        viewModel?.starPost(this, ResourceType.POST.key, "index_flow")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards the destroy to the shared ad manager, as onResume below forwards resume.
        AdManagerHolder.instance.onDestroy()
    }

    private fun setupRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = this@TopicDetailPostFragment.layoutManager
            // Puts a dp_10 gap between rows, drawn in the background color.
            addItemDecoration(
                ListDividerDecoration(
                    this@TopicDetailPostFragment.resources.getDimensionPixelSize(R.dimen.dp_10),
                    this@TopicDetailPostFragment.resources.getColor(R.color.color_background)
                )
            )
            adapter = this@TopicDetailPostFragment.adapter
        }
    }

    private fun observeData() {
        // Expects both keys as newInstance puts them; when there are no arguments, the defaults of
        // hot type and empty topic id remain.
        arguments?.apply {
            showType = getSerializable(KEY_SHOW_TYPE) as DetailType
            topicId = getString(KEY_TOPIC_ID, "")
        }
        activity?.apply {
            viewModel = ViewModelProviders.of(this).get(InfoStreamViewModel::class.java)
        }
        activity?.apply {
            // Exhaustive over DetailType, so each type maps to exactly one feed view model, which
            // is also activity-scoped.
            presenter = when (showType) {
                DetailType.TYPE_HOT -> ViewModelProviders.of(this).get(HotFeedViewModel::class.java)
                DetailType.TYPE_NEW -> ViewModelProviders.of(this).get(NewFeedViewModel::class.java)
            }
        }
        // The topic id has to reach the feed view model before refresh below asks it to load.
        presenter?.setTopicId(topicId)

        // Each subscription is tied to this fragment's lifecycle as owner.
        viewModel?.likeState?.observe(this, likeObserver)
        viewModel?.unlikeState?.observe(this, cancelLikeObserver)
        viewModel?.starResult?.observe(this, collectObserver)
        viewModel?.starOperationState?.observe(this, cancelCollectObserver)
        presenter?.pages?.observe(this, loadingObserver)

        // Loads the first page and resets the scroll position.
        refresh()
    }

    @Suppress("CascadeIf")
    private fun setListeners() {
        observeEventBus()
        // Handlers for item actions: each records the post and checks for an access token before
        // calling the view model, or falls back to login with a request code that onActivityResult
        // matches.
        adapter.setListener(object : InfoStreamActionListener {
            override fun onLikeToggled(post: InfoStreamListItem) {
                // The star state decides the action: collectStatus 1 sends the post to toggleStar,
                // and any other value sends it to starPost.
                val isStar = post.collectStatus == 1
                pendingPost = post
                if (UserPreference.INSTANCE.hasAccessToken()) {
                    if (isStar) {
                        viewModel?.toggleStar(post)
                    } else {
                        viewModel?.starPost(post, ResourceType.POST.key, "index_flow")
                    }
                } else {
                    showToast(getString(R.string.please_login))
                    LoginActivity.companion.startFromFragment(
                        this@TopicDetailPostFragment, 1398
                    )
                }
            }

            // Builds the share payload for one post and shows ShareDialog; ShareCountListener
            // bumps the share count when the dialog reports a share.
            override fun onShareClicked(post: InfoStreamListItem) {
                val dialog = ShareDialog()
                dialog.setCallback(ShareCountListener(post))
                val bundle = Bundle()

                // The thumbnail is the first attachment's thumb if its lowercased type is one of
                // the listed image or video types, so PNG matches png; otherwise it is the
                // author's avatar, which is also used when there are no attachments.
                val thumb = (if ((post.imgs?.size ?: 0) > 0) {
                    when (post.imgs?.firstOrNull()?.type?.toLowerCase()) {
                        "gif", "jpg", "mp4", "png", "jpeg" -> {
                            post.imgs?.firstOrNull()?.thumb
                        }
                        else -> {
                            post.author?.avatar
                        }
                    }
                } else {
                    post.author?.avatar
                })

                // TextUtils.isEmpty treats null and empty content alike; either one falls back to
                // a title built from the author's nickname.
                val content = if (TextUtils.isEmpty(post.content)) {
                    String.format(getString(R.string.share_post_title), post.author?.nickname())
                } else {
                    post.contentFormat()
                }
                val shareWebItem = ShareWebItem(
                    "https://app.example/share/post?id=${post.postId}",
                    thumb,
                    getString(R.string.share_title),
                    content,
                    post.postId ?: "",
                    "resource"
                )
                bundle.putSerializable(
                    "extra",
                    shareWebItem
                )
                // The dialog receives the web item under extra and the share type under type.
                bundle.putString("type", "resource")
                dialog.arguments = bundle
                // When the fragment has no activity, no dialog is shown.
                activity?.supportFragmentManager?.apply {
                    dialog.show(this, "share")
                }
            }

            override fun onCollectToggled(post: InfoStreamListItem) {
                // This handler does the praise action: a post with a non-zero isLike is unliked,
                // and any other post is liked.
                val canPraise = post.isLike != 0
                lastItem = post
                if (UserPreference.INSTANCE.hasAccessToken()) {
                    if (canPraise) {
                        viewModel?.unlikePost(post, PraiseType.INFO_STREAM)
                    } else {
                        viewModel?.likePost(post, PraiseType.INFO_STREAM)
                    }
                } else {
                    showToast(getString(R.string.please_login))
                    LoginActivity.companion.startFromFragment(
                        this@TopicDetailPostFragment, 1397
                    )
                }
            }
        })

        // Retry from the error screen reloads the feed without the scroll reset that refresh()
        // adds.
        view?.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
            presenter?.refresh()
        }

        view?.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            addOnChildAttachStateChangeListener(VideoAttachListener())
            addOnScrollListener(object : AutoPlayScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Prefetch rule: asks for the next page when at most one row remains below the
                    // last visible one; with 20 items, position 17 gives 20, which is not above
                    // 20, while 18 gives 21 and triggers, again on each later scroll event.
                    val lastVisibleItem = this@TopicDetailPostFragment.layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = this@TopicDetailPostFragment.adapter.getItemCount()
                    if (lastVisibleItem + 3 > totalItemCount) {
                        presenter?.loadNextPage()
                    }
                }
            })
        }
    }

    private fun refresh() {
        presenter?.refresh()
        // requireView throws when there is no view, so refresh is only valid once the view exists;
        // scrolling to position 0 shows the reloaded data from the top.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }

    private fun observeEventBus() {
        // A single path for redrawing a changed item: the like, star and share updates posted in
        // this code all end in adapter.updateItem.
        LiveEventBus.get<Any>("event_update_info_stream_item")
            .observe(this, Observer<Any> {
                if (it is InfoStreamListItem) {
                    adapter.updateItem(it)
                }
            })
        LiveEventBus.get<Any>("event_update_image_collect")
            .observe(this, Observer<Any> {
                if (it is ImageCollectModel) {
                    // Routes image-collect changes by what ImageCollectUpdater.getImageUrl
                    // returns: flow_post updates the posts in the adapter's data and flow_comment
                    // updates comment lists; other values are ignored.
                    when (ImageCollectUpdater.getImageUrl(it)) {
                        "flow_post" -> {
                            adapter.data?.apply {
                                ImageCollectUpdater.updateInfoStreamItems(
                                    it, this
                                )
                            }
                        }
                        "flow_comment" -> {
                            adapter.data?.apply {
                                ImageCollectUpdater.updateCommentList(
                                    it, this
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        AdManagerHolder.instance.onResume()
    }

    override fun onVisible() {
        super.onVisible()
        // Applies the video image display setting each time the page becomes visible.
        Jzvd.setVideoImageDisplayType(2)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Leaving the page stops audio playback and releases all video players, so nothing keeps
        // playing off-screen.
        PlayerManager.getInstance().stop()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroyView() {
        // Removes the scroll listeners, including the one that requests next pages, while the view
        // is still reachable and before super tears it down.
        view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.clearOnScrollListeners()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_SHOW_TYPE = "key_show_type"
        private const val KEY_TOPIC_ID = "key_topic_id"

        enum class DetailType {
            TYPE_HOT, TYPE_NEW
        }

        /**
         * Packs the type and topic id under the keys that observeData reads back.
         */
        fun newInstance(
            showType: DetailType,
            topicId: String
        ): TopicDetailPostFragment {
            val fragment = TopicDetailPostFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_SHOW_TYPE, showType)
            bundle.putString(KEY_TOPIC_ID, topicId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
