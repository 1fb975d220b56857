/*
 * Shows one video from the feed, loaded through the video view model by the "subId" extra. When
 * that load succeeds the player is set up, and the player's buttons are wired to like, comment,
 * share and the description screen. Like, unlike, follow, collect and report results come back
 * through LiveData observers, which update the player and publish the item with setResult. If the
 * user is not logged in, a login screen is started with a request code, and onActivityResult
 * replays the action using state saved earlier (isUnlikeAction, replayPraiseOnLogin). The comment
 * panel and reply dialog are fragments, and the report menus are views inflated from ViewStubs.
 * These are opened and closed in show/hide pairs, and isReportShowing blocks overlapping menu
 * animations.
 */
package im.priredor.topnews.activities.main.infostream

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.jzvd.Jzvd

import com.google.gson.Gson
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.tencent.tauth.Tencent

import cn.jzvd.JZMediaManager

import app.chat.MobileBindHelper
import h.a.b.i.ui.pingback.PingbackClient
import app.audio.player.AudioRecorder
import app.audio.player.PlayerManager
import app.network.api.Resource2
import app.network.api.ResultState as Status
import app.permission.PermissionHelper
import app.storage.StoragePaths
import app.comment.HtmlContentDialog
import app.comment.reply.CommentReplyDialog
import app.comment.reply.CommentReplyFragment
import app.comment.reply.ShareDialogFragment2
import h.a.b.g.widget.mention.MentionUser
import app.text.span.range.TextRange
import app.text.html.impl.HtmlTextConverter
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.viewmodel.PersonalPageViewModel
import app.viewmodel.CommentViewModel
import app.viewmodel.FollowViewModel2
import app.viewmodel.InfoStreamViewModel as VideoDetailViewModel
import app.dialog.common.ConfirmDialog

import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.custom.video.PraiseView
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2
import im.priredor.topnews.activities.main.infostream.at.AtUserListActivity
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.Follow
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.infostream.VideoItem
import im.priredor.topnews.repository.def.voice.ShareWebItem

import java.io.File
import java.util.ArrayList

/** The id of the video shown, as the detail listeners read it. */
val VideoDetailViewModel.videoId: String?
    get() = sourceId

/**
 * Video detail screen, opened for result. Whenever the like state changes it sets result code 1500
 * with the updated video as an InfoStreamListItem, which the feeds read, under "POST". It also hosts
 * the comment panel, the reply dialog and the report menus.
 */
class VideoPlayDetailActivity : SuperActivity() {

    /**
     * Set to true when a login started with request code 1394, 1397 or 1398 returns RESULT_OK.
     */
    private var needRefresh = false

    companion object {
        /**
         * Also used as the fragment tag of the HtmlContentDialog shown when posting a comment is
         * not allowed.
         */
        val TAG = VideoPlayDetailActivity::class.java.simpleName

        /**
         * Puts only "subId" and "type" on the intent, so isMute falls back to its default of true.
         */
        fun launchFromFragment(context: Fragment, data: String, type: String, requestCode: Int) {
            val intent = Intent(context.context, VideoPlayDetailActivity::class.java)
            intent.putExtra("subId", data)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as above, but also puts the caller's mute choice under "is_mute", which the screen
         * reads lazily through isMute.
         */
        fun launchFromFragment(context: Fragment, data: String, type: String, requestCode: Int, isMute : Boolean) {
            val intent = Intent(context.context, VideoPlayDetailActivity::class.java)
            intent.putExtra("subId", data)
            intent.putExtra("type", type)
            intent.putExtra("is_mute", isMute)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Activity variant of the launcher without a mute flag; the result comes back to the
         * calling activity's onActivityResult.
         */
        fun launchFromActivity(context: Activity, data: String, type: String, requestCode: Int) {
            val intent = Intent(context, VideoPlayDetailActivity::class.java)
            intent.putExtra("subId", data)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Activity variant that also puts the mute choice under "is_mute".
         */
        fun launchFromActivity(context: Activity, data: String, type: String, requestCode: Int, isMute : Boolean) {
            val intent = Intent(context, VideoPlayDetailActivity::class.java)
            intent.putExtra("subId", data)
            intent.putExtra("type", type)
            intent.putExtra("is_mute", isMute)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Launch API of the feeds and lists. Every entry opens the screen for result; a trailing
         * Boolean is the "is_mute" extra, and without it the screen starts muted.
         */
        @JvmField
        val launcher = Launcher()

        /**
         * The same Launcher instance as launcher, available under a second name.
         */
        @JvmField
        val LAUNCHER = launcher

        /**
         * The aliases below add no logic: each one forwards its arguments unchanged to
         * launchFromActivity or launchFromFragment, and overloads with isMute pick the variant
         * that writes "is_mute".
         */
        fun launch(context: Activity, data: String, type: String, requestCode: Int) =
            launchFromActivity(context, data, type, requestCode)

        fun start(context: Activity, data: String, type: String, requestCode: Int) =
            launchFromActivity(context, data, type, requestCode)

        fun start(context: Activity, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromActivity(context, data, type, requestCode, isMute)

        fun start(context: Fragment, data: String, type: String, requestCode: Int) =
            launchFromFragment(context, data, type, requestCode)

        fun start(context: Fragment, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromFragment(context, data, type, requestCode, isMute)

        fun open(context: Fragment, data: String, type: String, requestCode: Int) =
            launchFromFragment(context, data, type, requestCode)

        fun open(context: Fragment, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromFragment(context, data, type, requestCode, isMute)

        fun startForResult(context: Fragment, data: String, type: String, requestCode: Int) =
            launchFromFragment(context, data, type, requestCode)

        fun startForResultWithFlag(context: Fragment, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromFragment(context, data, type, requestCode, isMute)

        /** True once the player has a data source, i.e. the first video load set it up. */
        fun isPlayerReady(activity: VideoPlayDetailActivity): Boolean =
            activity.findViewById<VideoPlayerPlay2>(R.id.video_player)?.jzDataSource != null

        /** The mute choice from the intent, sent with the video URL as "VolumeNum". */
        fun getVolumeNum(activity: VideoPlayDetailActivity): Boolean = activity.isMute

        /**
         * Returns the lateinit view model, so calling it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        fun getVideoViewModel(activity: VideoPlayDetailActivity): VideoDetailViewModel = activity.viewModel

        /**
         * Null until onCreate assigns it from ViewModelProviders.
         */
        fun getCommentViewModel(activity: VideoPlayDetailActivity): CommentViewModel? = activity.replyViewModel

        /** Follows or unfollows [author], as the follow button on the player does. */
        fun followAuthor(activity: VideoPlayDetailActivity, author: AuthorItem?) = activity.handleAuthorFollow(author)

        /** Puts [content] on the clipboard and confirms with a toast. */
        fun copyComment(activity: VideoPlayDetailActivity, content: String) = activity.copyToClipboard(content)

        /** Closes the comment action menu (reply / copy / delete / report). */
        fun hideInputArea(activity: VideoPlayDetailActivity) = activity.hideReportMenu()

        /**
         * Opens the comment panel of the current video when [show] is true and it is not open
         * yet; otherwise closes it.
         */
        fun toggleCommentArea(activity: VideoPlayDetailActivity, show: Boolean) {
            // hideCommentPanel also restores the player to full size on every call, and returns
            // true only if a visible comment fragment was hidden. Example: with show = true and
            // the panel already open, wasOpen is true, so the panel ends up closed rather than
            // reopened.
            val wasOpen = activity.hideCommentPanel()
            if (show && !wasOpen) {
                // If sourceId is null, nothing is opened.
                activity.viewModel.sourceId?.let { activity.showCommentPanel(it, true) }
            }
        }
    }

    /** Holder of the launch entries, reachable as [launcher] / [LAUNCHER]. */
    class Launcher {
        /**
         * Each entry forwards to the companion function with the same arguments: launch takes an
         * Activity, while start and startWithMute take a Fragment.
         */
        fun launch(context: Activity, data: String, type: String, requestCode: Int) =
            launchFromActivity(context, data, type, requestCode)

        fun launch(context: Activity, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromActivity(context, data, type, requestCode, isMute)

        fun start(context: Fragment, data: String, type: String, requestCode: Int) =
            launchFromFragment(context, data, type, requestCode)

        fun startWithMute(context: Fragment, data: String, type: String, requestCode: Int, isMute: Boolean) =
            launchFromFragment(context, data, type, requestCode, isMute)
    }

    /**
     * Nullable, but set in onCreate; every use goes through a safe call.
     */
    private var replyViewModel: CommentViewModel? = null
    /**
     * Its sourceId is the id the comment panel, reports and description screen work on;
     * showCommentPanel overwrites it with the postId it is given.
     */
    private lateinit var viewModel: VideoDetailViewModel
    /**
     * Handles follow and unfollow requests from handleAuthorFollow; its two result LiveData are
     * observed in onCreate.
     */
    private var followViewModel: FollowViewModel2? = null

    /**
     * Read again on every access, so it is null until the video item loads and follows later
     * reloads of viewModel.videoItem.
     */
    val videoItem
        get() = viewModel.videoItem.value?.data

    /**
     * Used for the follow retry from the 50109 confirm dialog; its unfollowLiveData observer
     * updates the player's follow state.
     */
    private lateinit var blackViewModel: PersonalPageViewModel

    /**
     * Starts as true. togglePraise recomputes it on every tap, and the 1397 login branch reads it
     * to choose between unlikePost and likePost.
     */
    private var isUnlikeAction = true
    /** True when the pending 1397 login was started by togglePraise. */
    private var replayPraiseOnLogin = false
    /**
     * Set to true when a report menu or panel starts opening, and when an in or out animation
     * starts. Cleared when those animations end. The show and hide methods return early while it
     * is true, so taps during an animation are dropped.
     */
    private var isReportShowing: Boolean = false

    /**
     * Read once, on first access. The default of true applies when the launcher overload without
     * isMute was used.
     */
    private val isMute by lazy {
        intent.getBooleanExtra("is_mute", true)
    }

    /**
     * Observer for likeState. On success with true and a VideoItem as praisedItem, it
     * calls toggleLike(true) and publishes the returned item as the result. The unlikeState
     * observer does the same with toggleLike(false).
     */
    private val statusObserver by lazy {
        Observer<Resource2<Boolean>> {
            when (it?.status) {
                Status.SUCCESS -> {
                    if (it.data == true) {
                        val viewModel = viewModel
                        if (viewModel.praisedItem != null) {
                            val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player).toggleLike(true)
                            val praisedItem = viewModel.praisedItem
                            if (praisedItem is VideoItem) {
                                setResultItem(tempVideo)
                            }
                        }
                    }
                }
                // Error results show the server message, or R.string.unknown_error when there is
                // none.
                Status.ERROR -> {
                    val message = it.message ?: getString(R.string.unknown_error)
                    showToast(message)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Out animation for the report reason panel. When it ends it hides root_container_report and
     * clears the flag, so the panel can open again.
     */
    private val reportOutAnimation by lazy {
        AnimationUtils.loadAnimation(this, com.netease.nim.uikit.R.anim.widget_dialog_out_up).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                // Looked up at the end of the animation, because the container only exists once
                // the ViewStub has been inflated.
                override fun onAnimationEnd(animation: Animation) {
                    val rootContainer =
                        findViewById<RelativeLayout>(R.id.root_container_report)
                    rootContainer?.visibility = View.GONE
                    isReportShowing = false
                }

                override fun onAnimationStart(animation: Animation) {
                    isReportShowing = true
                }
            })
        }
    }

    /**
     * One shared in animation for both the report reason panel and the comment action menu. Its
     * end clears isReportShowing so a later hide call is accepted.
     */
    private val dialogInAnimation by lazy {
        AnimationUtils.loadAnimation(this, com.netease.nim.uikit.R.anim.widget_dialog_in_up).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    isReportShowing = false
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
        }
    }

    /**
     * Out animation for the comment action menu. Its end hides root_container, the menu's
     * backdrop.
     */
    private val dialogOutAnimation by lazy {
        AnimationUtils.loadAnimation(this, com.netease.nim.uikit.R.anim.widget_dialog_out_up).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    val rootContainer = findViewById<RelativeLayout>(R.id.root_container)
                    rootContainer?.visibility = View.GONE
                    isReportShowing = false
                }

                override fun onAnimationStart(animation: Animation) {
                    isReportShowing = true
                }
            })
        }
    }

    /**
     * On RESULT_OK, it dispatches by request code to replay what started the login or picker.
     * Non-OK results reach only the 1399 branch or the share branch, because every OK result is
     * handled by the first branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 1394 comes from the login prompts in onSend and handleAuthorFollow. Reloading
                // the personal page feeds the personalPage observer, which goes on with the
                // comment submission using the CommentView contents.
                1394 -> {
                    needRefresh = true
                    replyViewModel?.loadPersonalPage()
                    viewModel.unsubscribeFeed()
                }
                // 1395 comes from the login prompt of the share dialog's download action, so the
                // download is retried.
                1395 -> downloadImage()
                3001 -> {
                    // 3001 is the mention picker started by onMentionClick. A missing or
                    // non-Follow extra ends the handling, and a null uid or nickname becomes "".
                    val user = data?.getSerializableExtra("AT_USER") as? Follow ?: return
                    val id = user.uid ?: ""
                    val nickname = user.nickname() ?: ""
                    findViewById<CommentView>(R.id.comment_container).addAtUser(MentionUser(nickname, id))
                }
                // 10023 is the gallery picker started by onAddImage; the picked images go into the
                // comment box.
                10023 ->
                    findViewById<CommentView>(R.id.comment_container)?.handlePickedImages(data)
                // Replays the praise path stored in isUnlikeAction. The report and delete login
                // prompts use this code too, but only refresh the feed here.
                1397 -> {
                    needRefresh = true
                    val viewModel = viewModel
                    // Read before the reload, which empties videoItem until the answer comes.
                    val item = videoItem
                    viewModel.unsubscribeFeed()
                    if (item != null && replayPraiseOnLogin) {
                        // Uses the choice made before the login. Example: if the item had isLike 1
                        // when tapped, isUnlikeAction is true and unlikePost is sent.
                        if (isUnlikeAction) {
                            viewModel.unlikePost(item, PraiseType.INFO_STREAM)
                        } else {
                            viewModel.likePost(item, PraiseType.INFO_STREAM)
                        }
                    }
                }
                // 1398 comes from the login prompt of the share dialog's collect action.
                1398 -> {
                    needRefresh = true
                    val viewModel = viewModel
                    // Read before the reload, which empties videoItem until the answer comes.
                    val item = videoItem
                    viewModel.unsubscribeFeed()

                    // With no media item there is nothing to collect, so the handling stops here.
                    val image = item?.imgs?.firstOrNull() ?: return
                    // A collectStatus of 1 goes to toggleStar; any other value goes to starVideo
                    // with the "flow_post" source.
                    if (image.collectStatus == 1) {
                        viewModel.toggleStar(image, item?.postId)
                    } else {
                        viewModel.starVideo(image, item?.postId!!, "flow_post")
                    }
                }
                // 1399 is the description screen started from tv_video_desc. An OK result marks
                // the player as liked and publishes the item; any other result marks it as unliked
                // (branch below).
                1399 -> {
                    if (videoItem != null) {
                        val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player).toggleLike(true)
                        setResultItem(tempVideo)
                    }
                }
            }
        } else if (requestCode == 1399) {
            if (videoItem != null) {
                val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player).toggleLike(false)
                setResultItem(tempVideo)
            }
        } else if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103
                || requestCode == 11104) {
            // Reached for the codes 10103, 10104, 11103 and 11104 with a non-OK result code.
            // Without data it only shows the share-success toast; with data it hands the result to
            // the Tencent SDK.
            if (data == null) {
                showToastResource(R.string.share_success)
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null)
            }
        }
    }

    /**
     * Builds the share payload from the current videoItem. The image is the first media item's
     * thumb when its type is JPEG, JPG, PNG, GIF or MP4 (compared upper-cased), and the author's
     * avatar otherwise. The text is the post's formatted content, or the share_post_title template
     * filled with the author's nickname when the content is empty.
     */
    private fun showShareDialog() {
        val shareDialog = ShareDialogFragment2()
        val bundle = Bundle()
        val shareUrl = "https://share.example/share/post?id=${videoItem?.postId}"
        val shareImg = when (videoItem?.imgs?.firstOrNull()?.type?.toUpperCase()) {
            "JPEG", "JPG", "PNG", "GIF" -> videoItem?.imgs?.firstOrNull()?.thumb
            "MP4" -> videoItem?.imgs?.firstOrNull()?.thumb
            else -> videoItem?.author?.avatar
        }
        val content = if (TextUtils.isEmpty(videoItem?.content))
            String.format(getString(R.string.share_post_title), videoItem?.author?.nickname())
        else {
            videoItem?.contentFormat()
        }
        bundle.putSerializable("extra",
                ShareWebItem(shareUrl, shareImg, getString(R.string.share_post_content), content
                        , videoItem?.postId ?: "", "detail"))

        bundle.putString("type", "detail")
        shareDialog.arguments = bundle

        // The author of the post gets INVISIBLE (hidden, but still taking space) for the report
        // entry; every other viewer gets VISIBLE.
        shareDialog.setReportVisibility(if (UserPreference.INSTANCE.getUserId() == videoItem?.author?.uid) View.INVISIBLE else View.VISIBLE)
        shareDialog.setShareListener(object : ShareDialogFragment2.OnShareListener {
            // Logged in, it collects or uncollects the first media item in the same way as the
            // 1398 branch. Logged out, it starts login with 1398, and onActivityResult then
            // replays the action.
            override fun onCollect() {
                if (UserPreference.INSTANCE.hasAccessToken()) {
                    val image = videoItem?.imgs?.firstOrNull()
                            ?: return
                    if (image.collectStatus == 1) {
                        viewModel.toggleStar(image, videoItem?.postId)
                    } else {
                        viewModel.starVideo(image, videoItem?.postId!!, "flow_post")
                    }
                } else {
                    val content = getString(R.string.please_login)
                    showToast(content)
                    LoginActivity.launch(this@VideoPlayDetailActivity, 1398)
                }
            }

            // Ignored while a report menu is opening or animating.
            override fun onReport() {
                if (!isReportShowing) {
                    showReportPanel()
                }
            }

            // Raises the share count shown on the player.
            override fun onShared() {
                findViewById<VideoPlayerPlay2>(R.id.video_player).increaseShareCount()
            }

            // Logged out, it starts login with 1395, and onActivityResult then calls downloadImage
            // again.
            override fun onDownload() {
                if (UserPreference.INSTANCE.hasAccessToken()) {
                    downloadImage()
                } else {
                    LoginActivity.launch(this@VideoPlayDetailActivity, 1395)
                }
            }
        })
        // The dialog shows the collected state only when the first media item has collectStatus 1.
        shareDialog.setCollected(videoItem?.imgs?.firstOrNull()?.collectStatus == 1)
        shareDialog.show(supportFragmentManager, "videoShare")
    }

    private fun playPraise() {
        findViewById<PraiseView>(R.id.praise_animal).playPraiseAnimation()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_video_play_detail
    }

    /**
     * Portrait restores the colored status bar fitted to the window with keyboard adjustment, as
     * in onCreate. Landscape hides the status bar so the video has the full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ImmersionBar.with(this).reset().statusBarColor(R.color.video_detail_status_bar).fitsSystemWindows(true)
                    .keyboardEnable(true).init()
            Configuration.ORIENTATION_LANDSCAPE -> ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).reset().statusBarColor(R.color.video_detail_status_bar).fitsSystemWindows(true)
                .keyboardEnable(true).init()

        // ViewModelProviders scopes all four view models to this activity, so they outlive
        // configuration changes. They must exist before any observer below is attached.
        blackViewModel = ViewModelProviders.of(this).get(PersonalPageViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(VideoDetailViewModel::class.java)
        replyViewModel = ViewModelProviders.of(this).get(CommentViewModel::class.java)
        followViewModel = ViewModelProviders.of(this).get(FollowViewModel2::class.java)


        // If the extra is missing, subId and sourceId are null, and the comment and description
        // taps then do nothing.
        val subId = intent.getStringExtra("subId")
        viewModel.sourceId = subId
        // The same call the login branches in onActivityResult use to load the item again.
        viewModel.unsubscribeFeed()

        viewModel.videoItem.observe(this, Observer {
            when (it?.status) {
                // VideoDataObserver sets up the player (mute header, follow click) or refreshes it.
                Status.SUCCESS -> VideoDataObserver(this).onChanged(it)
                // Load errors only show a toast, and the player stays as it was.
                Status.ERROR -> showToast(it.message ?: getString(R.string.unknown_error))
                else -> {
                }
            }
        })

        // Each click target on the player is optional, so a target missing from the layout simply
        // gets no listener.
        val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player)
        tempVideo.flVideoPraiseClick?.let { view ->
            view.setOnThrottledClickListener {
                // false means an unlike sends unlikePost, instead of only playing the animation.
                togglePraise(false)
            }
        }
        tempVideo.flVideoCommentClick?.let { view ->
            view.setOnThrottledClickListener {
                viewModel.sourceId?.let {
                    showCommentPanel(
                        it,
                        true
                    )
                }
            }
        }
        tempVideo.flVideoShareClick?.let { view ->
            view.setOnThrottledClickListener { showShareDialog() }
        }
        // The panel is keyed by the loaded item's postId, which showCommentPanel also writes into
        // sourceId. The reply hint is set to the author's nickname.
        tempVideo.tvSendClick?.let { view ->
            view.setOnThrottledClickListener {
                val data = viewModel.videoItem.value?.data
                showCommentPanel(data?.postId, true)
                val commentView = findViewById<CommentView>(R.id.comment_container)
                commentView?.setReplyHint(data?.author?.nickname())
            }
        }
        // Opens the description screen with request code 1399; its result toggles the like state
        // in onActivityResult.
        findViewById<VideoPlayerPlay2>(R.id.video_player)?.findViewById<TextView>(R.id.tv_video_desc)?.let { view ->
            view.setOnThrottledClickListener {
                viewModel.sourceId?.let {
                    InfoStreamDetailActivity.LAUNCHER
                        .startFromActivity(this@VideoPlayDetailActivity, it, 1399)
                }
            }
        }

        // Attaches the comment observers and the CommentView listener; comment_container must
        // already be in the inflated layout.
        observeViewModels()
        viewModel.likeState.observe(this, statusObserver)
        viewModel.unlikeState.observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    if (it.data == true) {
                        val viewModel = viewModel
                        if (viewModel.praisedItem != null) {
                            val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player).toggleLike(false)
                            val praisedItem = viewModel.praisedItem

                            if (praisedItem is VideoItem) {
                                setResultItem(tempVideo)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    val message = it.message ?: getString(R.string.unknown_error)
                    showToast(message)
                }
                else -> {
                }
            }
        })
        // Any message on reportState is shown as a toast, whatever its status.
        viewModel.reportState.observe(this, Observer {
            it?.message?.let { message -> showToast(message) }
        })
        // On error code 50109 it asks for confirmation and, on OK, has blackViewModel call
        // updateFollow("follow") for the author. Error code 50107 shows the message, and other
        // error codes show nothing. On success the player's follow state is updated from
        // relationStatus, or follow_failed is shown.
        followViewModel?.followResultLiveData?.observe(this, Observer {
            when (it?.status) {
                Status.ERROR -> {
                    val code = it.code
                    if (code == 50109) {
                        val confirmDialog = ConfirmDialog()
                        confirmDialog.setIcon(R.drawable.ic_follow_dailog)
                        confirmDialog.setTitle(it.message)
                        confirmDialog.setLeftBtnText(getString(R.string.cancel))
                        confirmDialog.setRightBtnText(getString(R.string.yes))
                        confirmDialog.setActionListener(object : ConfirmDialog.ActionListener {
                            override fun onCancel() = Unit

                            override fun onOk() {
                                val uid = viewModel.videoItem.value?.data?.author?.uid
                                uid?.let {
                                    blackViewModel.setUid(uid)
                                    blackViewModel.updateFollow("follow")
                                }
                            }
                        })
                        confirmDialog.show(supportFragmentManager, "pullblack")
                    } else if (code == 50107) {
                        val message = it.message ?: getString(R.string.unknown_error)
                        showToast(message)
                    }
                }
                Status.SUCCESS -> {
                    val result = it.data ?: return@Observer

                    if (result.isSuccess()) {
                        val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player)
                        tempVideo.setFollowStatus(result.relationStatus)
                    } else {
                        showToast(getString(R.string.follow_failed))
                    }
                }
                else -> {
                }
            }
        })

        // Reads only the data, so any status that carries a result is handled, and a null result
        // is ignored.
        followViewModel?.unfollowResultLiveData?.observe(this, Observer {
            val result = it?.data ?: return@Observer

            if (result.isSuccess()) {
                val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player)
                tempVideo.setFollowStatus(result.relationStatus)
            } else {
                showToast(getString(R.string.unfollow_failed))
            }
        })

        // Applies relationStatus to the player only when the result reports success; the follow
        // retry from the 50109 dialog is the only call into blackViewModel here.
        blackViewModel.unfollowLiveData.observe(this, Observer {
            when (it?.status) {
                Status.ERROR -> {
                    val message = it.message ?: getString(R.string.unknown_error)
                    showToast(message)
                }
                Status.SUCCESS -> {
                    val result = it.data
                    if (result != null && result.isSuccess()) {
                        val tempVideo = findViewById<VideoPlayerPlay2>(R.id.video_player)
                        tempVideo.setFollowStatus(result.relationStatus)
                    }
                }
                else -> {
                }
            }
        })
        // Mutates the first media item of videoItem, so nothing changes if that is null. The
        // primary key comes from the first entry of the response.
        viewModel.starResult.observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    val image = videoItem?.imgs?.firstOrNull()
                    image?.collectStatus = 1
                    image?.primaryKey = it.data?.firstOrNull()?.otsInfo?.primaryKey
                }
                Status.ERROR -> it.message?.let { message -> showToast(message) }
                else -> {
                }
            }
        })
        // A successful uncollect clears the first media item's collectStatus and primaryKey, so
        // the next collect goes through starVideo again.
        viewModel.starOperationState.observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    val image = videoItem?.imgs?.firstOrNull()
                    image?.collectStatus = 0
                    image?.primaryKey = null
                }
                Status.ERROR -> it.message?.let { message -> showToast(message) }
                else -> {
                }
            }
        })
    }

    /**
     * Clears the CommentView listener and releases all Jzvd players before the base class tears
     * down the activity.
     */
    override fun onDestroy() {
        findViewById<CommentView>(R.id.comment_container)?.clearListener()
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Lets the player save its playback state when the screen leaves the foreground.
        findViewById<VideoPlayerPlay2>(R.id.video_player)?.syncPlayerState()
    }

    override fun onResume() {
        super.onResume()
        // Puts the mute choice back into the player's header map under "VolumeNum" before playback
        // resumes. This does nothing until the first successful load has given the player a data
        // source.
        findViewById<VideoPlayerPlay2>(R.id.video_player)?.jzDataSource?.headerMap?.put("VolumeNum", isMute)
        Jzvd.setVideoImageDisplayType(0)
        findViewById<VideoPlayerPlay2>(R.id.video_player)?.toggleSyncedPlayback()
    }

    /**
     * Closes one layer per press, top first: the Jzvd fullscreen, the voice input, the reply
     * dialog, then the comment panel. The activity finishes only when none of them took the press.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }

        val hideComment = findViewById<CommentView>(R.id.comment_container)
        if (hideComment?.hideVoiceIfShown() == true) {
            return
        }

        val hideCommentResult = hideReplyDialog()
        if (hideCommentResult) {
            return
        }

        // hideCommentPanel also resets the player layout when nothing was open, which changes
        // nothing visible at full size.
        val hideVideoComment = hideCommentPanel()
        if (hideVideoComment) {
            return
        }

        super.onBackPressed()
    }

    private fun downloadImage() {
        // Without write permission it only asks for it and returns; this call does not continue
        // the download.
        if (!AppUtils.hasWriteStoragePermission()) {
            PermissionHelper.getInstance().requestPermissions(this,
                    resources.getString(R.string.permission_download_image),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return
        }

        // Only the first media item's img is used. An empty list or an empty URL gives null, and
        // then nothing happens.
        val fileUrl = if (AppUtils.isListEmpty(viewModel.videoItem.value?.data?.imgs)) {
            null
        } else {
            if (TextUtils.isEmpty(viewModel.videoItem.value?.data?.imgs?.get(0)?.img)) {
                null
            } else {
                viewModel.videoItem.value?.data?.imgs?.get(0)?.img
            }
        }
        fileUrl?.let {
            // The local name is the last path segment of the URL. Example: ".../v/clip.mp4" is
            // saved as clip.mp4 under the app root directory.
            val filename = File(fileUrl).name
            //保存的路径
            val file = File(StoragePaths.getAppRootDirPath())
            val target = File(file, filename)
            // A readable file with that name already there is treated as done: the success toast
            // is shown without downloading again.
            if (target.isFile
                    && target.exists()
                    && target.canRead()) {
                showToast(getString(R.string.video_download_over))
                return
            }
            if (!file.exists()) {
                //文件夹不存在，则创建它
                file.mkdirs()
            }
            val task = DownloadTask.Builder(fileUrl, target)
                    .build()
            // okdownload runs the task in the background. Only an end cause of COMPLETED shows the
            // success toast; any other cause shows unknown_error.
            task.enqueue(object : DownloadListener2() {
                override fun taskStart(task: DownloadTask) {
                }

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                    if (cause == EndCause.COMPLETED) {
                        showToast(getString(R.string.video_download_over))
                    } else {
                        showToast(getString(R.string.unknown_error))
                    }
                }
            })
        }
    }

    /**
     * Restores the player's overlay and full-screen size before checking the fragment, so the
     * player is reset even when no panel is open. Returns true only when a visible
     * CommentReplyFragment was hidden. In that case the comment box input is hidden, reset and
     * removed with GONE.
     */
    fun hideCommentPanel(): Boolean {
        var result = false

        findViewById<VideoPlayerPlay2>(R.id.video_player).setCustomLayoutStatus(View.VISIBLE)
        findViewById<VideoPlayerPlay2>(R.id.video_player).layoutParams =
                RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)

        val replyFragment =
                supportFragmentManager.findFragmentByTag(CommentReplyFragment.TAG)
        if (replyFragment != null && !replyFragment.isHidden) {
            supportFragmentManager.findFragmentByTag(CommentReplyFragment.TAG)
                    ?.let {
                        supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(com.netease.nim.uikit.R.anim.widget_dialog_in_up, com.netease.nim.uikit.R.anim.widget_dialog_out_up)
                            hide(it)
                        }.commit()
                    }
            replyFragment.setMenuVisibility(false)
            replyFragment.userVisibleHint = false
            findViewById<CommentView>(R.id.comment_container)?.hideInput()
            findViewById<CommentView>(R.id.comment_container)?.reset()
            findViewById<CommentView>(R.id.comment_container)?.visibility = View.GONE
            result = true
        }

        return result
    }

    /**
     * Hides the reply dialog fragment if it is visible, then points replyItem back to a top-level
     * COMMENT on the video's author, keyed by sourceId, with isShow false. This also clears
     * pendingComment, so later reports and menus refer to the video again. Returns whether it hid
     * anything.
     */
    fun hideReplyDialog(): Boolean {
        var result = false
        val fragment = supportFragmentManager.findFragmentByTag("VideoCommentReplyDialog")
        if (fragment != null && !fragment.isHidden) {
            supportFragmentManager.findFragmentByTag("VideoCommentReplyDialog")?.let {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(com.netease.nim.uikit.R.anim.widget_dialog_in_up, com.netease.nim.uikit.R.anim.widget_dialog_out_up)
                    hide(it)
                }.commit()
            }
            fragment.setMenuVisibility(false)
            fragment.userVisibleHint = false

            val sourceId = viewModel.sourceId
            if (sourceId != null) {
                val author = viewModel.videoItem.value?.data?.author
                if (author != null) {
                    // Skipped when sourceId or the author is unknown, so replyItem keeps its
                    // previous target.
                    replyViewModel?.replyItem?.value = ReplyItem(sourceId, author, ReplyItem.Type.COMMENT, false)
                }
            }
            viewModel.pendingComment = null

            findViewById<CommentView>(R.id.comment_container)?.hideInput()
            findViewById<CommentView>(R.id.comment_container)?.reset()
            result = true
        }

        return result
    }

    private fun observeViewModels() {
        // Updates the comment box hint to the author being replied to; a null item or author is
        // ignored.
        replyViewModel?.replyItem?.observe(this, Observer {
            val author = it?.author ?: return@Observer
            findViewById<CommentView>(R.id.comment_container)
                ?.setReplyHint(author.nickname(), it.isShow)
        })
        // Only updates whose data equals the current requestId are handled, and none are when
        // requestId is -3. The code field carries seconds. LOADING shows one less (code 5 shows
        // 4), SUCCESS calls send, and ERROR marks the box as failed.
        replyViewModel?.count?.observe(this, Observer {
            if (replyViewModel?.requestId == -3) return@Observer

            val count = it?.data
            if (count != replyViewModel?.requestId) return@Observer

            val timeSeconds = it?.code ?: 0

            when (it?.status) {
                Status.SUCCESS -> {
                    replyViewModel?.send()
                }
                Status.LOADING -> {
                    val commentView = findViewById<CommentView>(R.id.comment_container)
                    commentView?.updateProgress(timeSeconds - 1)
                }
                Status.ERROR -> {
                    val commentView = findViewById<CommentView>(R.id.comment_container)
                    commentView?.showResult(false)
                }
                else -> {
                }
            }
        })

        // Second step of sending a comment: onSend shows progress and loads the personal page, and
        // this observer receives it. If allow_post is true, it submits the CommentView contents
        // against the author uid ("" if unknown). Otherwise, or when there is no data, it ends the
        // progress and shows the tip in an HTML dialog.
        replyViewModel?.personalPage?.observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.data?.let { personalPage ->
                        if (personalPage.allow_post) {
                            val pendingComment = viewModel.videoItem.value
                            val uid = pendingComment?.data?.author?.uid ?: ""
                            val replyViewModel = replyViewModel

                            if (replyViewModel != null) {
                                val commentView = findViewById<CommentView>(R.id.comment_container)
                                replyViewModel.submitComment(uid, commentView?.getContent(),
                                        commentView?.voice, commentView?.duration ?: 0, commentView?.getImgs(),
                                        commentView?.videos, commentView?.atUsers) {status ->
                                    when(status) {
                                        // Callback status 0 continues with send, and 2 marks the
                                        // box as failed; any other status leaves the progress as
                                        // it is.
                                        0 -> this@VideoPlayDetailActivity.replyViewModel?.send()
                                        2 -> findViewById<CommentView>(R.id.comment_container)?.showResult(false)
                                        else -> {
                                        }
                                    }
                                }
                            }
                            return@Observer
                        }
                    }

                    findViewById<CommentView>(R.id.comment_container)?.showResult(true)
                    val htmlDialog = HtmlContentDialog().apply {
                        content = it.data?.data?.tip
                    }
                    htmlDialog.show(supportFragmentManager, TAG)
                }
                Status.ERROR -> {
                    val commentView = findViewById<CommentView>(R.id.comment_container)
                    commentView?.showResult(false)
                    // Error meta status 50206 also opens the mobile binding dialog.
                    if (it.data?.meta?.status == 50206) {
                        MobileBindHelper.instance.showMobileBindDialog(this)
                    }
                }
                else -> {
                }
            }
        })

        findViewById<CommentView>(R.id.comment_container)?.setOnDealListener(
                object : CommentView.OnDealListener {
                    // On API 23 and above it checks RECORD_AUDIO at runtime. If granted, it stops
                    // other audio playback and allows recording. If not, it asks for the
                    // permission and refuses this attempt. Older versions ask AudioRecorder
                    // whether recording works and show a toast when it does not.
                    override fun canRecord(): Boolean {
                        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (AppUtils.checkPermission(
                                            this@VideoPlayDetailActivity,
                                            Manifest.permission.RECORD_AUDIO)) {
                                PlayerManager.getInstance().stop()
                                true
                            } else {
                                PermissionHelper.getInstance().requestPermissions(
                                        this@VideoPlayDetailActivity,
                                        getString(R.string.need_record_permission),
                                        arrayOf(Manifest.permission.RECORD_AUDIO))
                                false
                            }
                        } else {
                            val canRecord = AudioRecorder.companion.canRecord()
                            if (!canRecord) {
                                showToastResource(R.string.need_record_permission)
                            }
                            canRecord
                        }
                    }

                    // The gallery opens only from the permission callback, with the current
                    // selection and request 10023, which onActivityResult hands to the comment
                    // box.
                    override fun onAddImage(b: ArrayList<CustomGalleryBean>?) {
                        PermissionHelper.getInstance().requestPermissions(
                                this@VideoPlayDetailActivity,
                                getString(R.string.need_storage_permission),
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CustomGalleryActivity.launch(
                                    this@VideoPlayDetailActivity,
                                    9,
                                    10023,
                                    b)
                        }
                    }

                    // Opens an image pager over the selected images' local paths, starting at
                    // index i.
                    override fun onImageDelete(it: List<CustomGalleryBean>, i: Int) {
                        val path = ArrayList<String>()
                        it.mapTo(path) { bean -> bean.sdcardPath }
                        ImagePagerActivity.launchAt(this@VideoPlayDetailActivity, path, i,
                            ImagePagerActivity.ImageSize(0, 0))
                    }

                    // Clicks the player's small_start control only while JZMediaManager reports
                    // playback, before voice recording begins.
                    override fun onVoiceStart() {
                        if (JZMediaManager.isPlaying()) {
                            findViewById<VideoPlayerPlay2>(R.id.video_player)?.findViewById<ImageView>(R.id.small_start)?.performClick()
                        }
                    }

                    // The arguments are not used here. The personalPage observer reads the
                    // content, voice, images, videos and mentions from CommentView after the page
                    // loads. A logged-out user is sent to login with 1394, whose OK result reloads
                    // the page and continues.
                    override fun onSend(
                        s: String?,
                        audioName: String?,
                        duration: Long,
                        imgs: List<CustomGalleryBean>?,
                        videos: List<CustomGalleryBean>?
                    ) {
                        if (!UserPreference.INSTANCE.hasAccessToken()) {
                            LoginActivity.launch(this@VideoPlayDetailActivity,
                                    1394)
                        } else {
                            findViewById<CommentView>(R.id.comment_container)?.showProgress()
                            replyViewModel?.loadPersonalPage()
                        }
                    }

                    // The picked user comes back under request 3001 and is added to the comment
                    // box.
                    override fun onMentionClick(list: ArrayList<out TextRange>?) {
                        AtUserListActivity.launch(this@VideoPlayDetailActivity,
                            3001)
                    }

                    // Clicks the player's small_start control without checking the playback state.
                    override fun onReset() {
                        findViewById<VideoPlayerPlay2>(R.id.video_player)?.findViewById<ImageView>(R.id.small_start)?.performClick()
                    }
                })

    }

    private fun togglePraise(fromAdapter: Boolean) {
        // Evaluated before the login check, so a login round trip (1397) repeats the same choice.
        // An item that has not loaded counts as an unlike; a loaded item with isLike 0 takes the
        // likePost path.
        isUnlikeAction = videoItem == null || videoItem?.isLike != 0

        if (!UserPreference.INSTANCE.hasAccessToken()) {
            // Tells the 1397 handler to replay the praise; the report and delete prompts set this
            // to false before using the same code.
            replayPraiseOnLogin = true
            showToast(getString(R.string.please_login))
            LoginActivity.launch(this, 1397)
        } else {
            // A logged-in tap before the item has loaded does nothing.
            val currentVideo = viewModel.videoItem.value?.data ?: return

            if (isUnlikeAction) {
                // With fromAdapter true the unlike only plays the animation and sends no request.
                // The player changes state when the likeState or unlikeState observer receives a
                // success.
                if (!fromAdapter) viewModel.unlikePost(currentVideo, PraiseType.INFO_STREAM)
                else playPraise()
            } else {
                playPraise()
                viewModel.likePost(currentVideo, PraiseType.INFO_STREAM)
            }
        }
    }

    /**
     * Needs a logged-in user, otherwise login is started with 1394. Author status 0 sends a follow
     * pingback and follows; 1 or 2 unfollows; any other value, or a null author, does nothing.
     * targetUserId is set before either request.
     */
    private fun handleAuthorFollow(authorItem: AuthorItem?) {
        if (UserPreference.INSTANCE.hasAccessToken()) {
            followViewModel?.targetUserId = authorItem?.uid
            val status = authorItem?.status
            if ((status == 0)) {
                PingbackClient.getInstance().sendAddFollow(authorItem?.uid, followViewModel?.uid)
                followViewModel?.follow()
            } else if (status == 1 || status == 2) {
                followViewModel?.unfollow()
            }
        } else {
            LoginActivity.launch(this, 1394)
        }
    }

    /**
     * Converts the VideoItem to an InfoStreamListItem by a Gson round trip, so only fields with
     * matching JSON names carry over. Each call replaces the earlier result, and a null item
     * leaves the result unchanged.
     */
    private fun setResultItem(item: VideoItem?) {
        if (item != null) {
            val intent = Intent()
            intent.putExtra("POST", Gson().let { it.fromJson(it.toJson(item), InfoStreamListItem::class.java) })
            setResult(1500, intent)
        }
    }

    /**
     * Stores the comment id in commentPostId. It then adds the reply dialog fragment into
     * fragment_reply_container the first time, and only shows it on later calls. Its arguments are
     * replaced with the isShow flag each time.
     */
    fun showCommentInput(pendingCommentId: String?, isEdited: Boolean) {
        viewModel.commentPostId = pendingCommentId
        val transaction = supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(com.netease.nim.uikit.R.anim.widget_dialog_in_up, com.netease.nim.uikit.R.anim.widget_dialog_out_up)
        }
        var replyDialog = supportFragmentManager.findFragmentByTag("VideoCommentReplyDialog")
        if (replyDialog == null) {
            replyDialog = CommentReplyDialog.create()
            try {
                transaction.add(R.id.fragment_reply_container, replyDialog,
                        "VideoCommentReplyDialog")
            } catch (throwable: Throwable) {
                // ignore
            }
        } else {
            transaction.show(replyDialog)
        }
        replyDialog.arguments = Bundle().apply {
            putBoolean("isShow", isEdited)
        }
        transaction.commit()
        // Posted to the container so the menu and visibility hints are set on a later main-thread
        // message, after commit has queued the transaction.
        findViewById<FrameLayout>(R.id.fragment_reply_container)?.post(
                object : Runnable {
                    override fun run() {
                        replyDialog?.setMenuVisibility(true)
                        replyDialog?.userVisibleHint = true
                    }
                })
        // Stops any audio playing in PlayerManager while the reply dialog is open.
        PlayerManager.getInstance().stop()

    }

    /** Opens the reply dialog for the comment [commentId]; [isEdited] shows the input at once. */
    fun postReply(commentId: String?, isEdited: Boolean) = showCommentInput(commentId, isEdited)

    /**
     * Shrinks the player to a 16:9 box of the screen width to make room for the comments. The
     * integer division comes first: a width of 1080 gives 1080 / 16 = 67, times 9 = 603 pixels.
     * The isHidden argument is passed on to the fragment under "isShow".
     */
    private fun showCommentPanel(postId: String?, isHidden: Boolean) {
        viewModel.sourceId = postId

        findViewById<VideoPlayerPlay2>(R.id.video_player).setCustomLayoutStatus(View.GONE)
        findViewById<VideoPlayerPlay2>(R.id.video_player).layoutParams =
                RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.getScreenWidth() / 16 * 9)

        val transaction = supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(com.netease.nim.uikit.R.anim.widget_dialog_in_up, com.netease.nim.uikit.R.anim.widget_dialog_out_up)
        }

        var replyDialog =
                supportFragmentManager.findFragmentByTag(CommentReplyFragment.TAG)
        if (replyDialog == null) {
            replyDialog = CommentReplyFragment.newInstance()
            // Added once under CommentReplyFragment.TAG; hideCommentPanel and toggleCommentArea
            // find it again by that tag.
            transaction.add(R.id.fragment_container, replyDialog, CommentReplyFragment.TAG)
        } else {
            transaction.show(replyDialog)
        }
        replyDialog.arguments = Bundle().apply {
            putBoolean("isShow", isHidden)
        }
        transaction.commit()

        findViewById<FrameLayout>(R.id.fragment_container)?.post(
                object : Runnable {
                    override fun run() {
                        replyDialog?.setMenuVisibility(true)
                        replyDialog?.userVisibleHint = true
                    }
                })
        // The comment box is made visible here and hidden again by hideCommentPanel.
        findViewById<CommentView>(R.id.comment_container)?.visibility = View.VISIBLE
        PlayerManager.getInstance().stop()

    }

    private fun copyToClipboard(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copied as plain text with the label "content".
        val clip = ClipData.newPlainText("content", content)
        clipboard.setPrimaryClip(clip)
        showToastResource(R.string.content_already_copy)
    }

    private fun hideReportSelect() {
        // Ignored while an animation is running; the out animation's end hides
        // root_container_report.
        if (isReportShowing) return
        findViewById<LinearLayout>(R.id.anim_report_select)?.startAnimation(reportOutAnimation)
    }

    private fun hideReportMenu() {
        // Ignored while an animation is running; the out animation's end hides root_container.
        if (isReportShowing) return
        findViewById<LinearLayout>(R.id.anim_report)?.startAnimation(dialogOutAnimation)
    }

    /**
     * Maps the seven reason views to types 1 to 7, and anything else to 0. With a pendingComment
     * it reports that comment (id "" if missing, praise_type defaulting to COMMENT); otherwise it
     * reports the video by sourceId as INFO_STREAM. A null sourceId stops both cases.
     */
    private fun onReportOptionClicked(view: View) {
        val sourceId = viewModel.sourceId ?: return

        val reportType = when (view.id) {
            R.id.tv_report1 -> 1
            R.id.tv_report2 -> 2
            R.id.tv_report3 -> 3
            R.id.tv_report4 -> 4
            R.id.tv_report5 -> 5
            R.id.tv_report6 -> 6
            R.id.tv_report7 -> 7
            else -> 0
        }
        if (viewModel.pendingComment != null) {
            val id = viewModel.pendingComment?.id ?: ""
            val praiseType = viewModel.pendingComment?.praise_type ?: PraiseType.COMMENT
            viewModel.reportItem(id, praiseType, reportType)
        } else {
            viewModel.reportItem(sourceId, PraiseType.INFO_STREAM, reportType)
        }
    }

    private fun showReportPanel() {
        if (isReportShowing) return
        isReportShowing = true

        // The stub is inflated only the first time, detected by root_container_report being
        // absent. Later calls reuse the inflated panel and its listeners.
        if (findViewById<RelativeLayout>(R.id.root_container_report) == null) {
            val viewStub = findViewById<ViewStub>(R.id.view_stub_report)
            viewStub?.layoutResource = R.layout.layout_video_report_panel
            viewStub?.inflate()

            // One listener for all seven reasons: it sends the report, then slides the panel out.
            val listener = View.OnClickListener {
                onReportOptionClicked(it)
                hideReportSelect()
            }

            findViewById<TextView>(R.id.tv_report1)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report2)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report3)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report4)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report5)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report6)?.setOnClickListener(listener)
            findViewById<TextView>(R.id.tv_report7)?.setOnClickListener(listener)
            findViewById<FrameLayout>(R.id.btn_cancel_report)?.setOnClickListener {
                hideReportSelect()
            }
            findViewById<RelativeLayout>(R.id.root_container_report)?.setOnClickListener {
                hideReportSelect()
            }
        }

        findViewById<RelativeLayout>(R.id.root_container_report)?.visibility = View.VISIBLE
        // The in animation clears isReportShowing when it ends, so the panel can then be closed.
        findViewById<LinearLayout>(R.id.anim_report_select)?.startAnimation(dialogInAnimation)
    }

    /**
     * Inflates the comment action menu once. The report and delete handlers read viewModel state
     * when tapped. The visibility of each row, the reply and copy targets and the hint text are
     * recomputed on every call.
     */
    fun showReportMenu(position: Int, isMyself: Boolean = true) {
        if (isReportShowing) return
        isReportShowing = true

        if (findViewById<RelativeLayout>(R.id.root_container) == null) {
            val viewStub = findViewById<ViewStub>(R.id.view_stub)
            viewStub?.layoutResource = R.layout.layout_video_report_menu
            viewStub?.inflate()

            // Logged out, it starts login with 1397 and sets replayPraiseOnLogin to false, so that
            // return only reloads the item. Logged in, it opens the reason panel.
            findViewById<TextView>(R.id.tv_report)?.setOnClickListener {
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    replayPraiseOnLogin = false
                    showToast(getString(R.string.please_login))
                    LoginActivity.launch(this, 1397)
                } else {
                    showReportPanel()
                }
            }

            findViewById<TextView>(R.id.tv_delete)?.setOnClickListener {
                hideReportMenu()

                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    replayPraiseOnLogin = false
                    showToast(getString(R.string.please_login))
                    LoginActivity.launch(this, 1397)
                } else {
                    // 当前为评论的删除，非评论控制为InfoStream的删除
                    if (viewModel.pendingComment != null) {
                        val uid = viewModel.pendingComment?.author?.uid
                        if (uid == viewModel.getCurrentUid()) {
                            val confirmDialog = ConfirmDialog()
                            confirmDialog.setIcon(R.drawable.ic_dialog_delete_confirm)
                            confirmDialog.setTitle(getString(R.string.are_u_sure_del_comment))
                            confirmDialog.setLeftBtnText(getString(R.string.ok))
                            confirmDialog.setRightBtnText(getString(R.string.think_it_again))
                            confirmDialog.setActionListener(object : ConfirmDialog.ActionListener {
                                override fun onCancel() {
                                    viewModel.pendingComment?.let { item ->
                                        item.id?.let {
                                            viewModel.praise(it, item.praise_type)
                                        }
                                    }
                                }

                                override fun onOk() {
                                    return
                                }

                            })
                            confirmDialog.show(supportFragmentManager, "CommonDialog")
                        } else {
                            val uidInfoStream = viewModel.infoStreamItem.value?.data?.author?.uid
                            if (uidInfoStream == viewModel.getCurrentUid()) {
                                val confirmDialog = ConfirmDialog()
                                confirmDialog.setIcon(R.drawable.ic_dialog_delete_confirm)
                                confirmDialog.setTitle(getString(R.string.are_u_sure_del_comment))
                                confirmDialog.setLeftBtnText(getString(R.string.ok))
                                confirmDialog.setRightBtnText(getString(R.string.think_it_again))
                                confirmDialog.setActionListener(object : ConfirmDialog.ActionListener {
                                    override fun onCancel() {
                                        viewModel.pendingComment?.let { item ->
                                            item.id?.let {
                                                viewModel.praiseWithSource(it, item.praise_type, viewModel.infoStreamItem.value?.data?.postId)
                                            }
                                        }
                                    }

                                    override fun onOk() {
                                        return
                                    }

                                })

                                confirmDialog.show(supportFragmentManager, "CommonDialog")
                            } else {
                                val uidInfo = viewModel.videoItem.value?.data?.author?.uid
                                if (uidInfo == viewModel.getCurrentUid()) {
                                    val confirmDialog = ConfirmDialog()
                                    confirmDialog.setIcon(R.drawable.ic_dialog_delete_confirm)
                                    confirmDialog.setTitle(getString(R.string.are_u_sure_del_comment))
                                    confirmDialog.setLeftBtnText(getString(R.string.ok))
                                    confirmDialog.setRightBtnText(getString(R.string.think_it_again))
                                    confirmDialog.setActionListener(object : ConfirmDialog.ActionListener {
                                        override fun onCancel() {
                                            viewModel.pendingComment?.let { item ->
                                                item.id?.let {
                                                    viewModel.praiseWithSource(it, item.praise_type, viewModel.videoItem.value?.data?.postId)
                                                }
                                            }
                                        }

                                        override fun onOk() {
                                            return
                                        }

                                    })

                                    confirmDialog.show(supportFragmentManager, "CommonDialog")
                                }
                            }
                        }
                    } else {
                        // Without a pendingComment only the post author gets a confirm dialog, and
                        // its OK calls cancelPraise.
                        val uid = viewModel.infoStreamItem.value?.data?.author?.uid
                        if (uid == viewModel.getCurrentUid()) {
                            val confirmDialog = ConfirmDialog()
                            confirmDialog.setIcon(R.drawable.ic_dialog_delete_confirm)
                            confirmDialog.setTitle(getString(R.string.are_u_sure_del_voice_path))
                            confirmDialog.setMessage(getString(R.string.will_del_a_post))
                            confirmDialog.setLeftBtnText(getString(R.string.cancel))
                            confirmDialog.setRightBtnText(getString(R.string.ok))
                            confirmDialog.setActionListener(object : ConfirmDialog.ActionListener {
                                override fun onCancel() {
                                    return
                                }

                                override fun onOk() {
                                    viewModel.cancelPraise()
                                }

                            })

                            confirmDialog.show(supportFragmentManager, "CommonDialog")
                        }
                    }
                }
            }
            // The cancel button and the backdrop both close the menu with the out animation.
            findViewById<FrameLayout>(R.id.btn_cancel)?.setOnClickListener {
                hideReportMenu()
            }
            findViewById<RelativeLayout>(R.id.root_container)?.setOnClickListener {
                hideReportMenu()
            }
        }

        // The Elvis operator binds tighter than ==, so the owner is infoStreamItem's author uid,
        // falling back to videoItem's, and that is compared with the current uid. As owner: no
        // comment shows delete only, your own comment shows delete only, and someone else's
        // comment shows both. As non-owner: no comment shows report only, your own comment shows
        // delete only, and someone else's shows report only.
        if (viewModel.infoStreamItem.value?.data?.author?.uid
                        ?: viewModel.videoItem.value?.data?.author?.uid == viewModel.getCurrentUid()) {
            if (viewModel.pendingComment == null) {
                findViewById<TextView>(R.id.tv_report)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_delete)?.visibility = View.VISIBLE
            } else {
                if (viewModel.pendingComment?.author?.uid == viewModel.getCurrentUid()) {
                    findViewById<TextView>(R.id.tv_report)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_delete)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_report)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_delete)?.visibility = View.VISIBLE
                }
            }
        } else {
            if (viewModel.pendingComment == null) {
                findViewById<TextView>(R.id.tv_report)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete)?.visibility = View.GONE
            } else {
                if (viewModel.pendingComment?.author?.uid == viewModel.getCurrentUid()) {
                    findViewById<TextView>(R.id.tv_report)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_delete)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_report)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_delete)?.visibility = View.GONE
                }
            }
        }
        // isMyself defaults to true and controls the reply and copy rows together with their
        // separator lines.
        if (isMyself) {
            findViewById<View>(R.id.v_line_reply)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reply)?.visibility = View.VISIBLE
            findViewById<View>(R.id.v_line_copy)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_copy)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.v_line_reply)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_reply)?.visibility = View.GONE
            findViewById<View>(R.id.v_line_copy)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_copy)?.visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.root_container)?.visibility = View.VISIBLE

        if (viewModel.pendingComment != null) {
            val pendingComment = viewModel.pendingComment ?: return
            val id = pendingComment.id
            val author = pendingComment.author
            // A comment with no id or author stops here, before the listeners are rebound and
            // before the in animation starts.
            if (id == null || author == null) return

            // Rebound on every call, so reply and copy always act on the comment that opened the
            // menu.
            findViewById<TextView>(R.id.tv_reply)?.let { view ->
                view.setOnThrottledClickListener {
                    hideReportMenu()
                    showCommentInput(id, true)
                }
            }
            findViewById<TextView>(R.id.tv_copy)?.let { view ->
                view.setOnThrottledClickListener {
                    copyToClipboard(pendingComment.contentFormat())
                    hideReportMenu()
                }
            }

            val content = pendingComment.contentFormat()
            // The comment content is converted from HTML before being placed in the report_content
            // template next to the author's nickname.
            val result = HtmlTextConverter().convert(content)
            findViewById<TextView>(R.id.tv_report_hint)?.text = String.format(getString(R.string.report_content),
                    pendingComment.author?.nickname()
                            ?: "", result)
            // Builds the media tags: one tag for the first media type (image types or MP4, nothing
            // for other types), then a voice tag if voice is non-empty. Example: a JPG first image
            // plus voice gives the image tag followed by the voice tag.
            var isMedia = ""
            if (!AppUtils.isListEmpty(pendingComment.imgs)) {
                val type = when (pendingComment.imgs?.firstOrNull()?.type?.toUpperCase()) {
                    "JPEG", "JPG", "PNG", "GIF" -> "[图片]"
                    "MP4" -> "[视频]"
                    else -> ""
                }
                isMedia = isMedia.plus(type)
            }
            if (pendingComment.voice != null
                    && pendingComment.voice?.isNotEmpty() == true) {
                isMedia = isMedia.plus("[语音]")
            }
            findViewById<TextView>(R.id.tv_report_hint2)?.text = isMedia
        } else {
            // Without a comment it describes the post from infoStreamItem using its raw content.
            // When that item has no data the hint views keep their earlier text.
            val data = viewModel.infoStreamItem.value?.data
            if (data != null) {
                findViewById<TextView>(R.id.tv_report_hint)?.text = String.format(getString(R.string.report_content),
                        data.author?.nickname()
                                ?: "",
                        data.content ?: "")
                var isMedia = ""
                if (!AppUtils.isListEmpty(data.imgs)) {
                    // The second hint line is made visible only when there is media or voice to
                    // list.
                    findViewById<TextView>(R.id.tv_report_hint2)?.visibility = View.VISIBLE
                    val type = when (data.imgs?.firstOrNull()?.type?.toUpperCase()) {
                        "JPEG", "JPG", "PNG", "GIF" -> "[图片]"
                        "MP4" -> "[视频]"
                        else -> ""
                    }
                    isMedia = isMedia.plus(type)
                }
                if (data.voice != null && data.voice?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.tv_report_hint2)?.visibility = View.VISIBLE
                    isMedia = isMedia.plus("[语音]")
                }
                findViewById<TextView>(R.id.tv_report_hint2)?.text = isMedia
            }
        }
        // Slides the menu in; the animation's end clears isReportShowing so the menu can then be
        // closed.
        findViewById<LinearLayout>(R.id.anim_report)?.startAnimation(dialogInAnimation)
    }

}
