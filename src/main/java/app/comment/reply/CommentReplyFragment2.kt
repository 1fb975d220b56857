/*
 * Shows one comment together with its replies in a list whose first row is a header, and handles
 * liking, replying, following, sorting, copying and voice playback for them. Four view models
 * scoped to the host activity hold the shared data: this class writes requests into them and
 * renders their LiveData results through observers that `observing` gates. `onLazyLoad` wires
 * things up in order: list, listeners, observers, then a refresh. Its results come back through
 * `CommentDetailObserver` and the list observer. After a login started here, `onActivityResult`
 * runs the pending like or unlike again.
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import h.a.b.i.callbacks.ParamAction

import h.a.b.i.ui.pingback.PingbackClient
import app.chat.MobileBindHelper
import app.common.AppInfo2
import app.crop.BaseFragment
import app.dialog.common.ConfirmDialog
import app.network.api.ResultState
import app.network.api.Resource2
import app.audio.player.PlayerManager
import app.result.requestNotificationPermission
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.viewmodel.CommentViewModel
import app.viewmodel.FollowViewModel2
import app.viewmodel.InfoStreamViewModel
import app.viewmodel.PersonalPageViewModel

import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.RoundFrameLayout
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.voice.VoiceProgressView

class CommentReplyFragment2 : BaseFragment() {

  /**
   * Set from the loaded comment's id in `CommentDetailObserver` each time the detail loads
   * successfully.
   */
  private var commentId: String? = null

  /**
   * Which button the last like click came from; `onActivityResult` reads it to repeat that toggle
   * after a login.
   */
  private var praiseFlag = true
  /**
   * The item the last like click targeted, kept so the toggle can be repeated once the user has
   * logged in.
   */
  private var selectedComment: CommentListItem? = null
  /**
   * False until `observeViewModels` has attached every observer. Any value delivered while they
   * are still being attached is dropped, so only fresh results are rendered.
   */
  private var observing = false

  /**
   * The view models come from the host activity's scope, so they are shared with that activity and
   * its other fragments. If there is no activity, or its fragment manager is destroyed, the result
   * is null. `lazy` keeps that null too, so later reads stay null.
   */
  private val userViewModel by lazy {
    activity?.takeIf { it.supportFragmentManager?.isDestroyed == false }?.let {
      ViewModelProviders.of(it)[PersonalPageViewModel::class.java]
    }
  }

  private val commentViewModel by lazy {
    activity?.takeIf { it.supportFragmentManager?.isDestroyed == false }?.let {
      ViewModelProviders.of(it)[InfoStreamViewModel::class.java]
    }
  }

  private val replyViewModel by lazy {
    activity?.takeIf { it.supportFragmentManager?.isDestroyed == false }?.let {
      ViewModelProviders.of(it)[CommentViewModel::class.java]
    }
  }

  private val followViewModel by lazy {
    activity?.takeIf { it.supportFragmentManager?.isDestroyed == false }?.let {
      ViewModelProviders.of(it)[FollowViewModel2::class.java]
    }
  }

  /**
   * Builds the adapter once and wires its sort and copy actions to dialogs shown through
   * `childFragmentManager`.
   */
  private val commentAdapter by lazy {
    CommentDetailAdapter(this@CommentReplyFragment2).apply {
      viewClickCallback = ParamAction { view ->
        val xyLocation = IntArray(2)
        view.getLocationInWindow(xyLocation)
        val d = SortDialogFragment()
        val b = Bundle().also { bundle ->
          // the dialog reads the anchor height from the first slot
          xyLocation[0] = view.height
          bundle.putIntArray("xy_location", xyLocation)
          bundle.putInt(
            "selected_list",
            commentViewModel?.commentSortMode?.value ?: 0
          )
        }
        d.arguments = b
        // Writing the chosen mode into `commentSortMode` triggers the observer in
        // `observeViewModels`, which reloads the comments and updates the adapter's order.
        d.onSortSelected = ParamAction {
          commentViewModel?.commentSortMode?.value = it
          d.dismiss()
        }
        d.show(childFragmentManager, "OrderSelectDialog")
      }
      copyCallback = ParamAction { content ->
        val dialog = OkDialog()
        dialog.setOkListener {
          val cm = this@CommentReplyFragment2.context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
          cm?.setPrimaryClip(ClipData.newPlainText("content", content))
          showToastResource(R.string.content_already_copy)
          dialog.dismiss()
        }
        dialog.show(childFragmentManager, "CopyDialog")
      }
    }
  }

  /**
   * A single instance is shared by the RecyclerView, the scroll listener and
   * `scrollToSelectedComment`, so all three compute positions against the same layout.
   */
  private val layoutManager by lazy { LinearLayoutManager(context) }

  /**
   * Closing is handed to the activity's back handling, and only while this fragment is visible, so
   * an invisible fragment never pops something else.
   */
  fun dismiss() {
    if (isVisible) {
      activity?.onBackPressed()
    }
  }

  /**
   * Each observer is tied to this fragment's lifecycle. Every handler returns early until
   * `observing` is set at the end.
   */
  private fun observeViewModels() {
    commentViewModel?.commentSortMode?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      if (it != null) {
        // A non-null mode first reloads the comments and then tells the adapter the new order.
        commentViewModel?.reloadComments()
        commentAdapter.order = it
      }
    })

    commentViewModel?.likeState?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      if (it != null) {
        // The adapter is updated only on success with a `true` payload, and only when the view
        // model's `praisedItem` is a `CommentListItem`.
        if (it.status == ResultState.SUCCESS) {
          if (it.data == true) {
            val item = commentViewModel?.praisedItem
            if (item is CommentListItem) {
              commentAdapter.updateLikeState(item, true)
            }
          }
        }
      }
    })

    commentViewModel?.unlikeState?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      if (it != null) {
        if (it.status == ResultState.SUCCESS) {
          if (it.data == true) {
            val item = commentViewModel?.praisedItem
            if (item is CommentListItem) {
              commentAdapter.updateLikeState(item, false)
            }
          }
        }
      }
    })

    // The comment detail itself is rendered by `CommentDetailObserver`, defined below.
    commentViewModel?.commentItemState?.observe(this, CommentDetailObserver())

    commentViewModel?.commentList?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      // Each successful page is passed to the adapter. Its pagination is stored back for the next
      // `loadMoreComments`, and the list then scrolls to the selected or replied-to comment.
      if (it?.status == ResultState.SUCCESS) {
        commentAdapter.onPagerData(it)
        commentViewModel?.commentPagination = it.data?.pagination
        scrollToSelectedComment()
      }
    })

    commentViewModel?.praiseActionState?.observe(this, Observer { it ->
      if (!observing) {
        return@Observer
      }
      // A `true` result applies to `pendingComment`. If it is a reply, it is removed from the
      // list, broadcast on the `event_delete_comment` bus channel and the count is refreshed. Any
      // other pending comment closes this fragment.
      if (it?.data == true) {
        if (commentViewModel?.pendingComment?.praise_type == PraiseType.REPLY) {
          commentViewModel?.pendingComment?.let { item ->
            commentAdapter.removeComment(item)
            LiveEventBus.get<CommentListItem>("event_delete_comment").post(item)
            updateReplyCount()
          }
        } else {
          dismiss()
        }
      }
    })

    replyViewModel?.replyResult?.observe(this, Observer { it ->
      if (!observing) {
        return@Observer
      }
      // Failures reset the input view through `showResult(false)`. Error code 50206 additionally
      // opens the mobile binding dialog and stops there.
      when (it?.status) {
        ResultState.ERROR -> {
          if (it.code == 50206) {
            activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(false)
            activity?.run {
              MobileBindHelper.instance.showMobileBindDialog(this)
            }
            return@Observer
          }
          activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(false, it.message)
        }
        ResultState.SUCCESS -> {
          activity?.findViewById<CommentView>(R.id.comment_container)?.updateProgress(100)
          // The reply the user just composed is filled in with the server's id and media, stamped
          // with the `just` text and marked as a REPLY, so a later content click treats it as one.
          // It is then inserted and shown at position 1, right under the single header.
          replyViewModel?.comment?.let { newItem ->
              newItem.id = it.data?.id
              newItem.imgs = it.data?.comment?.imgs
              newItem.voice = it.data?.comment?.voice
              newItem.duration = it.data?.comment?.duration
              newItem.datetime = getString(com.priredor.kkadvertise.R.string.just)
              newItem.praise_type = PraiseType.REPLY
              commentAdapter.addReply(newItem)
              updateReplyCount()
              view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.scrollToPosition(1)
          }
          activity?.findViewById<CommentView>(R.id.comment_container)?.showResult(true)
          showToastResource(R.string.comment_success)
          // Both the input view and `replyViewModel` are reset only after the success toast, so
          // the next reply starts from empty.
          activity?.findViewById<CommentView>(R.id.comment_container)?.reset()
          replyViewModel?.reset()
          context?.let { ctx ->
            requestNotificationPermission(ctx, 0)
          }
        }
        else -> {
        }
      }
    })

    followViewModel?.getFollowResultLiveData()?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      when (it?.status) {
        ResultState.ERROR -> {
          // Only error codes 50109 and 50107 get a reaction; other error codes are ignored.
          when (it.code) {
            50109 -> {
              val confirmDialog = ConfirmDialog()
              confirmDialog.run {
                setIcon(R.drawable.ic_follow_dailog)
                setTitle(it.message)
                setLeftBtnText(this@CommentReplyFragment2.getString(R.string.cancel))
                setRightBtnText(this@CommentReplyFragment2.getString(R.string.yes))
                setActionListener(object : ConfirmDialog.ActionListener {
                  override fun onCancel() {
                  }

                  // Confirming sends a follow through `userViewModel` for the detail comment's
                  // author. Its outcome comes back through `userViewModel`'s unfollow LiveData,
                  // observed further down.
                  override fun onOk() {
                    commentViewModel?.commentItemState?.value?.data?.author?.uid?.let { uid ->
                      userViewModel?.setUid(uid)
                      userViewModel?.updateFollow("follow")
                    }
                  }
                })
              }
              activity?.supportFragmentManager?.let {
                confirmDialog.show(it, "pullblack")
              }
            }
            50107 -> {
              showToast(it.message ?: getString(R.string.unknown_error))
            }
          }
        }
        ResultState.SUCCESS -> {
          it.data?.let { res ->
            if (res.isSuccess()) {
              // On success the new relation status is written into the detail comment's author.
              // The header label is refreshed with a delayed hide, and the adapter gets the same
              // status.
              commentViewModel?.commentItemState?.value?.data?.let { comment ->
                comment.author?.status = res.relationStatus
                updateFollowStatus(comment, true)
                showToast(
                  String.format(
                    getString(R.string.let_follow),
                    comment.author?.nickname()
                  )
                )
              }
              commentAdapter.updateFollowStatus(res.relationStatus)
            } else {
              showToast(getString(R.string.follow_failed))
            }
          }
        }
        else -> {
        }
      }
    })
    followViewModel?.getUnfollowResultLiveData()?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      it?.data?.let { res ->
        if (res.isSuccess()) {
          // The unfollow path refreshes the label without a delay, so the follow button stays
          // visible.
          commentViewModel?.commentItemState?.value?.data?.let { comment ->
            comment.author?.status = res.relationStatus
            updateFollowStatus(comment)
            showToast(
              String.format(
                getString(R.string.un_follow),
                comment.author?.nickname()
              )
            )
          }
          commentAdapter.updateFollowStatus(res.relationStatus)
        } else {
          showToast(getString(R.string.unfollow_failed))
        }
      }
    })
    userViewModel?.getUnfollowLiveData()?.observe(this, Observer {
      if (!observing) {
        return@Observer
      }
      when (it?.status) {
        ResultState.ERROR -> {
              showToast(it.message ?: getString(R.string.unknown_error))
        }
        ResultState.SUCCESS -> {
          it.data?.let { res ->
            if (res.isSuccess()) {
              commentViewModel?.commentItemState?.value?.data?.let { comment ->
                comment.author?.status = res.relationStatus
                updateFollowStatus(comment, true)
              }
              commentAdapter.updateFollowStatus(res.relationStatus)
            }
          }
        }
        else -> {
        }
      }
    })
    // Set last, so values delivered while the observers above were being attached are skipped.
    observing = true
  }

  private fun scrollToSelectedComment() {
    // Worked example with one header: selected index 3 scrolls to position 4. Without a selected
    // index, a reply comment at data index 2 scrolls to 1 + 2 = 3.
    if (commentViewModel?.selectedIndex ?: -1 > -1) {
      layoutManager.scrollToPositionWithOffset(
        commentAdapter.getHeaderCount() + (commentViewModel?.selectedIndex
          ?: -1), 0
      )
    } else {
      val replyComment = commentViewModel?.replyComment ?: return
      // `indexOf` gives -1 when the replied-to comment is not in the loaded data, and then nothing
      // scrolls.
      commentAdapter.getData()?.indexOf(replyComment)?.let {
        if (it >= 0) {
          view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.scrollToPosition(commentAdapter.getHeaderCount() + it)
        }
      }
    }
  }

  private fun setupListeners() {
    commentAdapter.setCallback(object : CommentDetailAdapter.Callback2 {
      override fun onViewMore() {
        dismiss()
        (activity as InfoStreamDetailActivity).scrollToTop()
      }

      override fun onReplyClick(item: CommentListItem?, position: Int) {
          // Fills `replyItem` only when the item has both an id and an author; otherwise the click
          // does nothing.
          if (item != null) {
              item.id?.let { id ->
                  item.author?.let { author ->
                      replyViewModel?.replyItem?.value = ReplyItem(id, author, ReplyItem.Type.COMMENT_REPLY)
                  }
              }
          }
      }

      override fun onFollowClick(item: CommentListItem?) {
        onFollowClicked(item)
      }

      // Marks the item as a reply before making it pending. That way a successful action in
      // `praiseActionState` removes it from the list instead of closing the fragment.
      override fun onCommentContentClick(item: CommentListItem?) {
        item?.praise_type = PraiseType.REPLY
        commentViewModel?.pendingComment = item
        notifyDetailActivity()
      }

      override fun onCommentLongClick(item: CommentListItem?) {
      }

        override fun onLikeClick(
            isPraiseClick: Boolean,
            item: CommentListItem?,
            position: Int
        ) {
            // A `true` `isPraiseClick` means the item is already liked, so it sends an unlike;
            // `false` sends a like. Both values are stored first so `onActivityResult` can repeat
            // the toggle after login.
            praiseFlag = isPraiseClick
            selectedComment = item
            val isLogin = UserPreference.INSTANCE.hasAccessToken()
            if (!isLogin) {
                showToast(getString(R.string.please_login))
                // Request code 1397 is matched in `onActivityResult`, which refreshes and repeats
                // the pending like or unlike.
                LoginActivity.startForResult(
                    this@CommentReplyFragment2,
                    1397
                )
                return
            }
            if (isPraiseClick) {
                commentViewModel?.unlikePost(item, PraiseType.COMMENT)
            } else {
                commentViewModel?.likePost(item, PraiseType.COMMENT)
            }
        }
    })


    view?.findViewById<FrameLayout>(R.id.fl_reply_close)?.setOnThrottledClickListener {
      dismiss()
    }

    view?.findViewById<ImageView>(R.id.iv_reply_report)?.setOnThrottledClickListener {
      // The report button targets the main comment, and passes `false` so the activity shows its
      // non-detail menu.
      commentViewModel?.commentItemState?.value?.data?.let { comment ->
        commentViewModel?.pendingComment = comment
        notifyDetailActivity(false)
      }
    }


    // An empty listener on the root consumes taps so they do not fall through to the views behind
    // the fragment.
    view?.findViewById<RelativeLayout>(R.id.dialog_root)?.setOnThrottledClickListener {
    }


    view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.addOnScrollListener(object :
      RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (layoutManager == null) {
          return
        }
        // Nothing runs until the adapter holds data, so an empty list neither loads more nor
        // toggles the top bar.
        if ((commentAdapter.getData()?.size ?: 0) <= 0) {
          return
        }
        updateTopBarVisibility(layoutManager)
        // Near the end, this asks for another page. For example, with 20 items, a last visible
        // position of 17 gives 20, which is not above 20, so nothing loads; a last visible
        // position of 18 gives 21, so `loadMoreComments` runs.
        if (layoutManager.findLastVisibleItemPosition() + 3 > commentAdapter.itemCount) {
          commentViewModel?.loadMoreComments()
        }
        // Once the selected comment's row is on screen, this clicks its voice view to start
        // playback. It then sets `selectedIndex` to -1 so playback starts only once.
        if (commentViewModel?.selectedIndex ?: -1 > -1) {
          if (layoutManager.findLastVisibleItemPosition() >= (commentAdapter.getHeaderCount() + (commentViewModel?.selectedIndex ?: -1))) {
            layoutManager.findViewByPosition(
              commentAdapter.getHeaderCount()
                + (commentViewModel?.selectedIndex ?: -1)
            )
              ?.findViewById<VoiceProgressView>(R.id.voiceProgressView)?.run {
              performClick()
              commentViewModel?.selectedIndex = -1
            }
          }
        }
      }
    })

  }

  /**
   * Kept as one field so `updateFollowStatus` can cancel a pending hide with `removeCallbacks`
   * before showing a new status.
   */
  private val hideFollowRunnable = Runnable { view?.findViewById<TextView>(R.id.tv_follow_status)?.visibility = View.GONE }

  private fun hideFollowStatus(isDelay:Boolean) {
     if(isDelay){
         // The delayed task looks the view up again when it runs, so nothing happens if the
         // fragment's view is gone by then; a later status update cancels it.
         view?.findViewById<TextView>(R.id.tv_follow_status)?.postDelayed(hideFollowRunnable,3000)
     }else{
         // Without a delay, the label disappears at once. `updateFollowStatus` still sets its text
         // afterwards, so it is correct if shown again.
         view?.findViewById<TextView>(R.id.tv_follow_status)?.visibility = View.GONE
     }
  }

  /**
   * Logged-in users follow at status 0 and unfollow at status 1 or 2; any other status does
   * nothing. Logged-out users go to login with request code 12342, which only refreshes when it
   * returns.
   */
  private fun onFollowClicked(item: CommentListItem?) {
    val isLogin = UserPreference.INSTANCE.hasAccessToken()
    if (isLogin) {
      followViewModel?.setTargetUserId(item?.author?.uid)
      when (item?.author?.status) {
        0 -> {
          // A pingback event is sent before the follow request for status 0 only.
          PingbackClient.getInstance()
            .sendAddFollow(item?.author?.uid, followViewModel?.getUid())
          followViewModel?.follow()
        }
        1, 2 -> {
          followViewModel?.unfollow()
        }
      }
    } else {
      LoginActivity.startForResult(this, 12342)
    }
  }

  /**
   * Reads `count_reply` from the detail comment in the view model. `requireView` means it must
   * only run while the fragment's view exists.
   */
  private fun updateReplyCount() {
    commentViewModel?.commentItemState?.value?.data?.let { comment ->
      requireView().findViewById<TextView>(R.id.tv_reply_num).text =
        String.format(
          context?.getString(R.string.reply_num_s) ?: "",
          comment.count_reply
        )
    }
  }

  /**
   * Every call cancels any pending delayed hide, shows the label and rebinds its click to
   * `onFollowClicked` for this item. The text and selected state then follow the author status.
   * Status 0 stays visible and unselected. Statuses 1 and 2 are selected and hidden, at once or
   * after three seconds. Status 3 hides it.
   */
  private  fun updateFollowStatus(item: CommentListItem,isDelay :Boolean = false) {
    requireView().findViewById<TextView>(R.id.tv_follow_status).removeCallbacks(hideFollowRunnable)
    requireView().findViewById<TextView>(R.id.tv_follow_status).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tv_follow_status)
      .setOnThrottledClickListener { onFollowClicked(item) }
    when (item.author?.status) {
      0 -> {
        requireView().findViewById<TextView>(R.id.tv_follow_status).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_follow_status).text =
          getString(R.string.follow)
      }
      1 -> {
        hideFollowStatus(isDelay)
        requireView().findViewById<TextView>(R.id.tv_follow_status).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_follow_status).text = getString(R.string.over_follow)
      }
      2 -> {
          hideFollowStatus(isDelay)
        requireView().findViewById<TextView>(R.id.tv_follow_status).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_follow_status).text = getString(R.string.mutual_follow_new)
      }
      3 -> {
          requireView().findViewById<TextView>(R.id.tv_follow_status).visibility = View.GONE
          requireView().findViewById<TextView>(R.id.tv_follow_status).isSelected = false
      }
    }
  }

  /**
   * Does nothing when the host is not an `InfoStreamDetailActivity`. Otherwise `detail` tells the
   * activity whether the menu is for a list item (`true`) or for the main comment (`false`).
   */
  private fun notifyDetailActivity(detail: Boolean = true) {
    (activity as? InfoStreamDetailActivity)?.showCommentMenu(
      2,
      detail
    )
  }

  /**
   * Holds the fragment's monitor, so overlapping calls on this instance run one after another.
   */
  @Synchronized
  private fun updateTopBarVisibility(linearLayoutManager: LinearLayoutManager) {
    val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
    // Once the header row has scrolled out, the compact top bar replaces the reply counter.
    if (firstVisibleItem != 0) {
      view?.findViewById<RelativeLayout>(R.id.ll_top_view)?.visibility = View.VISIBLE
      view?.findViewById<TextView>(R.id.tv_reply_num)?.visibility = View.GONE
      return
    }
    // When position 0 is first visible, child 0 is the header. Its negated top is how far it has
    // scrolled up. For example, a top of -120 against a `line` top of 100 gives 120 > 100, so the
    // top bar is shown.
    val firstVisibleItemView = view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.getChildAt(firstVisibleItem)
    if (firstVisibleItemView != null) {
      val itemTop = -firstVisibleItemView.top
      if (itemTop > (view?.findViewById<View>(R.id.line)?.top
          ?: 0)
      ) {
        view?.findViewById<RelativeLayout>(R.id.ll_top_view)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_reply_num)?.visibility = View.GONE
      } else {
        view?.findViewById<RelativeLayout>(R.id.ll_top_view)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_reply_num)?.visibility = View.VISIBLE
      }
    }
  }

  /**
   * Layout inflated by `BaseFragment` for this fragment.
   */
  override fun getContentViewId(): Int {
    return R.layout.fragment_comment_detail
  }

  /**
   * The order matters. The list must have its layout manager, adapter and header count of 1 before
   * listeners compute positions. Observers must be attached, which sets `observing`, before
   * `refreshComments`, or its result would be dropped.
   */
  override fun onLazyLoad() {
    requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).layoutManager = layoutManager
    requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).adapter = commentAdapter
      commentAdapter.setHeaderCount(1)
    setupListeners()
    observeViewModels()
    commentViewModel?.refreshComments()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only successful returns are handled; a cancelled login changes nothing.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        1397 -> {
          commentViewModel?.refreshComments()
          // Uses the same `praiseFlag` mapping as `onLikeClick`: `true` unlikes and `false` likes.
          selectedComment?.let {
            if (praiseFlag) {
              commentViewModel?.unlikePost(it, PraiseType.COMMENT)
            } else {
              commentViewModel?.likePost(it, PraiseType.COMMENT)
            }
          }
        }
        12342 -> {
          commentViewModel?.refreshComments()
        }
      }
    }
  }

  override fun onDestroy() {
    // Clearing `replyComment` keeps the next opening of this screen from scrolling to, or replying
    // to, a stale reply target.
    commentViewModel?.replyComment = null
      view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.clearOnScrollListeners()
      super.onDestroy()
  }

  override fun onInvisible() {
    // Hiding the fragment clears the voice auto-play target and stops any audio that is playing.
    commentViewModel?.selectedIndex = -1
    PlayerManager.getInstance().stop()
    super.onInvisible()
  }

  override fun onPause() {
    PlayerManager.getInstance().stop()
    super.onPause()
  }

  /**
   * Renders the main comment's LiveData: the header, follow label, reply counter and reply target
   * on success, a retry screen on error, and the spinner while loading.
   */
  inner class CommentDetailObserver :
    Observer<Resource2<CommentListItem>> {
    override fun onChanged(it: Resource2<CommentListItem>?) {
      if (!observing) {
        return
      }
      val result = it ?: return
      when (result.status) {

        ResultState.SUCCESS -> {
          view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
          result.data?.let { entity ->
            Glide.with(this@CommentReplyFragment2)
              .asBitmap()
              .load(entity.author?.avatar)
              .apply(AppInfo2.getRequestOptions())
              .into(requireView().findViewById<ImageView>(R.id.iv_head))
            requireView().findViewById<TextView>(R.id.tv_nickname).text =
              entity.author?.nickname()

              // The avatar and nickname open the author's personal page only when a uid exists;
              // otherwise no click listener is set.
              entity.author?.uid?.let { uid ->
              view?.findViewById<RoundFrameLayout>(R.id.rf_head)?.setOnThrottledClickListener {
                activity?.run {
                    PersonalPageActivity.launch(this,uid)
                }
              }
              view?.findViewById<TextView>(R.id.tv_nickname)?.setOnThrottledClickListener {
                  activity?.run {
                      PersonalPageActivity.launch(this,uid)
                  }
              }
            }
            updateFollowStatus(entity)
            view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.VISIBLE
            updateReplyCount()
            commentAdapter.setCommentDetail(entity)
            // The loaded comment becomes the pending target for the report menu, and also the
            // default reply target. The `isShow` argument is passed through, with false when it is
            // missing.
            commentViewModel?.pendingComment = entity
            commentId = entity.id
            entity.id?.let { id ->
              entity.author?.let { author ->
                replyViewModel?.replyItem?.value = ReplyItem(id, author, ReplyItem.Type.COMMENT_REPLY,arguments?.getBoolean("isShow",false) ?: false)
              }
            }
            // A status of 0 replaces the list with the deleted-content screen. That screen's
            // button closes the fragment, and the report button is hidden.
            if (entity.status == 0) {
              view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.GONE
              view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
              view?.findViewById<ImageView>(R.id.iv_status)
                ?.setBackgroundResource(R.drawable.ic_state_content_deleted)
              context?.let { ctx ->
                view?.findViewById<TextView>(R.id.textMsg)?.text =
                  ctx.getText(R.string.post_delete)
                view?.findViewById<TextView>(R.id.btn_refresh)?.text =
                  ctx.getText(R.string.return_pre_page)
              }
              view?.findViewById<TextView>(R.id.btn_refresh)
                ?.setOnClickListener {
                  dismiss()
                }
              view?.findViewById<ImageView>(R.id.iv_reply_report)?.visibility = View.GONE
            }
          }
          // When the view model holds a reply to target, this overrides the default reply target
          // set above with that reply, adding the extra `true` flag.
          commentViewModel?.replyComment?.let { reply ->
            reply.id?.let { id ->
              reply.author?.let { author ->
                replyViewModel?.replyItem?.value = ReplyItem(id, author, ReplyItem.Type.COMMENT_REPLY,arguments?.getBoolean("isShow",false) ?: false ,
                  true)
              }
            }
          }
        }

        ResultState.ERROR -> {
          view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
          // The error screen appears only when the adapter is empty, so a failed refresh leaves an
          // already shown list in place.
          if (commentAdapter.isEmpty()) {
            view?.findViewById<RecyclerView>(R.id.secondRecyclerView)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_status)
              ?.setBackgroundResource(R.drawable.ic_state_load_error)
            view?.findViewById<TextView>(R.id.textMsg)?.text = getText(R.string.net_error)
            view?.findViewById<TextView>(R.id.btn_refresh)?.text = getText(R.string.reload)
            view?.findViewById<TextView>(R.id.btn_refresh)
              ?.setOnClickListener {
                commentViewModel?.refreshComments()
              }
          }
        }
        // Loading hides any earlier status screen so the spinner is not covered.
        ResultState.LOADING -> {
          view?.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
          view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        }
      }
    }
  }

  companion object {
    /**
     * Takes no arguments. Callers supply `isShow` through `arguments` if they want it, and the
     * view models provide the data.
     */
    fun newInstance(): CommentReplyFragment2 {
      return CommentReplyFragment2()
    }
  }
}
