/*
 * Shows one comment with its replies in a list and lets the user reply, like, follow the author,
 * copy text, re-sort and page through replies. The fragment reads and writes four view models
 * scoped to the host activity, so selection, sort mode, pending items and results are shared with
 * the activity and its other screens. onLazyLoad binds the list, registers observers on those
 * models and then calls refreshComments, so each result arrives through the observers. Login is
 * sent through LoginActivity with a request code, and onActivityResult repeats the blocked action
 * once the user returns.
 */
package app.comment.reply

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.MobileBindHelper
import app.audio.player.PlayerManager
import app.common.AppUtils
import app.result.requestNotification
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.network.api.Resource2
import app.network.api.ResultState
import h.a.b.i.callbacks.Action
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import app.crop.BaseFragment
import app.collect.ImageCollectUpdater
import app.viewmodel.CommentViewModel
import app.viewmodel.FollowViewModel2
import app.viewmodel.InfoStreamViewModel
import app.viewmodel.PersonalPageViewModel
import app.dialog.common.ConfirmDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.search.FollowResponseModel
import im.priredor.topnews.repository.def.star.ImageCollectModel
import im.priredor.topnews.voice.VoiceProgressView

class CommentReplyDialog : BaseFragment() {

    /**
     * Each model is taken from the activity's store, so it outlives this fragment. If the fragment
     * is not attached on first access, the lazy value is cached as null, and every later call
     * through it does nothing.
     */
    private val activityModel by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(PersonalPageViewModel::class.java)
        }
    }

    private val detailModel by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(InfoStreamViewModel::class.java)
        }
    }
    private val commentModel by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(CommentViewModel::class.java)
        }
    }
    private val followModel by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(FollowViewModel2::class.java)
        }
    }
    /**
     * Built once on first use. The two callbacks open child dialogs on childFragmentManager, so
     * those dialogs belong to this fragment.
     */
    private val adapter: CommentDetailAdapter by lazy {
        val commentAdapter = CommentDetailAdapter(this)
        commentAdapter.viewClickCallback = (object : ParamAction<View> {
            override fun invoke(anchor: View) {
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                val orderDialog = SortDialogFragment()
                val bundle = Bundle()
                // The first slot is overwritten with the anchor's height, while the second keeps
                // its window y, so the sort dialog receives height and y rather than x and y.
                location[0] = anchor.height
                bundle.putIntArray("xy_location", location)
                // Preselects the current sort mode, or 0 when the model or value is absent.
                bundle.putInt("selected_list", detailModel?.commentSortMode?.value ?: 0)
                orderDialog.arguments = bundle
                orderDialog.onSortSelected = (object : ParamAction<Int> {
                    override fun invoke(order: Int) {
                        // Writing the shared sort mode fires the commentSortMode observer in
                        // onLazyLoad, which reloads comments and updates adapter.order.
                        detailModel?.commentSortMode?.value = order
                        orderDialog.dismiss()
                    }
                })
                orderDialog.show(childFragmentManager, "OrderSelectDialog")
            }
        })
        commentAdapter.copyCallback = (object : ParamAction<String> {
            override fun invoke(text: String) {
                // The text is copied only after the user confirms in the dialog; cancelling leaves
                // the clipboard untouched.
                val copyDialog = OkDialog()
                copyDialog.setOkListener(object : Action {
                    override fun invoke() {
                        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        manager?.setPrimaryClip(ClipData.newPlainText("content", text))
                        showToastResource(R.string.content_already_copy)
                        copyDialog.dismiss()
                    }
                })
                copyDialog.show(childFragmentManager, "CopyDialog")
            }
        })
        commentAdapter
    }
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Liked state and item from the last like tap, kept so onActivityResult can repeat that action
     * after login. The default true means a replay unlikes.
     */
    private var praiseFlag = true
    /**
     * Held by this fragment and separate from detailModel.pendingComment, which the praise and
     * detail observers use.
     */
    private var pendingComment: CommentListItem? = null

    companion object {
        /**
         * Sets no arguments, so the "isShow" flag read in commentObserver falls back to false
         * unless a caller sets arguments.
         */
        fun create(): CommentReplyDialog {
            return CommentReplyDialog()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_comment_reply_dialog
    }

    /**
     * Closes through the activity's back handling, and only while visible, so calls made when
     * hidden do nothing.
     */
    fun dismiss() {
        if (isVisible) {
            activity?.onBackPressed()
        }
    }

    /**
     * Makes scrollToTarget run once per fragment instance, even though pagerObserver calls it on
     * every page.
     */
    private var scrolledToTarget = false

    private fun scrollToTarget() {
        if (scrolledToTarget) return

        scrolledToTarget = true

        // A selectedIndex above -1 wins over replyComment. When the model is missing, the index
        // falls back to 0, so the first data row is targeted. With 1 header and selectedIndex 4,
        // the list scrolls to position 5 with offset 0.
        if ((detailModel?.selectedIndex ?: 0) > -1) {
            layoutManager.scrollToPositionWithOffset(adapter.getHeaderCount() + (detailModel?.selectedIndex ?: 0), 0)
        } else {
            val comment = detailModel?.replyComment ?: return
            // Returns when there is no data. An index of -1, meaning the reply is not in the
            // loaded page, scrolls nowhere.
            val index = adapter.getData()?.indexOf(comment) ?: return
            if (index >= 0) {
                // Header plus index is used here. Headers 1 and data index 2 give
                // position 3.
                view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.scrollToPosition(adapter.getHeaderCount() + index)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // back from login started by the follow button
                12342 -> {
                    commentModel?.loadPersonalPage()
                    detailModel?.refreshComments()
                }
                // back from login started by the like button
                1397 -> {
                    detailModel?.refreshComments()
                    // Nothing is replayed unless a like tap stored an item first. The flag keeps
                    // its onLikeClick meaning: true unlikes and false likes.
                    val comment = pendingComment ?: return
                    if (praiseFlag) {
                        detailModel?.unlikePost(comment, PraiseType.COMMENT)
                    } else {
                        detailModel?.likePost(comment, PraiseType.COMMENT)
                    }
                }
            }
        } else if (requestCode == 4010 && resultCode == 4011) {
            val extras = data?.getSerializableExtra("imagechanged")
            if (extras is ImageCollectModel) {
                val data1 = extras
                val url = ImageCollectUpdater.getImageUrl(extras)
                when (url) {
                    "flow_comment" -> {
                        adapter.getCommentDetail()?.let { ImageCollectUpdater.updateCommentItem(data1, it) }
                    }
                    "flow_replycomment" -> {
                        adapter.getData()?.let { ImageCollectUpdater.updateReplyItems(data1, it) }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // replyComment lives in the activity-scoped model. Clearing it keeps scrollToTarget and
        // the reply prefill in commentObserver from using it once this fragment is gone.
        detailModel?.replyComment = null
    }

    override fun onInvisible() {
        // Resetting to -1 turns off both the jump to a selected row and the voice auto-play in the
        // scroll listener.
        detailModel?.selectedIndex = -1
        PlayerManager.getInstance().stop()
        super.onInvisible()
    }

    override fun onPause() {
        PlayerManager.getInstance().stop()
        super.onPause()
    }

    private fun updateReplyCount() {
        val commentListItemResource = detailModel?.commentItemState?.value?.data ?: return
        // Returns early without touching the view when no comment detail is loaded. It falls back
        // to the application context so the label can still be formatted while detached.
        requireView().findViewById<TextView>(R.id.tv_reply_num)!!.text = String.format(
                (context ?: AppUtils.getAppContext()).getString(R.string.reply_num_s),
                commentListItemResource.count_reply
        )
    }

    /**
     * Does nothing unless the host is VideoPlayDetailActivity. show defaults to true.
     */
    fun toggleVideoPanel(show: Boolean = true) {
        (activity as? VideoPlayDetailActivity)?.showReportMenu(2, show)
    }

    override fun onLazyLoad() {
        // The layout manager and adapter are attached before any observer is registered, so data
        // delivered at once by LiveData has a list to go into.
        requireView().findViewById<RecyclerView>(R.id.secondRecyclerView)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.secondRecyclerView)!!.adapter = adapter
        adapter.setCallback(object : CommentDetailAdapter.Callback2 {
            override fun onViewMore() {
                dismiss()
            }

            override fun onFollowClick(data: CommentListItem?) {
                handleAuthorFollow(data)
            }

            override fun onCommentLongClick(data: CommentListItem?) {

            }

            // The reply target is set only when the item has both an id and an author. A null
            // author returns from this callback.
            override fun onReplyClick(item: CommentListItem?, position: Int) {
                item?.id?.let {
                    commentModel?.replyItem?.value = ReplyItem(it, item.author ?: return, ReplyItem.Type.COMMENT_REPLY)
                }
            }

            // Marking the item as REPLY and storing it in the model lets praiseActionState treat a
            // later successful action as removing this reply rather than closing the dialog.
            override fun onCommentContentClick(item: CommentListItem?) {
                item?.praise_type = PraiseType.REPLY
                detailModel?.pendingComment = item
                toggleVideoPanel()
            }

            override fun onLikeClick(b: Boolean, data: CommentListItem?, position: Int) {
                // Stored before the login check so that a login started here can replay the same
                // like or unlike when request 1397 returns OK.
                this@CommentReplyDialog.praiseFlag = b
                this@CommentReplyDialog.pendingComment = data
                if (!UserPreference.INSTANCE.hasAccessToken()) {
                    showToast(getString(R.string.please_login))
                    LoginActivity.startForResult(this@CommentReplyDialog, 1397)
                    return
                }
                // b is the current liked state, so true sends an unlike and false sends a like.
                if (b) {
                    detailModel?.unlikePost(data, PraiseType.COMMENT)
                } else {
                    detailModel?.likePost(data, PraiseType.COMMENT)
                }
            }

        })

        view?.findViewById<FrameLayout>(R.id.fl_reply_close)?.setOnThrottledClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.btnSwitch)?.visibility = View.GONE

        view?.findViewById<ImageView>(R.id.iv_reply_report)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_reply_report)?.setOnThrottledClickListener {
            toggleVideoPanel(false)
        }

        // LiveData delivers an existing value on observe, so if a sort mode is already set,
        // comments are reloaded during setup as well. Null values are ignored.
        detailModel?.commentSortMode?.observe(this, Observer<Int> {
            it ?: return@Observer

            detailModel?.reloadComments()
            adapter.order = it
        })
        // The like and unlike results only flip the like state on the item stored in praisedItem,
        // and only when it is a CommentListItem and the result data is true.
        detailModel?.likeState?.observe(this, refreshObserver)
        detailModel?.unlikeState?.observe(this, Observer<Resource2<Boolean>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    if (it.data == true) {
                        detailModel?.praisedItem?.let { item ->
                            if (item is CommentListItem) {
                                adapter.updateLikeState(item, false)
                            }
                        }
                    }
                }
                else -> {
                }
            }
        })
        detailModel?.commentItemState?.observe(this, commentObserver)
        detailModel?.commentList?.observe(this, pagerObserver)
        // A successful action on a REPLY-marked item removes it from the list, posts it on the
        // "event_delete_comment" bus and recounts replies. On a COMMENT-marked item it closes this
        // dialog. Other types, or a false result, change nothing.
        detailModel?.praiseActionState?.observe(this, Observer<Resource2<Boolean>> {
            it ?: return@Observer

            if (it.data == true) {
                if (detailModel?.pendingComment?.praise_type == PraiseType.REPLY) {
                    detailModel?.let { model ->
                        model.pendingComment?.let { comment ->
                            adapter.removeComment(comment)
                            LiveEventBus.get<CommentListItem>("event_delete_comment").post(comment)
                            updateReplyCount()
                        }
                    }
                } else if (detailModel?.pendingComment?.praise_type == PraiseType.COMMENT) {
                    dismiss()
                }
            }
        })

        commentModel?.replyResult?.observe(this, Observer<Resource2<CreateCommentResponseItem>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // The comment box is found in the activity, not in this fragment's view, so
                    // every step here is skipped when that view is absent.
                    activity?.findViewById<CommentView>(R.id.comment_container)?.updateProgress(100)
                    // The draft reply held by commentModel is completed with the server id and
                    // media, and stamped with the "just" label, before it is added.
                    // commentModel.reset follows later.
                    commentModel?.comment?.let { reply ->
                        reply.id = it.data?.id
                        reply.imgs = it.data?.comment?.imgs
                        reply.voice = it.data?.comment?.voice
                        reply.duration = it.data?.comment?.duration
                        reply.voices = it.data?.comment?.voices
                        reply.datetime = getString(com.priredor.kkadvertise.R.string.just)
                        adapter.addReply(reply)
                        updateReplyCount()
                        // Scrolls to position 1 no matter how many headers the adapter has.
                        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.scrollToPosition(1)
                    }
                    activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(true)
                    showToastResource(R.string.comment_success)
                    activity?.findViewById<CommentView>(R.id.comment_container)?.reset()
                    commentModel?.reset()

                    context?.requestNotification(0)
                }
                ResultState.ERROR -> {
                    // Code 50206 shows a failed result and then the mobile bind dialog. Any other
                    // error shows the server message in the comment box.
                    if (it.code == 50206) {
                        activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(false)
                        activity?.let { act ->
                            MobileBindHelper.instance.showMobileBindDialog(act)
                        }
                    } else {
                        activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(false, it.message)
                    }
                }
                else -> {
                }
            }
        })
        // A SUCCESS whose body does not report success only shows a toast. Only codes 50109 and
        // 50107 are handled on ERROR; other codes are ignored.
        followModel?.getFollowResultLiveData()?.observe(this, Observer<Resource2<FollowResponseModel>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    it.data?.run {
                        if (isSuccess()) {
                            adapter.updateFollowStatus(relationStatus)
                        } else {
                            showToast(getString(R.string.follow_failed))
                        }
                    }
                }
                ResultState.ERROR -> {
                    when (it.code) {
                        50109 -> {
                            val cDialog = ConfirmDialog()
                            cDialog.setIcon(R.drawable.ic_follow_dailog)
                            cDialog.setTitle(it.message)
                            cDialog.setLeftBtnText(getString(R.string.cancel))
                            cDialog.setRightBtnText(getString(R.string.yes))
                            cDialog.setActionListener(object : ConfirmDialog.ActionListener {
                                override fun onOk() {
                                    // On confirm, the uid comes from the loaded comment's author
                                    // in commentItemState, not from the item that was tapped, and
                                    // it is passed to activityModel along with "follow".
                                    detailModel?.let {
                                        it.commentItemState.value?.let { commentItem ->
                                            commentItem.data?.run {
                                                author?.uid?.let { uidValue ->
                                                    activityModel?.setUid(uidValue)
                                                    activityModel?.updateFollow("follow")
                                                }
                                            }
                                        }
                                    }
                                }

                                override fun onCancel() {
                                }
                            })
                            activity?.supportFragmentManager?.let { cDialog.show(it, "pullblack") }
                        }
                        50107 -> {
                            showToast(it.message ?: getString(R.string.unknown_error))
                        }
                    }
                }
                else -> {
                }
            }
        })
        // Unlike the follow observer, this one does not check the status; it acts on any result
        // that carries data.
        followModel?.getUnfollowResultLiveData()?.observe(this, Observer<Resource2<FollowResponseModel>> {
            it?.run {
                data?.run {
                    if (isSuccess()) {
                        adapter.updateFollowStatus(relationStatus)
                    } else {
                        showToast(getString(R.string.unfollow_failed))
                    }
                }
            }
        })
        activityModel?.getUnfollowLiveData()?.observe(this, Observer<Resource2<FollowResponseModel>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    it.data?.let {
                        if (it.isSuccess()) {
                            adapter.updateFollowStatus(it.relationStatus)
                        }
                    }
                }
                ResultState.ERROR -> {
                    showToast(it.message ?: getString(R.string.unknown_error))
                }
                else -> {
                }
            }
        })

        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pages are not requested and auto-play is not tried until at least one reply is
                // loaded.
                if ((adapter.getData()?.size
                                ?: 0) <= 0) return

                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Requests the next page when the last visible row is within three of the end.
                // With itemCount 20, a last visible position of 18 gives 21 > 20 and loads, while
                // 17 gives 20 and does not.
                if (lastVisiblePosition + 3 > adapter.itemCount) {
                    detailModel?.loadMoreComments()
                }

                // Once the selected row is laid out, its voice view is clicked once, and the index
                // is reset so later scrolls do not click it again. If the row has no voice view,
                // the index stays set and the click is tried on the next scroll.
                if ((detailModel?.selectedIndex ?: 0) > -1) {
                    if (lastVisiblePosition >= adapter.getHeaderCount()
                                    + (detailModel?.selectedIndex ?: 0)) {
                        layoutManager.findViewByPosition(adapter.getHeaderCount()
                                        + (detailModel?.selectedIndex ?: 0))
                                ?.findViewById<VoiceProgressView>(R.id.iv_voice)
                                ?.let {
                                    it.performClick()
                                    detailModel?.selectedIndex = -1
                                }
                    }
                }
            }
        })
        // Called last so the first load reaches observers that are already registered.
        detailModel?.refreshComments()
    }

    /**
     * The target id is set before the status is read, so a null author or status leaves it set but
     * sends no request. Status 0 logs a pingback and follows; 1 or 2 unfollows; any other value
     * does nothing. Without a token, login opens with request 12342, whose OK result reloads the
     * page and comments.
     */
    fun handleAuthorFollow(data: CommentListItem?) {
        if (UserPreference.INSTANCE.hasAccessToken()) {
            followModel?.setTargetUserId(data?.author?.uid)
            val status = data?.author?.status ?: return
            when (status) {
                0 -> {
                    PingbackClient.getInstance().sendAddFollow(data?.author?.uid, followModel?.getUid())
                    followModel?.follow()
                }
                1,
                2 -> followModel?.unfollow()
                else -> {
                }
            }
        } else {
            LoginActivity.startForResult(this, 12342)
        }
    }

    /**
     * Held as a property, so the same observer instance is registered, and its initializer runs at
     * construction, before onLazyLoad.
     */
    private val commentObserver = Observer<Resource2<CommentListItem>> {
        when (it?.status) {
            ResultState.SUCCESS -> {
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                it.data?.let { detail ->
                    view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.VISIBLE
                    adapter.setCommentDetail(detail)
                    updateReplyCount()
                    // Makes the main comment the model's pending item, replacing any reply stored
                    // by onCommentContentClick.
                    detailModel?.pendingComment = detail
                    detail.id?.let { replyId ->
                        detail.author?.let {
                            // The reply box targets the main comment's author, and "isShow"
                            // defaults to false when the argument is absent.
                            ReplyItem(replyId, it, ReplyItem.Type.COMMENT_REPLY, arguments?.getBoolean("isShow", false)
                                    ?: false)
                        }?.let { replyItem ->
                            commentModel?.replyItem?.value = replyItem
                        }
                    }
                    // Status 0 replaces the list with the deleted-post panel, and its button
                    // closes the dialog instead of reloading.
                    if (detail.status == 0) {
                        view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.drawable.ic_state_content_deleted)
                        view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.post_delete)
                        view?.findViewById<TextView>(R.id.btn_refresh)?.text = getText(R.string.return_pre_page)
                        view?.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
                            dismiss()
                        }
                    }
                }
                // Runs after the block above, so when a reply was chosen elsewhere, the reply box
                // targets that reply instead of the main comment.
                detailModel?.replyComment?.let { detailValue ->
                    detailValue.id?.let { replyId ->
                        detailValue.author?.let {
                            ReplyItem(replyId, it, ReplyItem.Type.COMMENT_REPLY, arguments?.getBoolean("isShow", false)
                                    ?: false)
                        }?.let { replyItem ->
                            commentModel?.replyItem?.value = replyItem
                        }
                    }
                }
            }
            ResultState.ERROR -> {
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                // The error panel is shown only when nothing is loaded yet, so a failed refresh
                // leaves content already on screen.
                if (adapter.isEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.drawable.ic_state_load_error)
                    view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.net_error)
                    view?.findViewById<TextView>(R.id.btn_refresh)?.text = getText(R.string.reload)
                    view?.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener {
                        detailModel?.refreshComments()
                    }
                }
            }
            ResultState.LOADING -> {
                view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private val pagerObserver = Observer<Resource2<BasePagerData<List<CommentListItem>>>> {
        when (it?.status) {
            ResultState.SUCCESS -> {
                // Every successful page goes to the adapter and its pagination is stored in the
                // model. The scroll to the target row happens only on the first page because of
                // scrolledToTarget.
                adapter.onPagerData(it)
                detailModel?.commentPagination = it.data?.pagination
                scrollToTarget()
            }
            else -> {
            }
        }
    }

    private val refreshObserver = Observer<Resource2<Boolean>> {
        when (it?.status) {
            ResultState.SUCCESS -> {
                if (it.data == true) {
                    val adapterItem = detailModel?.praisedItem
                    if (adapterItem != null) {
                        if (adapterItem is CommentListItem) {
                            // Re-reads praisedItem and casts it, relying on the type check just
                            // above.
                            this.adapter.updateLikeState(
                                    detailModel?.praisedItem as CommentListItem,
                                    true
                            )
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
