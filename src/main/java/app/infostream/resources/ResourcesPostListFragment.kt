/*
 * Shows the resource post feed in a RecyclerView and handles its paging, pull-to-refresh, like,
 * collect, share and detail flows. Two view models scoped to the host activity do the work.
 * listViewModel delivers pages through infoStreamLiveData, and listObserver merges them into
 * InfoStreamAdapter. actionViewModel runs the like and collect requests, and their LiveData
 * results are written back to the adapter's rows. Setup happens in onLazyLoad, which builds the
 * layout manager, attaches the adapter and listener, registers the observers and starts the first
 * load through a delayed handler message. Actions that need a login store their item first, so
 * onActivityResult can replay them once LoginActivity returns OK.
 */
package app.infostream.resources

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerManager
import h.a.b.i.callbacks.Action
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import app.common.Logger
import app.result.showToast
import app.result.showToastResource
import app.network.api.Resource2
import app.network.api.ResultState
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import app.crop.BaseFragment
import app.crop.ShareDialog
import app.collect.ImageCollectUpdater
import app.comment.reply.FeedAdHelper
import app.ui.widget.list.ListDividerDecoration
import app.comment.reply.OkDialog
import h.a.b.g.b0.video.AutoPlayScrollListener
import h.a.b.g.b0.video.VideoAttachListener
import app.viewmodel.InfoStreamViewModel
import app.viewmodel.InfoStreamViewModel2
import cn.jzvd.Jzvd
import com.priredor.kkadvertise.platform.AdManagerHolder
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.star.ImageCollectModel
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.star.StarResponseModel
import im.priredor.topnews.repository.def.voice.ShareWebItem
import java.lang.ref.WeakReference
import java.util.Locale

class ResourcesPostListFragment : BaseFragment() {
    companion object {
        /**
         * Request codes for LoginActivity and the detail screens; onActivityResult checks
         * requestCode against them to decide which action to replay after login.
         */
        private const val REQUEST_CODE_PRAISE = 1397
        private const val REQUEST_CODE_STAR = 1398
        private const val REQUEST_CODE_DETAIL = 1399
        /**
         * Unlike the codes above, this value is compared with the result code in onActivityResult,
         * not the request code.
         */
        private const val UPDATE_POST_ITEM = 1500

        fun create(): ResourcesPostListFragment = ResourcesPostListFragment()
    }

    private var listViewModel: InfoStreamViewModel2? = null
    private var actionViewModel: InfoStreamViewModel? = null

    /**
     * Posts the delayed first load from startRefresh; it holds the fragment only weakly, so a
     * pending message does not keep a destroyed fragment alive.
     */
    private val handler = FragmentHandler(this)

    /**
     * Set while the refresh toast animation runs, so a second page arriving mid-animation does not
     * start a second AnimatorSet on the same view.
     */
    private var toastAnimating = false

    /**
     * The row last opened, played or liked; onActivityResult uses it for REQUEST_CODE_PRAISE to
     * repeat the like or unlike after login.
     */
    private var selectedItem: InfoStreamListItem? = null

    /**
     * The row whose collect button was last tapped; kept as Any and type-checked again in
     * onActivityResult before the collect is replayed.
     */
    private var pendingItem: Any? = null // 收藏的对象

    class FragmentHandler(frag: ResourcesPostListFragment) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<ResourcesPostListFragment> = WeakReference(frag)
        override fun handleMessage(msg: Message) {
            val frag = activityRef.get()
            if (frag != null) {
                // 0x4c4 is the only code posted here, by startRefresh; the fragment is looked up
                // first because the message may arrive after it has been collected.
                if (msg.what == 0x4c4) {
                    frag.listViewModel?.loadOlder()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Built lazily so `this` and childFragmentManager are ready when first used; a long press on a
     * row opens a confirm dialog that copies that row's text.
     */
    private val adapter by lazy {
        InfoStreamAdapter(this).apply {
            setLongClickCallback(object : ParamAction<String> {
                override fun invoke(content: String) {

                    val dialog = OkDialog().apply {
                        setOkListener(object : Action {
                            override fun invoke() {

                                // If the fragment has no context, the clipboard is null and
                                // nothing is copied, yet the copied toast still shows.
                                val clipboard = this@ResourcesPostListFragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                                val textCd = ClipData.newPlainText("content", content)
                                clipboard?.setPrimaryClip(textCd)
                                showToastResource(R.string.copied)
                                dismiss()
                            }
                        })
                    }
                    dialog.show(childFragmentManager, "ResourcesPostListFragment")
                }
            })
        }
    }

    /**
     * Handles likeState only; on success with true it marks actionViewModel.praisedItem as liked,
     * and on error it toasts the server message or falls back to unknown_error.
     */
    private val boolObserver by lazy {
        object : Observer<Resource2<Boolean>?> {
            override fun onChanged(res: Resource2<Boolean>?) {
                if (res != null) {
                    when (res.status) {
                        ResultState.SUCCESS -> {
                            if (res.data == true) {
                                if (actionViewModel?.praisedItem != null) {
                                    adapter.updateLike(actionViewModel!!.praisedItem!!, true)
                                }
                            }
                        }
                        ResultState.LOADING -> {
                        }
                        ResultState.ERROR -> {
                            var msg = res.message
                            if (msg == null) {
                                msg = getString(R.string.unknown_error)
                            }
                            showToast(msg!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges each page result into the adapter and drives the progress bar, refresh spinner,
     * empty/status layout and refresh toast from its status.
     */
    private val listObserver by lazy {
        object : Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>?> {
            override fun onChanged(res: Resource2<BasePagerData<List<InfoStreamListItem>>>?) {
                Logger.logInfo("ResourcesPostListFragment","====onData===")
                when (res?.status) {
                    ResultState.LOADING -> {
                        // With no rows yet, the full-screen progress bar is used; with rows, the
                        // pull spinner is used instead, and only when the view model's keyword is
                        // "down".
                        if (adapter.isEmpty()) {
                            view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
                            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                        } else {
                            val type = listViewModel?.keyword
                            if ("down" == type) {
                                if (view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 0) {
                                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
                                }
                                view?.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
                            }
                        }
                    }
                    ResultState.ERROR -> {
                        view?.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

                        // An error only changes the screen when there is nothing to show; an
                        // existing list stays as it is and only the spinner stops.
                        if (adapter.isEmpty()) {
                            adapter.setPagerData(res)

                            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                            if (res.data?.data == null || ((res.data?.data?.size == 0))) {
                                view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.net_status_tips)
                            }
                        }
                    }
                    ResultState.SUCCESS -> {
                        // 添加广告
                        activity?.let {
                            // The page's ad rows get their ad views here, and those without one are
                            // dropped, before its list is read below. The refresh toast counts only
                            // the rows that are not ads.
                            FeedAdHelper.addInfoStreamAds(it, res)
                        }

                        // A "down" page is a refresh whose rows go on top; any other direction is
                        // handed to adapter.onPagerData unchanged.
                        if (res.data?.pagination?.direct == "down") {
                            val newDataList = res.data!!.data
                            if (newDataList != null) {
                                val oldDataList = adapter.data
                                if (newDataList.isNotEmpty()) {
                                    animateRefreshToast()
                                    requireView().findViewById<TextView>(R.id.tv_refresh_toast).visibility = View.VISIBLE
                                    // Counts only non-ad rows, e.g. 6 rows of which 1 has type
                                    // "ad" give 5 in the hint; animateRefreshToast runs before the
                                    // text is set, and the text is updated even when an animation
                                    // is already running.
                                    requireView().findViewById<TextView>(R.id.tv_refresh_toast).text = String.format(getString(R.string.toast_resources_hint), newDataList.count { it.type != "ad" })
                                } else {
                                    animateRefreshToast()
                                    requireView().findViewById<TextView>(R.id.tv_refresh_toast).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_refresh_toast).text = getString(R.string.no_more_content)
                                    // 暂无更多内容
                                    PingbackClient.getInstance().sendPingback("fl_nomore.gif")
                                }

                                // The first old row becomes the LAST_LOOK marker before the merge,
                                // so the adapter can show where the previous refresh ended.
                                if (oldDataList?.isNotEmpty() == true) {
                                    val findItem = oldDataList.firstOrNull()
                                    if (findItem != null) {
                                        CacheManager.instance.put(SettingKey.LAST_LOOK, findItem.postId)
                                        adapter.resetLastLook()
                                    }

                                    // 新数据放在旧数据前面
                                    res.data!!.data = newDataList + oldDataList
                                }
                            }
                            // setPagerData receives the whole merged list, e.g. 5 new plus 20 old
                            // rows give 25 rows with the new ones first; with an empty old list
                            // the new page is used as is.
                            adapter.setPagerData(res)
                        } else {
                            adapter.onPagerData(res)
                        }

                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                        view?.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)

                        // The page's pagination goes back to the view model so the next loadOlder
                        // or loadNewer continues from it.
                        listViewModel?.setPagination(res.data?.pagination)
                        if (adapter.isEmpty()) {
                            view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.common_status_no_news)
                        } else {
                            view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Shows the spinner and scrolls to the top at once, but the load itself starts 400 ms later
     * through the handler's 0x4c4 message.
     */
    private fun startRefresh() {
        view?.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        if (view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0 > 0) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
        }
        handler.sendEmptyMessageDelayed(0x4c4, 400)
    }

    /**
     * Slides the toast down 150 px over 500 ms, holds it there for 2000 ms (the second animator
     * goes from 150 to 150), then slides it back over 500 ms, so about 3 s in all; at the end it
     * is hidden and the flag is cleared.
     */
    private fun animateRefreshToast() {
        if (toastAnimating) {
            return
        }
        val textView = view?.findViewById<TextView>(R.id.tv_refresh_toast)
        textView?.let {
            val set = AnimatorSet()

            val animator1 = ObjectAnimator.ofFloat(textView, "translationY", 150f)
            animator1.duration = 500

            val animator2 = ObjectAnimator.ofFloat(textView, "translationY", 150f)
            animator2.duration = 2000

            val animator3 = ObjectAnimator.ofFloat(textView, "translationY", 0f)
            animator3.duration = 500

            set.playSequentially(animator1, animator2, animator3)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    textView.visibility = View.GONE
                    toastAnimating = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    toastAnimating = true
                }
            })
            set.start()
        }
    }

    /**
     * Row callbacks from InfoStreamAdapter; the opening ones record selectedItem and send a
     * pingback, and those that need an account send the user to LoginActivity with a request code.
     */
    private val listener = object : InfoStreamAdapter.ItemActionListener {

        // Opens the detail screen with from = 2; only a row with a postId opens anything or sends
        // the view-detail pingback.
        override fun onItemClick(item: InfoStreamListItem) {
            selectedItem = item
            item.postId?.let {
                InfoStreamDetailActivity.LAUNCHER.open(this@ResourcesPostListFragment, it, REQUEST_CODE_DETAIL, from = 2, isAutoPlay = false, channelId = "resource")

                PingbackClient.getInstance().sendViewDetail(
                    item.postId,
                    "resource",
                    null
                )
            }
        }

        // Relies on layoutManager, which is only assigned in onLazyLoad, so this callback must not
        // fire before that has run.
        override fun onLastLookClick() {
            listViewModel?.loadOlder()
            layoutManager.scrollToPosition(0)

            PingbackClient.getInstance().sendRefresh("lastread")
        }

        override fun onCommentClick(item: InfoStreamListItem) {
            selectedItem = item
            item.postId?.let {
                // Same as onItemClick except from = 1, the value the detail screen receives for
                // the comment entry.
                InfoStreamDetailActivity.LAUNCHER.open(this@ResourcesPostListFragment, it, REQUEST_CODE_DETAIL, from = 1, isAutoPlay = false, channelId = "resource")

                PingbackClient.getInstance().sendViewDetail(
                    item.postId,
                    "resource",
                    null
                )
            }
        }

        // Builds a ShareWebItem for the row and shows ShareDialog on the activity's fragment
        // manager; the share count rises only when the dialog reports a share through onShare.
        override fun onRepostClick(item: InfoStreamListItem?) {

            val shareDialog = ShareDialog().apply {
                setCallback(object : ShareDialog.ShareCallback {
                    override fun onShare() {
                        adapter.increaseShareCount(item)
                    }

                })
            }

            val bundle = Bundle()

            val imageCount = item?.imgs?.size ?: 0
            var url: String? = null
            // The thumbnail is used only when the first image's lowercased type is in the list,
            // e.g. "JPG" becomes "jpg" and uses its thumb; no images or a type like "webp" fall
            // back to the author's avatar.
            val isImage = if (imageCount > 0) {
                when (item?.imgs?.firstOrNull()?.type?.lowercase(Locale.getDefault())) {
                    "jpg", "png", "jpeg", "gif", "mp4" -> {
                        url = item?.imgs?.firstOrNull()?.thumb
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
            if (!isImage) {
                url = item?.author?.getAvatar()
            }

            // An empty content gives share_post_title formatted with the author's nickname;
            // otherwise the formatted content is used as the title.
            val title =
                if (TextUtils.isEmpty(item?.content)) {
                    String.format(getString(R.string.share_post_title), item?.author?.nickname())
                } else {
                    item?.contentFormat()
                }
            val shareWebItem = ShareWebItem(
                "https://mobile.example/share/post?id=" + item?.postId,
                url,
                getString(R.string.repost_dynamics),
                title,
                item?.postId ?: "",
                "resource"
            )

            bundle.putSerializable("extra", shareWebItem)
            bundle.putString("type", "resource")

            shareDialog.arguments = bundle

            activity?.supportFragmentManager?.let {
                shareDialog.show(it, "share")
            }
        }

        // collectStatus 1 sends toggleStar and any other value sends starPost; without a token the
        // item is kept in pendingItem so the same choice is made after login.
        override fun onCollectClick(item: InfoStreamListItem) {
            val isLiked = item.collectStatus == 1
            pendingItem = item
            if (UserPreference.INSTANCE.hasAccessToken()) {
                if (isLiked) {
                    actionViewModel?.toggleStar(item)
                } else {
                    actionViewModel?.starPost(item, ResourceType.POST.key, "index_flow")
                }
            } else {
                showToast(getString(R.string.please_login))
                LoginActivity.companion.startFromFragment(this@ResourcesPostListFragment, REQUEST_CODE_STAR)
            }
        }

        // Sends a like or unlike by the row's isLike (non-zero means liked); despite the
        // callback's name it does no sharing, and only the like path sends the like pingback.
        override fun onShareClick(data: InfoStreamListItem) {
            val isLiked = data.isLike != 0
            selectedItem = data
            if (UserPreference.INSTANCE.hasAccessToken()) {
                if (isLiked) {
                    actionViewModel?.unlikePost(data, PraiseType.INFO_STREAM)
                } else {
                    actionViewModel?.likePost(data, PraiseType.INFO_STREAM)
                    // 点赞
                    PingbackClient.getInstance().sendItemLike(data.postId, "resource")
                }
            } else {
                showToast(getString(R.string.please_login))
                LoginActivity.companion.startFromFragment(this@ResourcesPostListFragment, REQUEST_CODE_PRAISE)
            }
        }

        override fun onCommentItemClick(comment: CommentListItem) {
        }

        override fun onVoiceLongClick(data: InfoStreamListItem) {
        }

        // Both branches open VideoPlayDetailActivity for the post; only the non-full branch passes
        // full explicitly, as false.
        override fun onVideoToggle(item: InfoStreamListItem?, full: Boolean) {
            selectedItem = item
            item?.postId?.let {
                if (full) {
                    VideoPlayDetailActivity.open(this@ResourcesPostListFragment, it, ReplyItem.Type.POST.toString(), REQUEST_CODE_DETAIL)
                } else {
                    VideoPlayDetailActivity.open(this@ResourcesPostListFragment, it, ReplyItem.Type.POST.toString(), REQUEST_CODE_DETAIL, full)
                }

                PingbackClient.getInstance().sendViewInbox(
                    item.postId,
                    "resource",
                    "video"
                )

            }
        }

    }

    /**
     * Assigned in onLazyLoad; the scroll listener and onLastLookClick read it, so touching it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Dispatches on resultCode first: RESULT_OK replays a login-gated action by request code,
        // while UPDATE_POST_ITEM and 4011 are result codes returned by other screens.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_STAR -> {
                        // Repeats onCollectClick's decision for the stored row; nothing is sent if
                        // the user left before tapping collect.
                        pendingItem?.let {
                            if (it is InfoStreamListItem) {
                                if (it.collectStatus == 1) {
                                    actionViewModel?.toggleStar(it)
                                } else {
                                    actionViewModel?.starPost(
                                        it,
                                        ResourceType.POST.key,
                                        "index_flow"
                                    )
                                }
                            }
                        }
                    }
                    REQUEST_CODE_PRAISE -> {
                        selectedItem?.let {
                            if (it.isLike != 0) {
                                actionViewModel?.unlikePost(it, PraiseType.INFO_STREAM)
                            } else {
                                actionViewModel?.likePost(it, PraiseType.INFO_STREAM)
                                PingbackClient.getInstance().sendItemLike(it.postId, "resource")
                            }
                        }
                    }
                }
            }
            UPDATE_POST_ITEM -> {
                // The returned "POST" extra replaces the adapter's matching row, so changes made
                // on the detail screen show in the list.
                val data = intent?.getSerializableExtra("POST")
                data?.let {
                    if (it is InfoStreamListItem) {
                        adapter.syncItem(it)
                    }
                }
            }
            4011 -> {
                when(requestCode) {
                    // 收藏页面回调
                    4010 -> {
                        val data = intent?.getSerializableExtra("imagechanged")
                        if (data is ImageCollectModel) {
                            // The key returned by ImageCollectUpdater.getImageUrl picks whether
                            // comment rows or post rows in the adapter are updated; any other key
                            // leaves the list alone.
                            when(ImageCollectUpdater.getImageUrl(data)) {
                                "flow_comment" -> {
                                    // 评论
                                    adapter.data?.let { list ->
                                        ImageCollectUpdater.updateCommentList(data, list)
                                    }
                                }
                                "flow_post" -> {
                                    adapter.data?.let { list ->
                                        ImageCollectUpdater.updateInfoStreamItems(data, list)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the activity's store, so other fragments of the same activity
        // share their state; with no activity both stay null and every later call is skipped.
        activity?.let {
            actionViewModel = ViewModelProviders.of(it).get(InfoStreamViewModel::class.java)
            listViewModel = ViewModelProviders.of(it).get(InfoStreamViewModel2::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManagerHolder.instance.onDestroy("ad_feed")
    }

    /**
     * The scroll listeners and both fragment-owned observers are dropped with the view, so
     * onLazyLoad can attach them again to a new view without stacking scroll listeners.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.clearOnScrollListeners()
        actionViewModel?.likeState?.removeObserver(boolObserver)
        listViewModel?.infoStreamLiveData?.removeObserver(listObserver)
    }

    /**
     * Stops audio and releases every Jzvd player when the page is hidden, so no video keeps
     * playing off screen.
     */
    override fun onInvisible() {
        PlayerManager.instance.stop()
        Jzvd.releaseAllVideos()
        super.onInvisible()
    }

    override fun onResume() {
        super.onResume()
        AdManagerHolder.instance.onResume("ad_feed")
    }

    override fun onVisible() {
        super.onVisible()
        Jzvd.setVideoImageDisplayType(2);
    }

    /**
     * Called instead of view setup in onCreate, so every view lookup here needs the view to exist;
     * the first load is also triggered from here.
     */
    override fun onLazyLoad() {
        view?.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            it.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    listViewModel?.loadOlder()
                    // 下拉
                    PingbackClient.getInstance().sendRefresh("dropdown")
                }
            })
        }

        layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            ListDividerDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.divider_height
                ), resources.getColor(R.color.colorDivider)
            )
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // The listener must be set here, because adapter callbacks such as onLastLookClick depend
        // on layoutManager, which is assigned just above.
        adapter.setListener(listener)

        // These observers get no callbacks while the fragment is stopped. The shared ones use the
        // fragment as lifecycle owner; the others use the view's and go with it.
        actionViewModel?.likeState?.observe(this, boolObserver)
        // Clears the like flag on praisedItem after a successful unlike; loading and error results
        // change nothing.
        actionViewModel?.unlikeState?.observe(viewLifecycleOwner, object : Observer<Resource2<Boolean>?> {
            override fun onChanged(res: Resource2<Boolean>?) {
                if (res != null) {
                    when (res.status) {
                        ResultState.SUCCESS -> {
                            if (res.data == true) {
                                if (actionViewModel?.praisedItem != null) {
                                    adapter.updateLike(actionViewModel!!.praisedItem!!, false)
                                }
                            }
                        }
                        ResultState.LOADING -> {
                        }
                        ResultState.ERROR -> {
                        }
                    }
                }
            }
        })
        actionViewModel?.starResult?.observe(viewLifecycleOwner, object : Observer<Resource2<List<StarResponseModel>?>?> {
            override fun onChanged(result: Resource2<List<StarResponseModel>?>?) {
                when (result?.status) {
                    ResultState.SUCCESS -> {
                        val item =
                            actionViewModel?.starredItem
                        // The first response's primaryKey is stored on the row so it can be used
                        // later; an empty or null result list gives null.
                        val primaryKey = if (result.data?.isNotEmpty() == true) {
                            result.data!![0].otsInfo.primaryKey
                        } else {
                            null
                        }
                        if (item is InfoStreamListItem) {
                            adapter.updateCollect(item, true, primaryKey)
                        }
                    }
                    else -> {}
                }
            }
        })
        // A successful star operation marks favoriteItem as not collected, whichever row it is;
        // rows that are not InfoStreamListItem are ignored.
        actionViewModel?.starOperationState?.observe(viewLifecycleOwner, object : Observer<Resource2<Any?>?> {
            override fun onChanged(result: Resource2<Any?>?) {
                when (result?.status) {
                    ResultState.SUCCESS -> {
                        val item =
                            actionViewModel?.favoriteItem
                        if (item is InfoStreamListItem) {
                            adapter.updateCollect(item, false, null)
                        }
                    }
                    else -> {}
                }
            }
        })
        listViewModel?.infoStreamLiveData?.observe(this, listObserver)
        // The first load starts here, once the observers are registered, so its LOADING and
        // SUCCESS results reach listObserver.
        startRefresh()
        view?.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
            listViewModel?.loadOlder()
        }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addOnChildAttachStateChangeListener(VideoAttachListener())

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object :
            AutoPlayScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loads more when the last visible position plus 3 exceeds itemCount; with 20
                // items, position 17 gives 20 (no load) and 18 gives 21 (load). Each scroll event
                // that meets this sets the cursor from the last row's timestamp and calls
                // loadNewer.
                if (layoutManager.findLastVisibleItemPosition() + 3 > adapter.itemCount) {
                    val item = adapter.data?.lastOrNull()
                    item?.timestamp?.let {
                        val cursor = it
                        listViewModel?.setCursor(cursor)
                    }
                    listViewModel?.loadNewer()
                }
            }
        })
    }

    /**
     * The layout supplied here must contain every view ID looked up in this fragment, such as
     * recyclerView, swipeRefreshLayout, tv_refresh_toast and the status views.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_resource_post_list
    }
}
