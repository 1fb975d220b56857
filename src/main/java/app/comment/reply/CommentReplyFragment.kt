/*
 * Shows and manages the paged list of comments for a video detail screen, inside a host activity
 * whose view models it shares. The list loads through the activity-scoped InfoStreamViewModel: the
 * sort mode, paging, likes and deletions all flow through that model's LiveData, and the observers
 * set up in onLazyLoad turn each result into adapter changes and status-panel updates. New
 * comments come back through CommentViewModel.commentResult and are put at the top of the list.
 * Several steps call the host VideoPlayDetailActivity, or read and write views it owns such as the
 * player's comment counter, so the fragment expects to be attached to that screen.
 */
package app.comment.reply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerManager
import h.a.b.i.callbacks.ParamAction
import app.common.AppUtils
import app.result.requestNotificationPermission
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.network.api.Resource2
import app.network.api.ResultState
import app.crop.BaseFragment
import app.collect.ImageCollectUpdater
import app.viewmodel.CommentViewModel
import app.viewmodel.InfoStreamViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import app.chat.MobileBindHelper
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.star.ImageCollectModel

class CommentReplyFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment and its host share one InfoStreamViewModel; if the
     * fragment is not attached on first access, the lazy stores null and every later call through
     * getDetailViewModel is skipped.
     */
    private val detailViewModelLazy by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(InfoStreamViewModel::class.java)
        }
    }

    /**
     * Activity-scoped for the same reason: the host fills in the draft comment and sends it, and
     * this fragment only reacts to commentResult.
     */
    private val replyViewModelLazy by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(CommentViewModel::class.java)
        }
    }

    private val adapterLazy by lazy {
        VideoCommentListAdapter(this)
    }

    private val layoutManagerLazy by lazy {
        LinearLayoutManager(context)
    }

    private fun getReplyViewModel(): CommentViewModel? {
        return this.replyViewModelLazy
    }

    private fun getAdapter(): VideoCommentListAdapter {
        return this.adapterLazy
    }

    private fun getLayoutManager(): LinearLayoutManager {
        return this.layoutManagerLazy
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_comment_reply
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles likeState: a successful like marks the view model's praisedItem as liked in the
     * adapter, but only when that item is a CommentListItem. Errors and other states are ignored.
     */
    private val praiseObserverLazy by lazy {
        Observer<Resource2<Boolean>> {
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    if (it.data == true) {
                        (getDetailViewModel()?.praisedItem as? CommentListItem)?.let { item ->
                            getAdapter().updateLikeState(item, true)
                        }
                    }
                }

                ResultState.ERROR -> {
                }

                else -> {
                }
            }
        }
    }

    private fun getPraiseObserver(): Observer<Resource2<Boolean>> {
        return this.praiseObserverLazy
    }

    /**
     * Drives the whole screen from postCommentList: on success it adds ads, hands the page to the
     * adapter, stores the pagination for loadMorePosts, and then shows either the list or the "no
     * comments" panel.
     */
    private val commentListObserverLazy by lazy {
        Observer<Resource2<BasePagerData<List<CommentListItem>>>> {
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    // Ads are put into the loaded resource before the adapter sees it, so they
                    // arrive in the same onDataLoaded call.
                    activity?.let { ctx ->  FeedAdHelper.addCommentAds(ctx, it) }
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                        View.GONE
                    getAdapter().onDataLoaded(it)
                    getDetailViewModel()?.postPagination = it.data?.pagination
                    // isEmpty is checked after onDataLoaded, so it reflects the merged list and
                    // not just this page.
                    if (getAdapter().isEmpty()) {
                        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility =
                            View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.mipmap.img_end_nodata)
                        view?.findViewById<TextView>(R.id.btn_refresh)?.visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.textMsg)?.text =
                            getText(R.string.empty_comment)
                    } else {
                        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility =
                            View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.GONE
                    }

                    val dayTextView =
                        requireView().findViewById<TextView>(R.id.tv_reply_num)
                    val tp = dayTextView.paint
                    tp.isFakeBoldText = true

                    // A delta of 0 changes no count; it only copies the player's counter into the
                    // header text, for example "12" becomes the comment_num string formatted with
                    // 12.
                    addCommentCount(0)
                }
                ResultState.ERROR -> {
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility =
                        View.GONE
                    // A failed page load only replaces the list with the network-error panel when
                    // nothing is shown yet; a failed load-more leaves the current items visible.
                    if (getAdapter().isEmpty()) {
                        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility =
                            View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.textMsg)?.text =
                            getText(R.string.net_error)
                    }
                }
                ResultState.LOADING -> {
                    view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                        View.GONE
                }
                else -> {
                }
            }
        }
    }

    private fun getCommentListObserver(): Observer<Resource2<BasePagerData<List<CommentListItem>>>> {
        return this.commentListObserverLazy
    }

    private fun getDetailViewModel(): InfoStreamViewModel? {
        return this.detailViewModelLazy
    }

    /**
     * The comment and like state from the last praise tap, kept so onActivityResult can retry the
     * action after login.
     */
    private var selectedComment: CommentListItem? = null
    private var isPraise: Boolean = true

    fun dismiss() {
        activity?.onBackPressed()
    }

    /**
     * Runs once the fragment first becomes visible: it wires the adapter and callbacks, starts the
     * first load, then subscribes to the shared view model.
     */
    override fun onLazyLoad() {

        view?.findViewById<TextView>(R.id.btnSwitch)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).layoutManager =
            getLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).adapter = getAdapter()
        getAdapter().setCallback(object : InfoStreamAdapter.CommentActionCallback() {
            override fun onCommentClick(data: CommentListItem?, position: Int) {
                // The index is stored in the shared view model before the input opens, so the host
                // can tell which row was tapped.
                getDetailViewModel()?.selectedIndex = position
                replyToComment(data?.id, false)
            }

            override fun onCommentReply(data: CommentListItem?) {
                data?.id?.let {
                    replyToComment(it, false)
                }
            }

            // Deleting is handled in two steps: the comment is parked in pendingComment, and 3 is
            // passed to the host's showReportMenu. The result comes back through
            // praiseActionState, whose success handler reads pendingComment.
            override fun onCommentDelete(data: CommentListItem) {
                getDetailViewModel()?.pendingComment = data
                notifyParentActivity(3)
            }

            override fun onCommentLongClick(data: CommentListItem?) {
                data?.id?.let {
                    replyToComment(it, true)
                }
            }

            // isPraise is the comment's current liked state, so true sends an unlike and false
            // sends a like.
            override fun onPraiseClick(
                isPraise: Boolean,
                data: CommentListItem?,
                postion: Int
            ) {
                this@CommentReplyFragment.isPraise = isPraise
                selectedComment = data

                // Without a token the action is not sent; the state saved above is replayed in
                // onActivityResult if login returns RESULT_OK.
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    val mes = getString(R.string.please_login)
                    showToast(mes)
                    LoginActivity.startForResult(this@CommentReplyFragment, getRequestCode())
                    return
                }

                if (isPraise) {
                    getDetailViewModel()?.unlikePost(data, PraiseType.COMMENT)
                } else {
                    getDetailViewModel()?.likePost(data, PraiseType.COMMENT)
                }
            }

            override fun onCommentShare(data: CommentListItem?) {
            }

            override fun onPraiseClick(
                isPraise: Boolean,
                data: InfoStreamListItem?,
                position: Int
            ) {
            }

            override fun onPostClick(data: InfoStreamListItem?) {
            }

            override fun onPostShare(data: InfoStreamListItem?) {
            }

            override fun onPostMore(data: InfoStreamListItem?) {
            }

            override fun onPostAvatarClick(data: InfoStreamListItem?) {
            }

            override fun onPostCommentClick(data: InfoStreamListItem?) {
            }
        })

        getDetailViewModel()?.reloadPosts()

        view?.findViewById<FrameLayout>(R.id.fl_reply_close)?.setOnThrottledClickListener {
            dismiss()
        }

        // Opens the sort dialog next to the button. The array from getLocationInWindow is passed
        // on with its first slot replaced by the button height, so it holds [height, window y].
        view?.findViewById<TextView>(R.id.btnSwitch)?.setOnThrottledClickListener { v ->
            var xy = intArrayOf(0, 0)
            v.getLocationInWindow(xy)

            val dialog = SortDialogFragment()

            val bundle = Bundle()
            xy[0] = v.height
            bundle.putIntArray("xy_location", xy)
            val selectedList = getDetailViewModel()?.postSortMode?.value ?: 0
            bundle.putInt("selected_list", selectedList)
            dialog.arguments = bundle
            // Choosing an entry writes the new mode into postSortMode, and the observer below does
            // the reload.
            dialog.onSortSelected = (object : ParamAction<Int> {
                override fun invoke(it: Int) {
                    this@CommentReplyFragment.getDetailViewModel()
                        ?.postSortMode?.value = it
                    dialog.dismiss()
                }
            })

            dialog.show(childFragmentManager, "OrderSelectDialog")
        }

        // An empty listener still makes the root view clickable, so taps on empty parts of the
        // panel are consumed there instead of reaching views behind it.
        view?.findViewById<RelativeLayout>(R.id.dialog_root)?.setOnThrottledClickListener {
            // no-op click handler
        }
        // Every change of sort mode relabels the button (0 shows "hottest", anything else
        // "latest") and reloads from the first page.
        getDetailViewModel()?.postSortMode?.observe(this, Observer<Int> {
            it ?: return@Observer

            val mode = it

            requireView().findViewById<TextView>(R.id.btnSwitch).text =
                getString(if (mode == 0) R.string.hottest else R.string.latest)
            getDetailViewModel()?.reloadPosts()
        })
        // Setting 0 here fires the observer above, which sets the label and reloads in the hottest
        // order.
        getDetailViewModel()?.postSortMode?.value = 0

        getDetailViewModel()?.likeState?.observe(this, getPraiseObserver())

        // The unlike counterpart of praiseObserverLazy: a successful unlike clears the liked flag
        // on praisedItem.
        getDetailViewModel()?.unlikeState?.observe(
            this,
            Observer<Resource2<Boolean>> {
                it ?: return@Observer
                when (it.status) {
                    ResultState.SUCCESS -> {
                        if (it.data == true) {
                            (getDetailViewModel()?.praisedItem as? CommentListItem)?.let { item ->
                                getAdapter().updateLikeState(item, false)
                            }
                        }
                    }

                    ResultState.ERROR -> {
                    }

                    else -> {
                    }
                }
            }
        )

        getDetailViewModel()?.postCommentList
            ?.observe(this, getCommentListObserver())

        observeCreateComment()

        // After a delete is confirmed, the parked pendingComment is removed only if it is a
        // comment-type item. Its removal is broadcast on the "event_delete_comment" bus channel,
        // and the count drops by one; if the list is now empty, the no-comments panel is shown.
        getDetailViewModel()?.praiseActionState?.observe(this, Observer { result ->
            result ?: return@Observer

            when (result.status) {

                ResultState.SUCCESS -> {
                    result.data?.let {
                        if (it) {
                            showToastResource(R.string.delete_success)
                            getDetailViewModel()?.pendingComment?.let { _ ->
                                getDetailViewModel()?.pendingComment?.let {
                                    if (it.praise_type == PraiseType.COMMENT) {
                                        getDetailViewModel()?.pendingComment?.let {
                                            getAdapter().removeComment(it)
                                            LiveEventBus.get<CommentListItem>("event_delete_comment").post(it)
                                            addCommentCount(-1)
                                            if (getAdapter().isEmpty()) {
                                                view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility =
                                                    View.GONE
                                                view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                                                    View.VISIBLE
                                                view?.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.mipmap.img_end_nodata)
                                                view?.findViewById<TextView>(R.id.btn_refresh)?.visibility =
                                                    View.GONE
                                                view?.findViewById<TextView>(R.id.textMsg)?.text =
                                                    getText(R.string.empty_comment)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Any error here shows a toast asking the user to retry.
                ResultState.ERROR -> {
                    showToastResource(R.string.praise_fail_retry_again)
                }

                else -> {
                }
            }
        })

        // Asks for the next page once the last visible row is within two of the end. With 20
        // items, position 17 gives 20 > 20, which is false, while position 18 gives 21 > 20, which
        // loads. The check runs on every scroll event.
        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // load more
                    if (this@CommentReplyFragment.getLayoutManager()
                            .findLastVisibleItemPosition() + 3 > this@CommentReplyFragment.getAdapter().itemCount) {
                        getDetailViewModel()?.loadMorePosts()
                    }
                }
            }
        )
    }

    /**
     * Passes the value to the host's showReportMenu, and does nothing when the host is another
     * activity.
     */
    private fun notifyParentActivity(delta: Int) {
        val detailActivity = activity as? VideoPlayDetailActivity
        detailActivity?.showReportMenu(delta)
    }

    /**
     * The player overlay's comment counter is the source of truth: its text is parsed, changed by
     * delta and written back, and the header then shows the same number. For example, "5" with
     * delta 1 gives 6 in both places.
     */
    private fun addCommentCount(delta: Int) {
        val originCount =
            activity?.findViewById<VideoPlayerPlay2>(R.id.video_player)?.findViewById<TextView>(
                R.id.text_video_comment_num
            )
                ?.text
        var num = Integer.parseInt(originCount.toString())
        num += delta
        activity?.findViewById<VideoPlayerPlay2>(R.id.video_player)?.findViewById<TextView>(
            R.id.text_video_comment_num
        )
            ?.text = num.toString()
        val dayTextView =
            requireView().findViewById<TextView>(R.id.tv_reply_num)
        dayTextView.text =
            String.format(
                (context ?: AppUtils.getAppContext()).getString(R.string.comment_num),
                num
            )
    }

    /**
     * Opening the input is left to the host activity; isReply is true only for long-presses.
     */
    fun replyToComment(id: String?, isReply: Boolean) {
        val detailActivity = activity as? VideoPlayDetailActivity
        detailActivity?.showCommentInput(id, isReply)
    }

    /**
     * Stops the shared audio player whenever the fragment is hidden or paused, so playback does
     * not continue off-screen.
     */
    override fun onInvisible() {
        PlayerManager.getInstance().stop()
        super.onInvisible()
    }

    override fun onPause() {
        PlayerManager.getInstance().stop()
        super.onPause()
    }

    /**
     * Observes with the fragment as owner instead of the view lifecycle owner, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeCreateComment() {
        getReplyViewModel()?.commentResult
            ?.observe(this, Observer<Resource2<CreateCommentResponseItem>> {
                it ?: return@Observer

                when (it.status) {
                    // On success the progress bar goes to 100, and a top-level comment (to_user ==
                    // null) has its server id, media and a "just" timestamp copied onto the draft.
                    // It is then put at the top of the list and scrolled into view. Replies to a
                    // user are not put into this list.
                    ResultState.SUCCESS -> {
                        activity?.findViewById<CommentView>(R.id.comment_container)
                            ?.updateProgress(100)

                        getReplyViewModel()?.comment?.let { detailInfo ->
                            if (detailInfo.to_user == null) {
                                detailInfo.id = it.data?.id
                                detailInfo.imgs = it.data?.comment?.imgs
                                detailInfo.voice = it.data?.comment?.voice
                                detailInfo.duration = it.data?.comment?.duration
                                detailInfo.voices = it.data?.comment?.voices
                                detailInfo.datetime = getString(com.priredor.kkadvertise.R.string.just)
                                detailInfo.praise_type = PraiseType.COMMENT
                                getAdapter().insertComment(detailInfo)
                                view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility =
                                    View.VISIBLE
                                view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility =
                                    View.GONE
                                // Keeps the player counter and header in step with the item just
                                // added.
                                addCommentCount(1)
                                view?.findViewById<RecyclerView>(R.id.secondRecyclerView)
                                    ?.scrollToPosition(0)
                            }
                        }

                        activity?.findViewById<CommentView>(R.id.comment_container)
                            ?.showResult(true)
                        showToastResource(R.string.comment_success)
                        activity?.findViewById<CommentView>(R.id.comment_container)
                            ?.reset()
                        // The draft in the view model is reset after the input view, so the next
                        // comment starts from an empty state.
                        getReplyViewModel()?.reset()
                        context?.let { ctx ->
                            requestNotificationPermission(ctx, 0)
                        }
                    }
                    ResultState.ERROR -> {
                        // Error code 50206 shows the failure and opens the mobile-binding dialog;
                        // any other code shows the server message in the comment bar.
                        if (it.code == 50206) {
                            activity?.findViewById<CommentView>(R.id.comment_container)
                                ?.showResult(false)

                            activity?.run {
                                MobileBindHelper.instance.showMobileBindDialog(this)
                            }
                        } else {

                            activity?.findViewById<CommentView>(R.id.comment_container)
                                ?.showResult(false, it.message)
                        }
                    }
                    else -> {
                    }
                }

            })
    }

    /**
     * Two results are handled: a RESULT_OK for REQUEST_CODE, which comes from the login started in
     * onPraiseClick and replays the saved like or unlike, and the 4010/4011 pair, which carries an
     * updated ImageCollectModel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> {
                if (requestCode == REQUEST_CODE) {
                    selectedComment?.let {
                        if (isPraise) {
                            getDetailViewModel()?.unlikePost(it, PraiseType.COMMENT)
                        } else {
                            getDetailViewModel()?.likePost(it, PraiseType.COMMENT)
                        }
                    }
                }
            }
            requestCode == 4010 && resultCode == 4011 -> {
                (data?.getSerializableExtra("imagechanged")).let {
                    if (it is ImageCollectModel) {
                        when (ImageCollectUpdater.getImageUrl(it)) {
                            "flow_comment" -> {
                                getAdapter().data?.let { list ->
                                    ImageCollectUpdater.updateCommentItems(it, list)
                                }
                            }

                            "flow_replycomment" -> {
                                getAdapter().data?.let { list ->
                                    ImageCollectUpdater.updateNestedCommentItems(it, list)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * REQUEST_CODE starts the login activity and is checked again in onActivityResult, so both
     * must see the same value.
     */
    companion object {
        fun getRequestCode(): Int {
            return CommentReplyFragment.REQUEST_CODE
        }

        fun getTagName(): String {
            return CommentReplyFragment.TAG
        }

        fun newInstance(): CommentReplyFragment {
            return CommentReplyFragment()
        }

        @JvmField
        val TAG = CommentReplyFragment::class.java.simpleName

        @JvmField
        var REQUEST_CODE = 1397
    }
}
