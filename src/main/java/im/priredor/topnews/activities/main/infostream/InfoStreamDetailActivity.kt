/*
 * Shows one post with its paged comments in a RecyclerView: the post is bound into the adapter's
 * header view, and the comment rows below it come from postCommentList. onCreate wires up three
 * ViewModels. InfoStreamViewModel handles the post, comments, likes, reports and deletions,
 * CommentViewModel writes a comment through the bottom CommentView, and FollowViewModel2 drives
 * the author's follow button. Writing a comment runs a chain: onSend checks login and loads the
 * personal page, the comment is submitted when posting is allowed, and the comment the server
 * returns is inserted into the list. viewModel.pendingComment is shared state: a row tap or the
 * options item sets it before showCommentMenu runs, and the delete result reads it to know which
 * row to remove. Replies to one comment live in a CommentReplyFragment2 shown over the list, and a
 * back press closes the action menu, then that fragment, then the voice panel.
 */
package im.priredor.topnews.activities.main.infostream

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.comment.reply.CommentListAdapter
import app.comment.reply.CommentReplyFragment2
import app.comment.reply.VideoCommentListAdapter
import app.network.api.ResultState
import app.permission.PermissionHelper
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.viewmodel.CommentViewModel
import app.viewmodel.FollowViewModel2
import app.viewmodel.InfoStreamViewModel
import h.a.b.g.widget.mention.MentionUser
import h.a.b.i.ui.pingback.PingbackClient

import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout
import im.priredor.topnews.activities.main.infostream.at.AtUserListActivity
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.Follow
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.ReplyItem
import app.text.span.range.TextRange

/**
 * Post detail: the post (list header) with its comments, the comment input at the bottom, the
 * replies of one comment (CommentReplyFragment2 over the list) and the comment action menu.
 *
 * Extras: "subId" post id, "type", "from" (2 scrolls to the comments), "sunId" comment to open,
 * "reply_comment" the comment to scroll to in it, "is_show_input_post" opens the keyboard,
 * "channel_id" pingback channel.
 */
class InfoStreamDetailActivity : SuperActivity() {

    /**
     * Every launcher builds its intent through intentOf, so each start carries subId, the POST
     * type, from and channel_id. The comment launchers add sunId, reply_comment and
     * is_show_input_post on top. Most of the names here are aliases that forward to the same two
     * launch overloads.
     */
    companion object {
        const val TAG_REPLY = "CommentReplyFragment2"
        /**
         * With this tag, onCreate finds the headless host fragment again after the activity is
         * recreated, instead of adding a second one.
         */
        private const val TAG_HOST = "detail_host"

        /** Java and Kotlin callers reach the launchers through these two names as well. */
        @JvmField
        val LAUNCHER: Companion = this

        /**
         * Both fields hold the companion object itself, so LAUNCHER.start(...) and
         * companion.launch(...) reach the same functions.
         */
        @JvmField
        val companion: Companion = this

        private fun intentOf(context: Context, postId: String?, from: Int, channelId: String?): Intent {
            val intent = Intent(context, InfoStreamDetailActivity::class.java)
            intent.putExtra("subId", postId)
            intent.putExtra("type", ReplyItem.Type.POST.toString())
            intent.putExtra("from", from)
            intent.putExtra("channel_id", channelId)
            return intent
        }

        /**
         * onCreate reads "reply_comment" back with a safe cast, so a missing extra leaves
         * viewModel.replyComment null.
         */
        private fun commentIntentOf(context: Context, postId: String?, from: Int, commentId: String?,
                                    replyComment: CommentListItem?, showInput: Boolean, channelId: String?): Intent {
            val intent = intentOf(context, postId, from, channelId)
            intent.putExtra("sunId", commentId)
            intent.putExtra("reply_comment", replyComment)
            intent.putExtra("is_show_input_post", showInput)
            return intent
        }

        @JvmStatic
        fun launch(activity: Activity, postId: String?, requestCode: Int, from: Int, channelId: String?) {
            activity.startActivityForResult(intentOf(activity, postId, from, channelId), requestCode)
        }

        /** Opens the post at one comment's replies; requestCode 0 as the message screens pass it. */
        @JvmStatic
        fun launch(activity: Activity, postId: String?, requestCode: Int, commentId: String?,
                   replyComment: CommentListItem?, showInput: Boolean, channelId: String?) {
            // from is fixed at 2, so every launch through this overload scrolls to the comments
            // once the first comment page loads.
            activity.startActivityForResult(
                    commentIntentOf(activity, postId, 2, commentId, replyComment, showInput, channelId), requestCode)
        }

        /**
         * launchWithComment and launcher pass their arguments through unchanged.
         */
        @JvmStatic
        fun launchWithComment(activity: Activity, postId: String?, requestCode: Int, commentId: String?,
                              replyComment: CommentListItem?, showInput: Boolean, channelId: String?) {
            launch(activity, postId, requestCode, commentId, replyComment, showInput, channelId)
        }

        @JvmStatic
        fun launcher(activity: Activity, postId: String?, requestCode: Int, commentId: String?,
                     replyComment: CommentListItem?, showInput: Boolean, channelId: String?) {
            launch(activity, postId, requestCode, commentId, replyComment, showInput, channelId)
        }

        @JvmStatic
        fun launcherForResult(activity: Activity, postId: String, requestCode: Int, from: Int, channelId: String?) {
            launch(activity, postId, requestCode, from, channelId)
        }

        @JvmStatic
        fun start(activity: Activity, postId: String?, requestCode: Int, from: Int, channelId: String?) {
            launch(activity, postId, requestCode, from, channelId)
        }

        /**
         * from 1 matches the default onCreate assumes, so the screen opens at the post rather than
         * the comments, and no channel id is sent.
         */
        @JvmStatic
        fun startFromActivity(activity: Activity, postId: String, requestCode: Int) {
            launch(activity, postId, requestCode, 1, null)
        }

        @JvmStatic
        fun start(fragment: Fragment, postId: String, requestCode: Int, from: Int, showInput: Boolean, channelId: String?) {
            // A fragment that is not attached has no context, so the start is skipped without any
            // message.
            val context = fragment.context ?: return
            val intent = intentOf(context, postId, from, channelId)
            intent.putExtra("is_show_input_post", showInput)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startForResult(fragment: Fragment, postId: String, requestCode: Int, from: Int, showInput: Boolean, channelId: String?) {
            start(fragment, postId, requestCode, from, showInput, channelId)
        }

        @JvmStatic
        fun launchFromFragment(fragment: Fragment, postId: String, requestCode: Int, from: Int, showInput: Boolean, channelId: String?) {
            start(fragment, postId, requestCode, from, showInput, channelId)
        }

        /**
         * This launcher puts is_auto_play instead of is_show_input_post, so the keyboard never
         * opens from it.
         */
        @JvmStatic
        fun open(fragment: Fragment, postId: String, requestCode: Int, from: Int, isAutoPlay: Boolean, channelId: String?) {
            val context = fragment.context ?: return
            val intent = intentOf(context, postId, from, channelId)
            intent.putExtra("is_auto_play", isAutoPlay)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /** Cleared when the post is gone (status 0); the options menu and comment bar follow it. */
    var isMenuEnabled = true

    private lateinit var viewModel: InfoStreamViewModel
    private var replyViewModel: CommentViewModel? = null
    private lateinit var followViewModel: FollowViewModel2
    private var commentAdapter: VideoCommentListAdapter? = null
    private val layoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Makes the jump for "from" 2 happen on the first successful comment page only, not again on
     * each later page.
     */
    private var scrolledToComments = false
    /**
     * Marks the pending delete as the post itself, which tells the praiseActionState observer to
     * finish the screen instead of dropping a row.
     */
    private var deletingPost = false
    /**
     * The view is looked up when the runnable runs. refreshFollowStatus removes any pending run
     * before it schedules a new one, so an older timer cannot hide a state that was just shown.
     */
    private val hideFollowRunnable = Runnable {
        findViewById<TextView>(R.id.tv_follow_status)?.visibility = View.GONE
    }

    fun viewModelOf(): InfoStreamViewModel = viewModel

    fun replyViewModelOf(): CommentViewModel? = replyViewModel

    /**
     * commentAdapter is set only in onCreate, and this getter unwraps it with !!, so it may be
     * called only after onCreate.
     */
    fun commentAdapterOf(): VideoCommentListAdapter = commentAdapter!!

    override fun getContentViewId(): Int {
        return R.layout.activity_info_stream_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three come from the activity-scoped provider, so they survive configuration changes,
        // and a fragment that asks the same provider for this activity gets the same instances.
        viewModel = ViewModelProviders.of(this).get(InfoStreamViewModel::class.java)
        replyViewModel = ViewModelProviders.of(this).get(CommentViewModel::class.java)
        followViewModel = ViewModelProviders.of(this).get(FollowViewModel2::class.java)

        // sourceId is the post id. Comment deletion and resetReplyTarget both read it later.
        viewModel.sourceId = intent.getStringExtra("subId")
        viewModel.replyComment = intent.getSerializableExtra("reply_comment") as? CommentListItem

        // The comment adapter opens the image pager from a fragment, so a headless one hosts it.
        var host = supportFragmentManager.findFragmentByTag(TAG_HOST)
        // commitNow adds the host at once, so it is attached before the adapter is built with it.
        if (host == null) {
            host = Fragment()
            supportFragmentManager.beginTransaction().add(host, TAG_HOST).commitNow()
        }
        // The header is inflated against the list, which needs its layout manager first.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        val adapter = VideoCommentListAdapter(host)
        // The header is inflated without attaching it; the list only supplies its layout params.
        adapter.headerView = layoutInflater.inflate(R.layout.header_info_stream_detail,
                findViewById<RecyclerView>(R.id.recyclerView), false)
        adapter.setCallback(commentCallback)
        commentAdapter = adapter

        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page when the last visible row is within two of the end. With
                // itemCount 20, last position 18 gives 21 > 20 and loads, while 17 does not. The
                // empty check keeps a blank list from paging before the first page arrives. The
                // call repeats on every scroll callback while the condition holds.
                if (!adapter.isEmpty() && layoutManager.findLastVisibleItemPosition() + 3 > adapter.itemCount) {
                    viewModel.loadMorePosts()
                }
            }
        })

        // Pull-to-refresh reruns subscribeFeed, the same call onCreate makes at start and
        // onActivityResult makes after login.
        findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            viewModel.subscribeFeed()
        }

        viewModel.infoStreamItem.observe(this, DetailStateObserverFactory(this).invoke())
        viewModel.postCommentList.observe(this, Observer {
            if (it?.status == ResultState.SUCCESS) {
                // The pagination is stored before the data is handed over, so the next
                // loadMorePosts continues from this page.
                viewModel.postPagination = it.data?.pagination
                adapter.onDataLoaded(it)
                if (!scrolledToComments && intent.getIntExtra("from", 1) == 2) {
                    scrolledToComments = true
                    // Using the header count as the position puts the first comment row at the
                    // top. With one header, position 1 is scrolled to offset 0.
                    layoutManager.scrollToPositionWithOffset(adapter.getHeaderViewCount(), 0)
                }
            }
        })
        // Both like observers update the row held in praisedItem. The new state comes from which
        // LiveData fired, not from the payload, which is only checked for true.
        viewModel.unlikeState.observe(this, Observer {
            if (it?.status == ResultState.SUCCESS && it.data == true) {
                viewModel.praisedItem?.let { item -> adapter.updateLikeState(item, false) }
            }
        })
        viewModel.likeState.observe(this, Observer {
            if (it?.status == ResultState.SUCCESS && it.data == true) {
                viewModel.praisedItem?.let { item -> adapter.updateLikeState(item, true) }
            }
        })
        // This state carries the result of deleting a comment and of deleting the post alike;
        // pendingComment and deletingPost tell the two cases apart.
        viewModel.praiseActionState.observe(this, Observer {
            if (it?.status == ResultState.SUCCESS && it.data == true) {
                val pending = viewModel.pendingComment
                // A reply (tagged REPLY) is removed by the replies fragment, which reads the pending one.
                if (pending?.praise_type == PraiseType.REPLY) return@Observer
                // The pending comment is cleared after its row is removed, so a later result is
                // not taken for the same comment.
                if (pending != null) {
                    adapter.removeComment(pending)
                    viewModel.pendingComment = null
                } else if (deletingPost) {
                    // The post itself was deleted: the list screen drops it on RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else if (it?.status == ResultState.ERROR) {
                // Errors from either kind of delete are shown here, with a generic text when the
                // server sends no message.
                showToast(it.message ?: getString(R.string.unknown_error))
            }
        })
        // Any result that carries a message is shown, whatever its status.
        viewModel.reportState.observe(this, Observer {
            it?.message?.let { message -> showToast(message) }
        })
        // Follow and unfollow share one handler. A success counts only when the response reports
        // success and also carries a relation status.
        followViewModel.followResultLiveData.observe(this, Observer {
            onFollowResult(it?.status, it?.data?.isSuccess() == true, it?.data?.relationStatus, it?.message)
        })
        followViewModel.unfollowResultLiveData.observe(this, Observer {
            onFollowResult(it?.status, it?.data?.isSuccess() == true, it?.data?.relationStatus, it?.message)
        })
        observeReply()
        setupCommentView()

        // Tapping the action menu's backdrop or its cancel button closes the menu.
        findViewById<RelativeLayout>(R.id.root_container).setOnClickListener { hideCommentPanel() }
        findViewById<FrameLayout>(R.id.btn_cancel).setOnClickListener { hideCommentPanel() }

        viewModel.subscribeFeed()
        // A comment target opens its replies right away; the post itself loads underneath.
        val commentId = intent.getStringExtra("sunId")
        // A missing or empty "sunId" leaves the screen on the post. Otherwise the replies open at
        // once, with the keyboard only when is_show_input_post was true.
        if (!TextUtils.isEmpty(commentId)) {
            showCommentInput(commentId, intent.getBooleanExtra("is_show_input_post", false))
        }
    }

    /**
     * The adapter's row actions. This property is initialized at construction, before onCreate
     * passes it to setCallback. A row tap stores its comment as pendingComment, which the menu
     * then acts on.
     */
    private val commentCallback = object : CommentListAdapter.CommentActionCallback {
        override fun onCommentClick(comment: CommentListItem) {
            viewModel.pendingComment = comment
            showCommentMenu(2, true)
        }

        /** Opens the comment's replies with the keyboard up; the reply is written there. */
        override fun onReplyClick(comment: CommentListItem) {
            // A comment without an id is ignored.
            showCommentInput(comment.id ?: return, true)
        }

        override fun onLookReplyClick(comment: CommentListItem) {
            // Opens the comment's replies without the keyboard.
            showCommentInput(comment.id, false)
        }

        override fun onLikeClick(isLike: Boolean, comment: CommentListItem, position: Int) {
            // Login code 1397 makes onActivityResult reload the post when login succeeds.
            if (!UserPreference.INSTANCE.hasAccessToken()) {
                showToast(getString(R.string.please_login))
                LoginActivity.companion.startForResult(this@InfoStreamDetailActivity, 1397)
                return
            }
            // unlikePost takes a like back and reports on unlikeState; likePost likes and reports
            // on likeState.
            if (isLike) {
                viewModel.unlikePost(comment, PraiseType.COMMENT)
            } else {
                viewModel.likePost(comment, PraiseType.COMMENT)
            }
        }
    }

    /**
     * Needs the loaded post: the relation status is written into its author, and the button is
     * redrawn with the delayed hide, so a followed state disappears after three seconds. If no
     * post has loaded, a success is dropped.
     */
    private fun onFollowResult(status: ResultState?, success: Boolean, relationStatus: Int?, message: String?) {
        when (status) {
            ResultState.SUCCESS -> {
                val item = viewModel.infoStreamItem.value?.data ?: return
                if (success && relationStatus != null) {
                    item.author?.status = relationStatus
                    refreshFollowStatus(item, true)
                } else {
                    showToast(getString(R.string.follow_failed))
                }
            }
            ResultState.ERROR -> showToast(message ?: getString(R.string.unknown_error))
            else -> {
            }
        }
    }

    /** Status 0 offers follow; 1 and 2 show the followed state (hidden later when delayed); 3 is oneself. */
    fun refreshFollowStatus(item: InfoStreamListItem, isDelay: Boolean) {
        val followView = findViewById<TextView>(R.id.tv_follow_status) ?: return
        followView.removeCallbacks(hideFollowRunnable)
        val author = item.author
        // The follow button never shows for the viewer's own post or for a post without an author.
        if (author == null || author.uid == UserPreference.INSTANCE.getUserId()) {
            followView.visibility = View.GONE
            return
        }
        followView.visibility = View.VISIBLE
        // The click listener is bound again on each refresh, so it always toggles the item passed
        // most recently.
        followView.setOnThrottledClickListener { toggleFollow(item) }
        // Example: status 2 selects the view, shows the mutual text and, when isDelay is set,
        // hides it 3000 ms later. Any status other than 0, 1 or 2 hides the button.
        when (author.status) {
            0 -> {
                followView.isSelected = false
                followView.text = getString(R.string.follow)
            }
            1, 2 -> {
                followView.isSelected = true
                followView.text = getString(if (author.status == 1) R.string.over_follow else R.string.mutual_follow_new)
                if (isDelay) {
                    followView.postDelayed(hideFollowRunnable, 3000)
                }
            }
            else -> followView.visibility = View.GONE
        }
    }

    /**
     * Status 0 sends the follow pingback, then follows. Status 1 or 2 unfollows, and any other
     * status does nothing. The target uid is set before each call because FollowViewModel2 acts on
     * that target.
     */
    private fun toggleFollow(item: InfoStreamListItem) {
        if (!UserPreference.INSTANCE.hasAccessToken()) {
            LoginActivity.companion.startForResult(this, 1394)
            return
        }
        val author = item.author ?: return
        followViewModel.setTargetUserId(author.uid)
        when (author.status) {
            0 -> {
                PingbackClient.getInstance().sendAddFollow(author.uid, followViewModel.uid)
                followViewModel.follow()
            }
            1, 2 -> followViewModel.unfollow()
        }
    }

    /**
     * Registers the four steps of writing a comment. If replyViewModel is null, none of them is
     * observed.
     */
    private fun observeReply() {
        replyViewModel?.replyItem?.observe(this, Observer {
            val author = it?.author ?: return@Observer
            // The input's hint names the author the reply goes to, as set by resetReplyTarget or a
            // reply action.
            findViewById<CommentView>(R.id.comment_container)?.setReplyHint(author.nickname(), it.isShow)
        })
        replyViewModel?.count?.observe(this, Observer {
            // count emits a request id. Only an emission matching replyViewModel.requestId goes on
            // to send; when requestId is -3, every emission is ignored.
            if (replyViewModel?.requestId == -3 || it?.data != replyViewModel?.requestId) return@Observer
            when (it?.status) {
                ResultState.SUCCESS -> replyViewModel?.send()
                ResultState.ERROR -> findViewById<CommentView>(R.id.comment_container)?.showResult(false)
                else -> {
                }
            }
        })
        // Reached from onSend through loadPersonalPage. When the page allows posting, the
        // CommentView's text, voice, duration, images, videos and @ users are submitted, addressed
        // to the post author's uid, or "" before the post loads. Callback status 0 sends and 2
        // shows failure.
        replyViewModel?.personalPage?.observe(this, Observer {
            val commentView = findViewById<CommentView>(R.id.comment_container)
            when (it?.status) {
                ResultState.SUCCESS -> {
                    val page = it.data?.data
                    if (page != null && page.allow_post) {
                        val uid = viewModel.infoStreamItem.value?.data?.author?.uid ?: ""
                        replyViewModel?.submitComment(uid, commentView?.getContent(), commentView?.voice,
                                commentView?.duration ?: 0, commentView?.getImgs(), commentView?.videos,
                                commentView?.atUsers) { status ->
                            when (status) {
                                0 -> replyViewModel?.send()
                                2 -> commentView?.showResult(false)
                                else -> {
                                }
                            }
                        }
                    } else {
                        // When posting is not allowed, the page's tip, if any, is shown as the
                        // failure reason.
                        commentView?.showResult(false, page?.tip)
                    }
                }
                ResultState.ERROR -> commentView?.showResult(false, it.message)
                else -> {
                }
            }
        })
        // Comments on the post come back here; replies are handled by CommentReplyFragment2.
        replyViewModel?.commentResult?.observe(this, Observer {
            val commentView = findViewById<CommentView>(R.id.comment_container)
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // The local comment takes its id and media from the server's answer.
                    // insertComment returns its index, and adding the header count gives the list
                    // position: index 0 with one header scrolls to 1.
                    replyViewModel?.comment?.let { newItem ->
                        newItem.id = it.data?.id
                        newItem.imgs = it.data?.comment?.imgs
                        newItem.voice = it.data?.comment?.voice
                        newItem.duration = it.data?.comment?.duration
                        val index = commentAdapterOf().insertComment(newItem)
                        layoutManager.scrollToPositionWithOffset(commentAdapterOf().getHeaderViewCount() + index, 0)
                    }
                    commentView?.showResult(true)
                    commentView?.reset()
                    showToastResource(R.string.comment_success)
                    // Clearing the value keeps an observer that registers later from receiving the
                    // same result again and inserting the comment twice.
                    replyViewModel?.commentResult?.value = null
                }
                ResultState.ERROR -> commentView?.showResult(false, it.message)
                else -> {
                }
            }
        })
    }

    private fun setupCommentView() {
        findViewById<CommentView>(R.id.comment_container)?.setOnDealListener(object : CommentView.OnDealListener {
            override fun onSend(content: String?, voicePath: String?, duration: Long,
                                images: List<CustomGalleryBean>?, videos: List<CustomGalleryBean>?) {
                // Logged-out users go to login under 1394, whose success reloads the post. Nothing
                // is sent in that case.
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    LoginActivity.companion.startForResult(this@InfoStreamDetailActivity, 1394)
                } else {
                    // Sending starts the chain in observeReply with the personal-page check.
                    replyViewModel?.loadPersonalPage()
                }
            }

            // Opens the picked images' local paths in ImagePagerActivity, starting at the tapped
            // position.
            override fun onImageDelete(images: List<CustomGalleryBean>, position: Int) {
                val path = ArrayList<String>()
                images.mapTo(path) { bean -> bean.sdcardPath }
                ImagePagerActivity.launchAt(this@InfoStreamDetailActivity, path, position,
                        ImagePagerActivity.ImageSize(0, 0))
            }

            // The gallery's answer comes back through onActivityResult under 10023.
            override fun onAddImage(images: ArrayList<CustomGalleryBean>?) {
                // The gallery starts only after storage permission is granted. It gets the current
                // selection, and its answer returns under 10023 to handlePickedImages.
                PermissionHelper.getInstance().requestPermissions(this@InfoStreamDetailActivity,
                        getString(R.string.need_storage_permission),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CustomGalleryActivity.launch(this@InfoStreamDetailActivity, 9, 10023, images)
                }
            }

            override fun onMentionClick(atUsers: ArrayList<out TextRange>?) {
                // Request 3001 makes onActivityResult add the chosen user as a mention in the
                // input.
                AtUserListActivity.launch(this@InfoStreamDetailActivity, 3001)
            }

            override fun onVoiceStart() {
            }

            override fun onReset() {
                // Clearing the input points it back at the post author.
                resetReplyTarget()
            }

            override fun canRecord(): Boolean = true
        })
    }

    /** Points the input back at the post author as a plain comment. */
    private fun resetReplyTarget() {
        // Needs both the post id and the loaded author, so before the post loads this does
        // nothing.
        val postId = viewModel.sourceId ?: return
        val author = viewModel.infoStreamItem.value?.data?.author ?: return
        replyViewModel?.replyItem?.value = ReplyItem(postId, author, ReplyItem.Type.COMMENT, false, false)
    }

    /** Opens the replies of one comment over the list, with the keyboard when isShow. */
    fun showCommentInput(commentId: String?, isShow: Boolean) {
        // The comment id is stored in the shared ViewModel before the fragment is added or shown.
        viewModel.commentPostId = commentId
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(TAG_REPLY)
        // On first open, the fragment is created with its arguments. Later opens update the
        // existing arguments, show the fragment and call refreshComments for the new comment id.
        if (fragment == null) {
            fragment = CommentReplyFragment2.newInstance()
            fragment.arguments = Bundle().apply { putBoolean("isShow", isShow) }
            transaction.add(R.id.fragment_container, fragment, TAG_REPLY)
        } else {
            fragment.arguments?.putBoolean("isShow", isShow)
            transaction.show(fragment)
            viewModel.refreshComments()
        }
        transaction.commit()
        findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
        // Posted so it runs after the asynchronous commit has attached or shown the fragment.
        findViewById<FrameLayout>(R.id.fragment_container).post {
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
        }
    }

    /** Hides the replies fragment; true when it was showing. */
    private fun hideReplyFragment(): Boolean {
        // Returns false when the fragment is absent or already hidden, so onBackPressed can try
        // the next panel.
        val fragment = supportFragmentManager.findFragmentByTag(TAG_REPLY)
        if (fragment == null || fragment.isHidden) return false
        supportFragmentManager.beginTransaction().hide(fragment).commit()
        fragment.setMenuVisibility(false)
        fragment.userVisibleHint = false
        findViewById<FrameLayout>(R.id.fragment_container).visibility = View.GONE
        // Leaving the replies drops the pending comment and points the input back at the post
        // author.
        viewModel.pendingComment = null
        resetReplyTarget()
        // Replies written or deleted there show in the list's comment rows.
        viewModel.reloadPosts()
        return true
    }

    /**
     * The action menu for viewModel.pendingComment, or for the post when none is pending.
     * replyType 2 replies in place, 3 opens the comment's replies; isDetail shows reply and copy.
     */
    fun showCommentMenu(replyType: Int, isDetail: Boolean) {
        // Example: a row tap calls (2, true) and binds reply with type 2 plus copy for that
        // comment. The options item clears pendingComment and calls (2, false), which takes the
        // post branch with reply and copy hidden, leaving report or delete.
        val comment = viewModel.pendingComment
        val post = viewModel.infoStreamItem.value?.data
        val currentUid = UserPreference.INSTANCE.getUserId()
        val reply = findViewById<TextView>(R.id.tv_reply)
        val copy = findViewById<TextView>(R.id.tv_copy)
        val report = findViewById<TextView>(R.id.tv_report)
        val delete = findViewById<TextView>(R.id.tv_delete)

        val commentId = comment?.id
        val author = comment?.author ?: post?.author
        // A comment without an id or author falls through to the post branch, so reply and copy
        // then act on the post.
        if (comment != null && commentId != null && author != null) {
            reply.setOnThrottledClickListener(ReplyClickAction(commentId, author, this, if (isDetail) replyType else 3))
            copy.setOnThrottledClickListener(CopyContentClick(comment, this, replyType))
        } else if (post != null && author != null) {
            reply.setOnThrottledClickListener(ReplyCommentClick(post.postId ?: "", author, this, 2))
            copy.setOnThrottledClickListener(CopyAndCloseClick(post, this, replyType))
        }
        reply.visibility = if (isDetail) View.VISIBLE else View.GONE
        copy.visibility = if (isDetail) View.VISIBLE else View.GONE

        val ownerUid = comment?.author?.uid ?: post?.author?.uid
        // Own item: report hidden, delete shown. Someone else's comment under your own post: both
        // shown. Someone else's post: report only.
        val isOwn = ownerUid != null && ownerUid == currentUid
        val isPostOwner = post?.author?.uid != null && post.author?.uid == currentUid
        report.visibility = if (isOwn) View.GONE else View.VISIBLE
        delete.visibility = if (isOwn || (comment != null && isPostOwner)) View.VISIBLE else View.GONE
        // comment and post are captured now, so report and delete act on them even if
        // pendingComment changes before the tap.
        report.setOnThrottledClickListener {
            hideCommentPanel()
            reportPending(comment, post)
        }
        delete.setOnThrottledClickListener {
            hideCommentPanel()
            deletePending(comment)
        }
        findViewById<RelativeLayout>(R.id.root_container).visibility = View.VISIBLE
    }

    /**
     * Needs login (code 1397 reloads on return). A comment is reported with its own praise_type,
     * COMMENT by default; otherwise the post is reported as INFO_STREAM. Nothing happens when
     * neither has an id.
     */
    private fun reportPending(comment: CommentListItem?, post: InfoStreamListItem?) {
        if (!UserPreference.INSTANCE.hasAccessToken()) {
            showToast(getString(R.string.please_login))
            LoginActivity.companion.startForResult(this, 1397)
            return
        }
        if (comment?.id != null) {
            viewModel.reportItem(comment.id!!, comment.praise_type ?: PraiseType.COMMENT, 0)
        } else {
            post?.postId?.let { viewModel.reportItem(it, PraiseType.INFO_STREAM, 0) }
        }
    }

    private fun deletePending(comment: CommentListItem?) {
        if (comment == null) {
            // The post itself: cancelPraise sends the post removal for the loaded item.
            deletingPost = true
            viewModel.cancelPraise()
            return
        }
        val id = comment.id ?: return
        // The comment's own praise_type is used, so a reply item is deleted as REPLY, and the
        // praiseActionState observer then leaves its removal to the replies fragment.
        viewModel.praiseWithSource(id, comment.praise_type ?: PraiseType.COMMENT, viewModel.sourceId)
    }

    /** Closes the action menu; true when it was showing. */
    fun hideCommentPanel(): Boolean {
        // Returns false when the view is missing or not visible, so onBackPressed goes on to the
        // next panel.
        val menu = findViewById<RelativeLayout>(R.id.root_container) ?: return false
        if (menu.visibility != View.VISIBLE) return false
        menu.visibility = View.GONE
        return true
    }

    fun copyText(content: String?) {
        // A null content is copied as empty text, and the toast shows in either case.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content ?: ""))
        showToastResource(R.string.content_already_copy)
    }

    fun scrollToTop() {
        // Position 0 is the header, so this brings the post itself to the top.
        layoutManager.scrollToPositionWithOffset(0, 0)
    }

    /** The post was deleted or blocked: the list is already replaced by the status page. */
    fun onDetailUnavailable() {
        // Closes the replies, stops the spinner and disables pull-to-refresh so the status page
        // stays.
        hideReplyFragment()
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isMenuEnabled) {
            // The menu item reuses the tv_report id, which is how onOptionsItemSelected recognizes
            // it.
            menu.add(Menu.NONE, R.id.tv_report, Menu.NONE, R.string.info_stream_detail_more)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        // Returning true keeps the menu shown even when isMenuEnabled added no item.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.tv_report) {
            // Clearing the pending comment makes showCommentMenu target the post.
            viewModel.pendingComment = null
            showCommentMenu(2, false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) return
        val commentView = findViewById<CommentView>(R.id.comment_container)
        when (requestCode) {
            // After login, the post is reloaded so likes and follow state match the new user.
            1394, 1397 -> viewModel.subscribeFeed()
            // The @ list and the gallery hand their answers to the comment input, as in the video detail.
            3001 -> {
                // The chosen user arrives as a Follow; a missing extra does nothing, and a missing
                // nickname or uid becomes empty.
                val user = data?.getSerializableExtra("AT_USER") as? Follow ?: return
                commentView?.addAtUser(MentionUser(user.nickname() ?: "", user.uid ?: ""))
            }
            10023 -> commentView?.handlePickedImages(data)
        }
    }

    override fun onBackPressed() {
        // Innermost panel first: the action menu, then the replies, then the voice panel, and only
        // then the activity closes.
        if (hideCommentPanel()) return
        if (hideReplyFragment()) return
        if (findViewById<CommentView>(R.id.comment_container)?.hideVoiceIfShown() == true) return
        super.onBackPressed()
    }
}

/** Binds the post into the list header; the comment rows below it come from postCommentList. */
fun VideoCommentListAdapter.setDetailItem(item: InfoStreamListItem) {
    // Without a header view nothing is bound. The image grid is hidden for null or empty images,
    // and notifyItemChanged(0) redraws the header row at position 0.
    val header = headerView ?: return
    header.findViewById<TextView>(R.id.tv_content)?.text = item.contentFormat()
    header.findViewById<TextView>(R.id.tv_time)?.text = item.datetime
    header.findViewById<MultiImageView>(R.id.multi_image)?.let { images ->
        val list = item.imgs
        images.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!list.isNullOrEmpty()) images.setList(list)
    }
    notifyItemChanged(0)
}
