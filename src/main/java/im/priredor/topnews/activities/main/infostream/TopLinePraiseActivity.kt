/*
 * Shows a paged list of one user's posts, picked by the user id and feed type in the launch
 * extras, and lets the viewer like, star, share, copy and open them. onCreate connects
 * FeedViewModel, which loads and pages the list, and InfoStreamViewModel, whose like, unlike and
 * star results are observed and written back into the shared PersonalPageAdapter. When an action
 * first needs login or another screen, the clicked post is kept in pendingItem or pendingData.
 * onActivityResult then finishes that action, matched by the request code it was started with.
 * Audio and video playback stop on pause, and video is released again on destroy.
 */
package im.priredor.topnews.activities.main.infostream

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.widget.list.ListDividerDecoration
import app.comment.reply.OkDialog
import app.comment.reply.PersonalPageAdapter
import app.collect.ImageCollectUpdater
import app.crop.ShareDialog
import app.audio.player.PlayerManager
import app.network.api.ResultState
import app.network.api.Resource2
import app.result.showToast
import app.result.showToastResource
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import app.viewmodel.FeedViewModel
import app.viewmodel.InfoStreamViewModel
import cn.jzvd.Jzvd
import h.a.b.g.b0.video.AutoPlayScrollListener
import h.a.b.g.b0.video.VideoAttachListener
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.star.ImageCollectModel
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.voice.ShareWebItem

class TopLinePraiseActivity : SuperActivity() {
    companion object Launcher {
        val TAG: String = TopLinePraiseActivity::class.java.simpleName

        /**
         * Stores the target user id, feed type and title under the keys "userId", "type" and
         * "title". onCreate and updateToolbarTitle read them back by these exact keys, so renaming
         * only one side leaves the screen with a null id or the default type 0.
         */
        fun start(context: Context, targetUserId: String, feedType: Int, title: String) {
            var intent = Intent(context, TopLinePraiseActivity::class.java)
            intent.putExtra("userId", targetUserId)
            intent.putExtra("type", feedType)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Read once, on the first tap of the empty-state publish button. A null value is not equal to
     * 0, so a missing cache entry blocks posting just as a nonzero count does.
     */
    private val uploadTimes: Int? by lazy {
        CacheManager.getInstance().getInt(SettingKey.UPLOAD_TIMES)
    }
    /**
     * Post held across a login or detail-screen round trip. Reply, video, item and comments clicks
     * set it, and onActivityResult reads it for request codes 1397 and 1399.
     */
    private var pendingItem: InfoStreamListItem? = null
    /**
     * Set only by collect clicks, so like and open clicks do not overwrite a star that is waiting
     * on login with request 1398. When the result arrives, only an InfoStreamListItem is acted on.
     */
    private var pendingData: Any? = null

    /**
     * Kept in a field because the scroll listener asks it for the last visible position to decide
     * when to load more.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(this@TopLinePraiseActivity)
    }

    private lateinit var viewModel: FeedViewModel
    private lateinit var infoStreamViewModel: InfoStreamViewModel

    /**
     * Set in onCreate by comparing the feed's user id with the logged-in user's id. It only
     * decides which empty-state message and button listObserver shows.
     */
    private var isSelfPage = true
    /**
     * Created lazily on first access. A long press passes the pressed text to a confirm dialog,
     * and only the dialog's OK button copies that text to the clipboard as plain text, shows a tip
     * and closes the dialog.
     */
    private val adapter by lazy {
        PersonalPageAdapter(this@TopLinePraiseActivity).apply {
            longPressCallback = ParamAction {
                val copyDialog = OkDialog().apply {
                    setOkListener {
                        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setPrimaryClip(ClipData.newPlainText("content", it))
                        showToastResource(R.string.tips_copy)
                        dismiss()
                    }
                }
                copyDialog.show(supportFragmentManager, "CopyDialog")
            }
        }
    }

    /**
     * Held in a field, unlike the other observers, so onDestroy can remove this exact instance
     * from likeState. A SUCCESS with data true marks praisedItem as liked in the adapter, and a
     * SUCCESS with false or null data changes nothing. An ERROR shows the server message, or a
     * generic one when that message is null.
     */
    private val praiseStateObserver by lazy {
        Observer<Resource2<Boolean>> {
            it?.run {
                when (status) {
                    ResultState.SUCCESS -> {
                        if (data == true) {
                            infoStreamViewModel.praisedItem?.run {
                                adapter.updateLike(this, true)
                            }
                        }
                    }

                    ResultState.ERROR -> {
                        showToast(message ?: getString(R.string.unknown_error))
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Must run after the feed type is set on viewModel, because the lateinit field has to be
     * assigned and the title depends on the type. Type 1 formats the title extra into the praise
     * string; every other type formats it into the top-line string.
     */
    fun updateToolbarTitle() {
        val title = intent.getStringExtra("title")
        if (viewModel.getFeedType() != 1) {
            findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                toolbar.title = String.format(getString(R.string.what_top_line), title)
            }
        } else {
            findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                toolbar.title = String.format(getString(R.string.what_get_praise), title)
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.top_line_praise_activity

    /**
     * Finishes actions that were paused for another screen, matching on the request code each one
     * was started with.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Back from the login started by onReplyClick: repeats the same like or unlike
                // choice on the held post, now that a token exists.
                1397 -> {
                    pendingItem?.let { item ->
                        if (item.isLike == 1) {
                            infoStreamViewModel.likePost(item, PraiseType.INFO_STREAM)
                        } else {
                            infoStreamViewModel.unlikePost(item, PraiseType.INFO_STREAM)
                            PingbackClient.getInstance().sendItemLike(item.postId, "mpg")
                        }
                    }
                }
                // Back from the login started by onCollectClick: collectStatus 1 goes through
                // toggleStar and any other status through starPost, the same as the logged-in
                // branch.
                1398 -> {
                    pendingData?.let {
                        if (it is InfoStreamListItem) {
                            if (it.collectStatus == 1) {
                                infoStreamViewModel.toggleStar(it)
                            } else {
                                infoStreamViewModel.starPost(it, ResourceType.POST.key, "index_flow")
                            }
                        }
                    }
                }
                // Back from the detail screen opened by an item or comments click. OK marks the
                // held post as liked, while a cancel, handled below, marks it as not liked.
                1399 -> {
                    pendingItem?.let {
                        adapter.updateLike(it, true)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            when (requestCode) {
                1399 -> {
                    pendingItem?.let {
                        adapter.updateLike(it, false)
                    }
                }
            }
        } else if (requestCode == 4010 && resultCode == 4011) {
            var newCollected = data?.getSerializableExtra("imagechanged")
            if (newCollected is ImageCollectModel) {
                var collectActivity: String? = ImageCollectUpdater.getImageUrl(newCollected)
                collectActivity?.also {
                    if (it == "flow_comment") {
                        adapter.data?.let { list ->
                            ImageCollectUpdater.updateCommentList(newCollected, list)
                        }
                    } else if (it == "flow_post") {
                        adapter.data?.let { list ->
                            ImageCollectUpdater.updateInfoStreamItems(newCollected, list)
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, the video player used the press and the activity
        // stays open; otherwise the activity finishes.
        if (Jzvd.backPress()) return else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FeedViewModel::class.java)
        infoStreamViewModel = ViewModelProviders.of(this).get(InfoStreamViewModel::class.java)
        // The user id must be set before the next line computes isSelfPage from it.
        viewModel.setUid(intent.getStringExtra("userId"))
        isSelfPage = viewModel.getUid() == UserPreference.INSTANCE.getUserId()
        viewModel.setFeedType(intent.getIntExtra("type", 0))
        updateToolbarTitle()
        // likeState uses the stored observer so onDestroy can remove it. The observers below are
        // inline and depend on the activity lifecycle passed to observe.
        infoStreamViewModel.likeState.observe(this, praiseStateObserver)
        // Works like praiseStateObserver but for unlikes, except that errors are ignored here.
        infoStreamViewModel.unlikeState.observe(this, Observer {
            it?.run {
                when (status) {
                    ResultState.SUCCESS -> {
                        if (data == true) {
                            infoStreamViewModel.praisedItem?.run {
                                adapter.updateLike(this, false)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // On success, the primary key of the first returned record, if there is one, becomes the
        // collect id stored on the row; an empty or null list stores null. The row comes from
        // starredItem, not pendingData, so it follows whichever post the view model last starred.
        infoStreamViewModel.starResult.observe(this, Observer {
            it?.run {
                when (status) {
                    ResultState.SUCCESS -> {
                        val item = infoStreamViewModel.starredItem
                        var collectId: String? = null
                        if (!data.isNullOrEmpty()) {
                            collectId = data[0].otsInfo.primaryKey
                        }
                        if (item is InfoStreamListItem) {
                            adapter.updateCollect(item, true, collectId)
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // Follows toggleStar on an already-starred post. Success clears the row's starred state
        // and its collect id.
        infoStreamViewModel.starOperationState.observe(this, Observer {
            it?.run {
                if (status == ResultState.SUCCESS) {

                    val item = infoStreamViewModel.favoriteItem
                    if (item is InfoStreamListItem) {
                        adapter.updateCollect(item, false, null)
                    }
                }
            }
        })

        // listObserver is declared further down but is lazy, so this first access creates it.
        // refreshFeed then starts loading the first page.
        viewModel.getFeedLiveData().observe(this, listObserver)
        viewModel.refreshFeed()

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // Adds a divider between rows, sized by margin_4 and colored by cEEEEEE.
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(ListDividerDecoration(resources.getDimensionPixelSize(R.dimen.margin_4), resources.getColor(R.color.cEEEEEE), 0, 0))
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

        adapter.setListener(object : PersonalPageAdapter.OnItemActionListener {

            // Logged out: the post is held and login starts with 1397 so onActivityResult can
            // retry. Logged in: isLike 1 calls likePost, and any other value calls unlikePost and
            // sends a like pingback.
            override fun onReplyClick(data: InfoStreamListItem) {
                pendingItem = data
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    showToast(getString(R.string.please_login))
                    LoginActivity.startForResult(this@TopLinePraiseActivity, 1397)
                } else {
                    if (data.isLike == 1) {
                        infoStreamViewModel.likePost(data, PraiseType.INFO_STREAM)
                    } else {
                        infoStreamViewModel.unlikePost(data, PraiseType.INFO_STREAM)
                        PingbackClient.getInstance().sendItemLike(data.postId, "mpg")
                    }
                }
            }

            // Only holds the post for a later result; it starts no screen itself.
            override fun onVideoClick(data: InfoStreamListItem) {
                pendingItem = data
            }

            override fun onCommentLongClick(commentListItem: CommentListItem) {
            }

            // Opens the detail screen with request 1399 and argument 2, where the comments click
            // passes 1. Request 1399 makes onActivityResult update the held post's like state on
            // return. A post with a null id opens nothing and sends no pingback.
            override fun onItemClick(data: InfoStreamListItem) {
                pendingItem = data
                data.postId?.let {
                    InfoStreamDetailActivity.LAUNCHER.start(this@TopLinePraiseActivity, it, 1399, 2, "mpg")
                    PingbackClient.getInstance().sendViewDetail(data.postId, "mpg", null)
                }
            }

            override fun onVoiceLongClick(data: InfoStreamListItem) {
            }

            override fun onCommentsClick(data: InfoStreamListItem) {
                pendingItem = data
                data.postId?.let {
                    InfoStreamDetailActivity.LAUNCHER.start(this@TopLinePraiseActivity, it, 1399, 1, "mpg")
                    PingbackClient.getInstance().sendViewDetail(data.postId, "mpg", null)
                }
            }

            // Same login-then-retry pattern as onReplyClick, but it uses pendingData and request
            // 1398.
            override fun onCollectClick(data: InfoStreamListItem) {
                pendingData = data
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    showToast(getString(R.string.please_login))
                    LoginActivity.startForResult(this@TopLinePraiseActivity, 1398)
                } else {
                    if (data.collectStatus == 1) {
                        infoStreamViewModel.toggleStar(data)
                    } else {
                        infoStreamViewModel.starPost(data, ResourceType.POST.key, "index_flow")
                    }
                }
            }

            // Builds a ShareWebItem and passes it to ShareDialog through its arguments under
            // "extra". The adapter's updateShare runs only when the dialog reports a share through
            // onShare.
            override fun onShareClick(data: InfoStreamListItem) {

                val dialog = ShareDialog()
                dialog.setCallback(object : ShareDialog.ShareCallback {
                    override fun onShare() {
                        adapter.updateShare(data)
                    }

                })
                val bundle = Bundle()
                // A null image list counts as zero images, so the avatar branch is taken.
                val imageNumber = data?.imgs?.size ?: 0
                // Media posts share the first item's thumbnail, everything else the author's avatar
                val link = if (imageNumber > 0) {
                    // The match uses exact spellings, so a first item of type "jpg" shares its
                    // thumb, while "Gif" or "webp" falls back to the author's avatar.
                    when (data?.imgs?.firstOrNull()?.type) {
                        "GIF", "JPG", "MP4", "PNG", "gif", "jpg", "mp4", "png", "JPEG", "jpeg" -> {
                            data?.imgs?.firstOrNull()?.thumb
                        }
                        else -> data?.author?.avatar
                    }

                } else {
                    data?.author?.avatar
                }
                // Posts with empty or null content share a title built from the author's nickname;
                // all others share their formatted content.
                val content = if (TextUtils.isEmpty(data?.content)) {
                    String.format(
                        getString(R.string.share_post_title),
                        data?.author?.nickname()
                    )
                } else {
                    data?.contentFormat()
                }
                val url = "https://mobile.example/share/post?id=" + data?.postId
                bundle.putSerializable(
                    "extra",
                    ShareWebItem(
                        url,
                        link,
                        getString(R.string.share_title_infostream),
                        content,
                        data?.postId ?: "",
                        "mpg"
                    )
                )
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "share")
            }
        })

        // The attach listener and AutoPlayScrollListener handle per-row video playback. onScrolled
        // adds paging on top and calls super first so that playback handling still runs.
        findViewById<RecyclerView>(R.id.recyclerView)?.addOnChildAttachStateChangeListener(VideoAttachListener())
        findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(object : AutoPlayScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires while the last visible position is within two rows of the end. With 20
                // items, position 17 gives 20, which is not more than 20, so nothing happens;
                // position 18 gives 21 and calls loadMore. It runs on every scroll event while
                // this holds.
                if (layoutManager.findLastVisibleItemPosition() + 3 > adapter.itemCount) {
                    viewModel.loadMore()
                }
            }
        })

        // Pull to refresh reloads from the first page. listObserver turns the spinner off on
        // success or error.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            viewModel.refreshFeed()
        }
    }

    /**
     * Handles every page result. SUCCESS stores the pagination for loadMore and passes the whole
     * resource to the adapter. It then shows either the list or, when the adapter is empty, an
     * empty state chosen by isSelfPage and the feed type. ERROR shows the retry state only when
     * nothing has loaded yet, so a failed load-more leaves the current rows on screen.
     */
    private val listObserver by lazy {
        Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> { resource ->
            resource?.run {
                when (status) {
                    ResultState.SUCCESS -> {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                        viewModel.setPagination(data?.pagination)
                        adapter.onDataLoaded(this)
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        if (!adapter.isEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_status).setBackgroundResource(R.drawable.img_null_person)
                            // On the user's own page, type 0 offers the publish button. Other
                            // types on the own page, and all pages of other users, hide the button
                            // and only change the message.
                            if (isSelfPage) {
                                findViewById<TextView>(R.id.btn_refresh)?.visibility = View.VISIBLE
                                if (viewModel.getFeedType() == 0) {
                                    findViewById<TextView>(R.id.textMsg).text = getString(R.string.empty_text_no_message_for_personal)
                                    findViewById<TextView>(R.id.btn_refresh)?.text = getText(R.string.publish_my_message)
                                } else {
                                    findViewById<TextView>(R.id.textMsg).text = getString(R.string.empty_text_no_like_for_personal)
                                    findViewById<TextView>(R.id.btn_refresh)?.visibility = View.GONE
                                }
                                // This listener stays on the button after it is set. The ERROR
                                // branch replaces it with a reload whenever it shows the button
                                // again.
                                findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
                                    // Any upload count other than 0, including a missing one,
                                    // shows a toast instead of opening the post editor with
                                    // request 1367.
                                    if (uploadTimes != 0) {
                                        showToastResource(R.string.cannnot_post_topic)
                                    } else {
                                        PingbackClient.getInstance().sendRawPingback("fl_postbtn_click.gif", "refer", "mainpage")
                                        CreatePostActivity.openFromActivity(this@TopLinePraiseActivity, 1367)
                                    }
                                }
                            } else {
                                findViewById<TextView>(R.id.btn_refresh)?.visibility = View.GONE
                                if (viewModel.getFeedType() == 0) {
                                    findViewById<TextView>(R.id.textMsg).text = getString(R.string.other_no_work)
                                } else {
                                    findViewById<TextView>(R.id.textMsg).text = getString(R.string.other_no_like)
                                }
                            }
                        }
                    }

                    ResultState.ERROR -> {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        if (adapter.isEmpty()) {
                            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.textMsg).text = getString(R.string.data_error)
                            findViewById<ImageView>(R.id.iv_status).setBackgroundResource(R.drawable.img_no_internet)
                            findViewById<TextView>(R.id.btn_refresh)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_refresh)?.text = getText(R.string.load_again)
                            findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
                                viewModel.refreshFeed()
                            }
                        }
                    }

                    // Hides only the status panel; the list and the spinner keep their current
                    // visibility.
                    ResultState.LOADING -> {
                        findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Removes the stored observers and clears the scroll listeners before releasing all Jzvd
     * videos; super.onDestroy runs last.
     */
    override fun onDestroy() {
        infoStreamViewModel.likeState.removeObserver(praiseStateObserver)
        viewModel.getFeedLiveData().removeObserver(listObserver)
        findViewById<RecyclerView>(R.id.recyclerView)?.clearOnScrollListeners()
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    /**
     * Stops audio and releases all videos as the activity is paused, so nothing keeps playing
     * behind another screen.
     */
    override fun onPause() {
        PlayerManager.getInstance().stop()
        Jzvd.releaseAllVideos()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.setVideoImageDisplayType(2)
    }
}
