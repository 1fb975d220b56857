/*
 * Shows a paged list of either the users someone follows or their fans, with a header row of
 * "special friends" and per-item follow, unfollow and remark actions. onCreate copies the intent
 * extras into FollowViewModel2 (userId and mode), sets the title and registers every LiveData
 * observer. It then attaches the adapter, inflates the header view and calls refresh for the first
 * page. Clicks store the tapped Follow in followFansViewModel.follow before a request is made, so
 * the result observers know which row to update. Scrolling near the end calls loadMore, and
 * swipe-to-refresh calls refresh.
 */
package im.priredor.topnews.activities.main.infostream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.chad.library.adapter.base.BaseQuickAdapter
import app.crop.KeyboardJumpHandler
import app.common.AppUtils
import app.dialog.common.CommonListDialog
import app.dialog.common.CommonListItem
import app.comment.reply.CloseDialog
import app.comment.reply.FollowAdapter
import app.comment.reply.FollowItem
import app.comment.reply.FollowListAdapter
import app.dialog.common.ConfirmDialog
import app.ui.widget.list.ListDividerDecoration
import app.network.api.Resource2
import app.network.api.ResultState
import app.result.createIntentForClass
import app.result.showToast
import app.viewmodel.FollowViewModel2
import app.viewmodel.PersonalPageViewModel
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.MainActivity
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.Follow

/**
 * 关注列表和粉丝列表
 */
class FollowActivity : SuperActivity() {

    /**
     * These getters call findViewById on every access rather than caching the view, so each use
     * does a fresh lookup.
     */
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
    private val btn_refresh: TextView get() = findViewById(R.id.btn_refresh)

    companion object {
        val TAG: String = FollowActivity::class.java.simpleName

        // The extras written here are read back in onCreate; fromType goes under key_from_jump,
        // and only the value "kk_keyBoard" changes behaviour. type 1 selects the fans list and any
        // other value the follow list.
        fun launch(
            context: Context,
            uid: String,
            type: Int = 0,
            title: String,
            senderIntent: Intent? = null,
            fromType: String? = null
        ) {
            val intent = createIntentForClass(
                context,
                senderIntent,
                FollowActivity::class.java
            )
            intent.putExtra("key_from_jump", fromType)
            intent.putExtra("userId", uid)
            intent.putExtra("type", type)
            intent.putExtra("title", title)

            context.startActivity(intent)
        }

        // Unlike launch, this sets no key_from_jump extra. The caller gets RESULT_OK under request
        // code 1410 only when the empty-state button on the user's own follow list finishes this
        // screen.
        fun launchForResult(
            context: Activity,
            data: String,
            type: Int,
            title: String
        ) {
            val intent = Intent(context, FollowActivity::class.java)
            intent.putExtra("userId", data)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            context.startActivityForResult(intent, 1410)
        }
    }

    private val layoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Lazy because it reads followFansViewModel.mode and isSelfPage; its first access (setListener
     * in observeData) comes after onCreate has set both, so the adapter is built with the final
     * values.
     */
    private val followAdapter: FollowAdapter by lazy {
        FollowAdapter(this, followFansViewModel.mode, isSelfPage)
    }

    lateinit var viewModel: PersonalPageViewModel

    lateinit var followFansViewModel: FollowViewModel2

    /**
     * Starts as true but is overwritten in onCreate by comparing the viewed userId with the
     * logged-in user's id; it drives the header text, adapter mode and empty-state texts.
     */
    private var isSelfPage: Boolean = true

    override fun getContentViewId(): Int {
        return R.layout.activity_follow
    }

    /**
     * Mode 1 uses the fans titles and every other mode uses the follow titles; with a nickname, it
     * is formatted into the resource string, otherwise the generic title is used.
     */
    private fun updateTitle() {
        val nickname = intent.getStringExtra("title")
        if (followFansViewModel.mode != 1) {
            val title = if (nickname.isNullOrEmpty()) {
                getString(R.string.follow_list_title)
            } else {
                String.format(getString(R.string.what_follow), nickname)
            }
            findViewById<Toolbar>(R.id.toolbar)?.title = title
        } else {//粉丝列表
            val title = if (nickname.isNullOrEmpty()) {
                getString(R.string.follow_list_fans)
            } else {
                String.format(getString(R.string.what_fans), nickname)
            }
            findViewById<Toolbar>(R.id.toolbar)?.title = title
        }
    }

    private fun showFollowDialog() {
        CloseDialog().show(supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2394 is the login request started from FollowItemListener; the list reloads only if the
        // login returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 2394) {
            followFansViewModel.refresh()
        }
        // Request code 1411 reloads the list whatever result code came back.
        if (requestCode == 1411) {
            followFansViewModel.refresh()
        }
    }

    /**
     * super is not called; finish() closes the screen, and when it was opened from the keyboard
     * jump, MainActivity is also started with main_tab_bottom set to "message".
     */
    override fun onBackPressed() {
        finish()
        val from = intent.getStringExtra("key_from_jump")
        if (from != null && from == "kk_keyBoard") {
            val intentHome = Intent()
            intentHome.putExtra("main_tab_bottom", "message")
            MainActivity.start(this, intentHome)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 处理键盘跳转
        val keyboardJumpHandler = KeyboardJumpHandler()
        // The keyboard jump handling runs before the view models are set up, using the raw intent
        // extras.
        keyboardJumpHandler.handleKeyboardJump(this, intent?.extras)
        viewModel = ViewModelProviders.of(this).get(PersonalPageViewModel::class.java)
        followFansViewModel = ViewModelProviders.of(this).get(FollowViewModel2::class.java)
        followFansViewModel.userId = intent.getStringExtra("userId")
        // 如果是从键盘跳转的
        if (isFromKeyboardJump()) {
            // For a keyboard jump the user id comes from the "user_id" extra and replaces the
            // "userId" value read just above.
            followFansViewModel.userId = intent?.extras?.getString("user_id")
        }

        // Must run before the adapter is first touched, since the lazy followAdapter captures
        // isSelfPage when it is built.
        isSelfPage = followFansViewModel.userId.equals(UserPreference.INSTANCE.getUserId())

        followFansViewModel.mode = intent.getIntExtra("type", 0)
        // 如果是从键盘跳转的，则跳转到粉丝列表
        if (isFromKeyboardJump()) followFansViewModel.mode = 1
        updateTitle()
        // Observers are registered before refresh() at the end of onCreate, so the first page
        // result reaches the list observer.
        observeData()
        recyclerView?.layoutManager = layoutManager

        recyclerView?.addItemDecoration(
            ListDividerDecoration(
                resources.getDimensionPixelSize(R.dimen.size_72px),
                resources.getColor(R.color.bg_decoration),
                0,
                resources.getDimensionPixelSize(R.dimen.size_2dp)
            )
        )

        recyclerView?.adapter = followAdapter
        // The header view must exist before setFollowList runs, because that method adds headView
        // and touches its child views.
        initHeadView()

        followFansViewModel.refresh()

    }

    override fun onDestroy() {
        // observer is a lazy single instance, so this removes exactly the object registered in
        // observeData.
        followFansViewModel.followListLiveData.removeObserver(observer)
        recyclerView?.clearOnScrollListeners()
        super.onDestroy()
    }

    lateinit var headView: View
    lateinit var specialAddView: LinearLayout
    lateinit var specialRecyclerView: RecyclerView
    /**
     * The header is inflated with no parent and is only attached to the list by setFollowList; the
     * label depends on whether the page belongs to the logged-in user.
     */
    private fun initHeadView() {
        headView = View.inflate(this, R.layout.head_special_follow, null)
        val headTV = headView.findViewById<TextView>(R.id.tv_head)
        specialAddView = headView.findViewById(R.id.ll_btn_add)
        specialRecyclerView = headView.findViewById(R.id.recyclerView)
        headTV.text = if (isSelfPage) "我的特别好友" else "Ta的特别好友"
    }

    private fun isFromKeyboardJump(): Boolean {
        val from = intent.getStringExtra("key_from_jump")
        return if (from != null) {
            from == "kk_keyBoard"
        } else {
            false
        }
    }

    /**
     * Stateless singleton observer for followStatusLiveData: it shows the pinned toast only on
     * SUCCESS and ignores every other status or a null resource.
     */
    private object PinnedObserver:Observer<Resource2<Boolean>>{
        override fun onChanged(resource: Resource2<Boolean>?) {
            when (resource?.status) {
                ResultState.SUCCESS -> {
                    AppUtils.showToast("已置顶")
                }
                else -> {
                }
            }
        }
    }

    private fun observeData() {
        // Any post of this bus event reloads the special-friend row; the result arrives through
        // followRecommendLiveData and setFollowList.
        LiveEventBus.get<Any>("event_update_special_friend").observe(this, Observer {
            followFansViewModel.loadRecommend()
        })
        followFansViewModel.followStatusLiveData.observe(this, PinnedObserver)
        followFansViewModel.followRecommendLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    setFollowList(it.data?.data)
                }
                ResultState.ERROR -> {
                    // A failed load is treated like an empty row: the header shows the add button
                    // on the user's own page and is removed on anyone else's.
                    setFollowList(null)
                }
                else -> {
                }
            }
        })
        followFansViewModel.followListLiveData.observe(this, observer)

        followFansViewModel.followResultLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.ERROR -> {
                    when {
                        // For code 50109 a confirm dialog shows the server message; confirming
                        // repeats the follow through PersonalPageViewModel for the stored follow's
                        // uid. Error codes other than 50109 and 50107 show nothing.
                        it.code == 50109 -> {
                            val dialog = ConfirmDialog()
                            dialog.setIcon(R.drawable.ic_follow_dailog)
                            dialog.setTitle(it.message)
                            dialog.setLeftBtnText(getString(R.string.cancel))
                            dialog.setRightBtnText(getString(R.string.remove_black_list_by_follow))
                            dialog.setActionListener(object : ConfirmDialog.ActionListener {
                                override fun onOk() {
                                    followFansViewModel.follow?.let { data ->
                                        viewModel.setUid(data.uid)
                                        viewModel.updateFollow("follow")
                                    }
                                }

                                override fun onCancel() {

                                }

                            })
                            dialog.show(supportFragmentManager, "pullblack")
                        }
                        it.code == 50107 -> {
                            val msg = it.message ?: getString(R.string.unknown_error)
                            showToast(msg)
                        }
                    }
                }
                ResultState.SUCCESS -> {
                    val result = it.data
                    if (result != null) {
                        // On success the stored Follow takes the server's relationStatus and only
                        // that row is rebound; if no follow is stored, no row changes and no toast
                        // is shown.
                        if (result.isSuccess()) { // 关注成功
                            followFansViewModel.follow?.let { follow ->
                                follow.status = result.relationStatus
                                followAdapter.refreshItem(follow)
                                val text = String.format(
                                    getString(R.string.let_follow),
                                    follow.nickname()
                                )
                                AppUtils.showToast(text)
                            }
                        } else {       // 关注失败
                            val tips = getString(R.string.follow_failed)
                            showToast(tips)
                        }
                    }
                }
                else -> {
                }
            }
        })
        // Unlike the follow observer, this ignores the status field and acts only on whether data
        // is present and reports success.
        followFansViewModel.unfollowResultLiveData.observe(this, Observer {
            if (it != null) {
                val result = it.data
                if (result != null) {
                    if (result.isSuccess()) { // 取消关注成功
                        followFansViewModel.follow?.let { follow ->
                            follow.status = result.relationStatus
                            followAdapter.refreshItem(follow)

                            val text = String.format(
                                getString(R.string.un_follow),
                                follow.nickname()
                            )
                            AppUtils.showToast(text)
                        }
                    } else {        // 取消关注失败
                        val tips = getString(R.string.unfollow_failed)
                        showToast(tips)
                    }
                }
            }
        })
        viewModel.remarkLiveData.observe(this, Observer {
            // LOADING emissions are skipped; any other emission counts as success only if data is
            // exactly true, so a null resource or ERROR shows the failure toast.
            if (it?.status == ResultState.LOADING) {
                return@Observer
            }
            val isSuccess = it?.data == true
            if (isSuccess) {
                // A successful remark reloads the whole list rather than patching one row.
                followFansViewModel.refresh()
            }
            val message = if (isSuccess) {
                "修改备注成功"
            } else {
                "修改备注失败"
            }
            showToast(message)
        })
        viewModel.unfollowLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.ERROR -> {
                    val msg = it.message ?: getString(R.string.unknown_error)
                    showToast(msg)
                }

                ResultState.SUCCESS -> {
                    val result = it.data
                    // Uses the same stored followFansViewModel.follow as the follow observers, so
                    // it updates whichever row was clicked last.
                    if (result != null && result.isSuccess()) {
                        followFansViewModel.follow?.let { follow ->
                            follow.status = result.relationStatus
                            followAdapter.refreshItem(follow)
                        }
                    }
                }
                else -> {
                }
            }
        })

        followAdapter.setListener(FollowItemListener())

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Preloads before the end, e.g. with 20 items, last visible position 17 gives 20 >
                // 20, false, and 18 gives 21 > 20, true. loadMore is then called again on every
                // scroll event while inside that zone.
                if (lastVisibleItemPosition + 3 > followAdapter.getItemCount()) {//提前3个开始加载
                    followFansViewModel.loadMore()
                }
            }

        })

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                followFansViewModel.refresh()
            }

        })
    }

    /**
     * Lazy so that observe and removeObserver in onDestroy share the same instance.
     */
    private val observer by lazy {
        Observer<Resource2<BasePagerData<List<Follow>>>> { resource ->
            when (resource?.status) {
                ResultState.SUCCESS -> {
                    followAdapter?.onDataLoaded(resource)
                    // The pagination from each successful page is stored back on the view model.
                    followFansViewModel.pagination = resource.data?.pagination
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                        false

                    // The empty state is chosen from the adapter contents after the page has been
                    // applied, not from the page itself.
                    if (!followAdapter.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_status_layout).visibility =
                            View.VISIBLE
                        recyclerView.visibility = View.GONE

                        findViewById<ImageView>(R.id.iv_status)
                            .setBackgroundResource(R.drawable.ic_default_page)

                        // Four empty messages: own follow list (mode 0), own fans, another user's
                        // follows (mode 0), another user's fans. Only the first shows the button.
                        if (isSelfPage) {
                            if (followFansViewModel.mode == 0) {
                                btn_refresh?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.textMsg).text =
                                    getString(R.string.follow_list_empty_3)
                                btn_refresh?.text = getText(R.string.pullish_new)
                                // The button ends this screen with RESULT_OK, which reaches the
                                // caller of launchForResult.
                                btn_refresh?.setOnClickListener {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            } else {
                                findViewById<TextView>(R.id.textMsg).text =
                                    getString(R.string.follow_list_empty_1)
                                btn_refresh?.visibility = View.GONE
                            }
                        } else {
                            btn_refresh?.visibility = View.GONE
                            if (followFansViewModel.mode == 0) {
                                findViewById<TextView>(R.id.textMsg).text =
                                    getString(R.string.follow_list_empty_2)
                            } else {
                                findViewById<TextView>(R.id.textMsg).text =
                                    getString(R.string.personal_user_tab_2_empty)
                            }
                        }
                    }
                }

                ResultState.LOADING -> {
                    // While loading, the status layout is hidden, but the visibility of the list
                    // is left as it was.
                    findViewById<LinearLayout>(R.id.ll_status_layout).visibility = View.GONE
                }

                ResultState.ERROR -> {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                        false
                    // An error shows the error page only when nothing is loaded yet; rows already
                    // shown stay visible, and the button retries with refresh().
                    if (followAdapter.isEmpty()) {
                        recyclerView?.visibility = View.GONE

                        findViewById<LinearLayout>(R.id.ll_status_layout).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.textMsg).text =
                            getString(R.string.net_error_msg_with_pull)
                        findViewById<ImageView>(R.id.iv_status)
                            .setBackgroundResource(R.drawable.ic_default_page_error)
                        btn_refresh?.visibility = View.VISIBLE
                        btn_refresh?.text = getText(R.string.system_error_msg_with_pull)
                        btn_refresh?.setOnClickListener {
                            followFansViewModel.refresh()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * On another user's page with no special friends the header is removed entirely; otherwise it
     * is added and shows either the add button or the horizontal row.
     */
    private fun setFollowList(data: List<Follow>?) {
        if (!isSelfPage && data.isNullOrEmpty()) {
            followAdapter.removeHeaderView()
            return
        }
        followAdapter.addHeaderView(headView)
        if (data.isNullOrEmpty()) {
            specialAddView.visibility = View.VISIBLE
            specialRecyclerView.visibility = View.GONE
        } else {
            specialAddView.visibility = View.GONE
            specialRecyclerView.visibility = View.VISIBLE
            // A new layout manager and adapter are created on every call, replacing whatever the
            // previous load set.
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            specialRecyclerView.layoutManager = layoutManager
            val adapter = FollowListAdapter(FollowListAdapter.buildItems(data, isSelfPage).toMutableList())
            specialRecyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.data[position] as FollowItem
                    // Kind 0 opens the friend's personal page, but only when a Follow with a
                    // non-empty uid is attached; kind 1 opens the CloseDialog; other kinds do
                    // nothing.
                    when (item.kind) {
                        0 -> {
                            val follow = item.follow
                            if (follow != null) {
                                val uid = follow.uid
                                if (uid != null && !TextUtils.isEmpty(uid)) {
                                    PersonalPageActivity.launch(this@FollowActivity, uid)
                                }
                            }
                        }
                        1 -> {
                            showFollowDialog()
                        }
                    }
                }

            })

        }
        // Adapter position 0 is rebound after the header contents change.
        followAdapter.notifyItemChanged(0)
        // The add button's click listener is set again on every call, even when the button is
        // hidden.
        specialAddView.setOnClickListener {
            showFollowDialog()
        }
    }

    /**
     * Follow actions need an access token; without one, login is started for request 2394, and
     * onActivityResult reloads the list on success.
     */
    inner class FollowItemListener : FollowAdapter.FollowActionListener {
        override fun onFollowClick(follow: Follow, position: Int) {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                // The row is stored before the request, so the result observers can update its
                // status and rebind it.
                followFansViewModel.follow = follow
                followFansViewModel.targetUserId = follow.uid
                // Status 0 sends a follow pingback and follows; status 1 or 2 unfollows; any other
                // status does nothing.
                when (follow.status) {
                    0 -> {
                        PingbackClient.getInstance()
                            .sendAddFollow(followFansViewModel.userId, followFansViewModel.uid)
                        followFansViewModel.follow()
                    }
                    1, 2 -> {
                        followFansViewModel.unfollow()
                    }
                }
            } else {
                LoginActivity.startForResult(this@FollowActivity, 2394)
            }
        }

        override fun onMoreClick(follow: Follow, position: Int) {
            // The menu holds one entry, which opens the remark input dialog through
            // RemarkDialogAction.
            CommonListDialog(this@FollowActivity)
                .apply {
                    setItems(arrayListOf(CommonListItem(getString(R.string.remark_nick_name_tips), Color.parseColor("#1F59EE"), RemarkDialogAction(follow), null)))
                }.show()
        }

        /**
         * Opens an editable ConfirmDialog and returns true to the list dialog after showing it.
         */
        inner class RemarkDialogAction(private val follow: Follow) : () -> Boolean {
            override fun invoke(): Boolean {
                ConfirmDialog()
                    .apply {
                        setEditMode(true)
                        setLeftBtnText("取消")
                        setRightBtnText("确定")
                        setTitle(AppUtils.getString(R.string.input_remark))
                        setInputCallback(RemarkInputAction(this))
                    }.show(supportFragmentManager)
                return true
            }

            /**
             * Receives the text typed into the remark dialog and holds that dialog so it can be
             * dismissed on success.
             */
            inner class RemarkInputAction(private val dialog: ConfirmDialog) : (String) -> Unit {
                override fun invoke(p1: String) {
                    onRemarkSubmitted(p1)
                }

                private fun onRemarkSubmitted(string: String) {
                    // An empty remark skips validation and is sent as is; a non-empty invalid
                    // remark shows a toast and leaves the dialog open.
                    if (string.isNotEmpty()  && !isNicknameValid(string)) {
                        AppUtils.showToast(dialog.getString(R.string.remark_only_support_string))
                        return
                    }
                    // The result comes back through remarkLiveData, which reloads the list on
                    // success.
                    viewModel.setRemark(string, follow.uid)
                    dialog.dismiss()
                }
            }
        }
    }

    private fun isNicknameValid(string: String): Boolean =
        Regex("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+\$").matches(string)
}
