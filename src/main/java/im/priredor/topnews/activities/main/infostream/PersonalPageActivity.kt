/*
 * Shows one user's profile. The header comes from personalPageLiveData, which loadPage fills and
 * the observer from PersonalPageObserverFactory binds. The user's posts come from FeedViewModel in
 * pages into PersonalPageAdapter. Follow, unfollow, block and remark results all end in loadPage,
 * so the relation and counts are read again from the server. Post rows like, collect and share
 * through InfoStreamViewModel, and its results update the row in place. Background changes go
 * through AvatarViewModel and the OssUploader singleton, whose status is filtered by this page's
 * upload task id. Companion functions take the activity as a parameter and hold the header
 * helpers: count format, nickname check, remark, buttons and star sign.
 */
package im.priredor.topnews.activities.main.infostream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.MobileBindHelper
import app.chat.SessionConfig
import app.comment.reply.PersonalPageAdapter
import app.comment.reply.SharePosterFragment
import app.crop.ShareDialog
import app.network.api.AppRepositories
import app.network.api.OssUploader
import app.network.api.Resource2
import app.network.api.ResultState
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.result.showToastResource
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import app.viewmodel.AvatarViewModel
import app.viewmodel.FeedViewModel
import app.viewmodel.FollowViewModel2
import app.viewmodel.InfoStreamViewModel
import app.viewmodel.PersonalPageViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PersonalPage
import im.priredor.topnews.repository.def.infostream.PersonalPageImToken
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.search.FollowResponseModel
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.voice.ShareWebItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A user's profile (`home/profile`): header with avatar, background, remark, birthday sign and
 * address, the follow/fans/posts/likes counts, the user's posts, and follow and chat for other
 * users' pages. The extra "userId" names the user; the page of the logged-in user is the own page.
 */
class PersonalPageActivity : SuperActivity() {
    /**
     * The launcher and companion fields both hold this object, and invoke lets Kotlin callers
     * write PersonalPageActivity(context, uid).
     */
    companion object {
        val TAG: String = PersonalPageActivity::class.java.simpleName

        /** Java callers write PersonalPageActivity.launcher.start(...) and PersonalPageActivity.companion.launch(...). */
        @JvmField
        val launcher: Companion = this

        @JvmField
        val companion: Companion = this

        // Signs by month, January first; index 12 closes the year with Capricorn again.
        private val CONSTELLATIONS = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")

        /**
         * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun launch(context: Context, uid: String) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("userId", uid)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun start(context: Context, uid: String) {
            launch(context, uid)
        }

        @JvmStatic
        operator fun invoke(context: Context, uid: String) {
            launch(context, uid)
        }

        /** True on the logged-in user's own page. */
        fun isPersonalPage(activity: PersonalPageActivity): Boolean {
            val uid = activity.uid
            // A null or empty uid never counts as the user's own page.
            return !TextUtils.isEmpty(uid) && uid == UserPreference.INSTANCE.getUserId()
        }

        /** True when the count is shown in units of ten thousand (five digits or more). */
        fun isCompactCount(activity: PersonalPageActivity, count: Long): Boolean {
            // Counts decimal digits: 9999 has four and gives false, 10000 has five and gives true.
            return count.toString().length > 4
        }

        /** Up to four digits as is, five or six digits in ten-thousands with one decimal, more in whole ten-thousands. */
        fun formatCountFor(activity: PersonalPageActivity, count: Long): String {
            // Examples: 9999 stays "9999". 12345 becomes 1.2345 and formats as "1.2" with the
            // default locale's decimal separator. 1234567 divides by 10000 as a Long and gives
            // "123".
            val text = count.toString()
            return when (text.length) {
                in 1..4 -> text
                in 5..6 -> String.format("%.1f", count / 10000f)
                else -> "${count / 10000}"
            }
        }

        fun setTitleStr(activity: PersonalPageActivity, title: String) {
            activity.pageTitle = title
        }

        /** Letters, digits, underscore and Chinese characters only. */
        fun checkNickname(activity: PersonalPageActivity, name: String): Boolean {
            // Example: a name mixing Chinese characters, letters, digits and an underscore passes,
            // while a space fails anywhere. The + needs at least one character, so an empty name
            // fails.
            return Regex("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+\$").matches(name)
        }

        /** A remark name replaces the nickname in the title; the remark button shows for followed users. */
        fun updateRemarkFrom(activity: PersonalPageActivity, page: PersonalPage) {
            // The page is stored for the button handlers. An empty alias keeps the title that is
            // already set.
            activity.page = page
            if (!page.aliasName.isNullOrEmpty()) {
                activity.pageTitle = page.aliasName
            }
            activity.findViewById<ImageView>(R.id.ivNicknameRemark)?.apply {
                // The remark button is hidden on the user's own page, and its click listener is
                // set either way.
                visibility = if (!isPersonalPage(activity) && page.canRemarkNickName()) View.VISIBLE else View.GONE
                setOnClickListener(RemarkDialogClickListener(activity, page))
            }
        }

        /** Other users' pages: follow, chat and block buttons. */
        fun bindPersonalPage(activity: PersonalPageActivity, page: PersonalPage) {
            // The follow button's text starts from isFollow == 1.
            activity.findViewById<LinearLayout>(R.id.ll_btn)?.visibility = View.VISIBLE
            activity.updateFollowButton(page.isFollow == 1)
            activity.findViewById<TextView>(R.id.tv_pull_black)?.apply {
                setText(if (page.is_black) R.string.is_pull_black else R.string.pull_black)
                // relation/block; the blacklist in the settings ends it
                setOnThrottledClickListener {
                    // Blocks only when logged in and not already blocked. loadFollow's result
                    // arrives on followLiveData, which blockObserver handles.
                    if (activity.checkLogin() && activity.page?.is_black != true) activity.viewModel.loadFollow()
                }
            }
            activity.findViewById<TextView>(R.id.tv_follow)?.setOnThrottledClickListener {
                if (activity.checkLogin()) {
                    // Chooses follow or unfollow from the stored page's isFollow, which the follow
                    // observers update on success.
                    if (activity.page?.isFollow == 1) activity.followViewModel.unfollow() else activity.followViewModel.follow()
                }
            }
            activity.findViewById<TextView>(R.id.tv_chat)?.setOnThrottledClickListener {
                // Chat needs login and a checkMobileBind result of false. A known acc_id opens the
                // session at once; otherwise the token request runs, and imTokenObserver opens the
                // session.
                if (activity.checkLogin() && !MobileBindHelper.instance.checkMobileBind(activity)) {
                    val accId = activity.page?.acc_id
                    if (!accId.isNullOrEmpty()) {
                        SessionConfig.startP2PSession(activity, accId, "personal")
                    } else {
                        activity.viewModel.loadPersonalPageImToken()
                    }
                }
            }
        }

        /** With no background of their own, owners see the hint to set one. */
        fun setMenuVisibleFrom(activity: PersonalPageActivity, noBackground: Boolean) {
            activity.findViewById<TextView>(R.id.tv_change_cover)?.visibility =
                    if (noBackground && isPersonalPage(activity)) View.VISIBLE else View.GONE
        }

        /** The birthday is "yyyyMMdd" and shows as the star sign; an unreadable date hides the view. */
        fun updateBirthdayFrom(activity: PersonalPageActivity, birthday: String, page: PersonalPage) {
            val view = activity.getFansTextUnused() ?: return
            val sign = try {
                val calendar = Calendar.getInstance()
                // Example: "19900315" parses to a Calendar month of 2, which is zero-based, so 3
                // and 15 are passed. A parse failure or null date gives "", which hides the view.
                calendar.time = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birthday)!!
                activity.viewModel.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), CONSTELLATIONS)
            } catch (e: Exception) {
                ""
            }
            view.text = sign
            view.visibility = if (sign.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private lateinit var viewModel: PersonalPageViewModel
    private lateinit var userInfoViewModel: AvatarViewModel
    private lateinit var followViewModel: FollowViewModel2
    private lateinit var feedViewModel: FeedViewModel
    private lateinit var infoStreamViewModel: InfoStreamViewModel
    /**
     * Taken from the "userId" extra, or the logged-in user's id. loadPage and openCount skip when
     * it is null.
     */
    private var uid: String? = null
    private var pageTitle: String? = null
    /**
     * The last profile loaded. Click handlers read it at tap time so they act on the current
     * relation.
     */
    private var page: PersonalPage? = null

    /**
     * Read once, as on the post list screen: only 0 lets the owner post from this page.
     */
    private val uploadTimes: Int? by lazy {
        CacheManager.getInstance().getInt(SettingKey.UPLOAD_TIMES)
    }
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val adapter by lazy { PersonalPageAdapter(this) }
    /**
     * Built lazily on first use in onCreate, so the factory gets the activity only once it exists.
     */
    private val pageObserver by lazy { PersonalPageObserverFactory(this).invoke() }

    /** A post row's taps: open it or its comments, like (as the feed), collect and share (as the user's post list, TopLinePraiseActivity). */
    private val rowActions = object : PersonalPageAdapter.OnItemActionListener {
        // "from" 2 for tapping the row, 1 for its comments, passed on to the post detail.
        override fun onItemClick(item: InfoStreamListItem) = openPost(item, 2)

        override fun onCommentsClick(item: InfoStreamListItem) = openPost(item, 1)

        override fun onReplyClick(item: InfoStreamListItem) {
            if (!UserPreference.INSTANCE.hasAccessToken()) {
                // Login code 1397 makes onActivityResult reload the profile.
                LoginActivity.startForResult(this@PersonalPageActivity, 1397)
            } else if (item.isLike == 1) {
                // as in the feed: unlikePost takes the like back, likePost likes
                infoStreamViewModel.unlikePost(item, PraiseType.INFO_STREAM)
            } else {
                infoStreamViewModel.likePost(item, PraiseType.INFO_STREAM)
            }
        }

        override fun onCollectClick(item: InfoStreamListItem) {
            if (!UserPreference.INSTANCE.hasAccessToken()) {
                LoginActivity.startForResult(this@PersonalPageActivity, 1397)
            } else if (item.collectStatus == 1) {
                infoStreamViewModel.toggleStar(item)
            } else {
                infoStreamViewModel.starPost(item, ResourceType.POST.key, "index_flow")
            }
        }

        override fun onShareClick(item: InfoStreamListItem) {
            val dialog = ShareDialog()
            dialog.setCallback(object : ShareDialog.ShareCallback {
                override fun onShare() = adapter.updateShare(item)
            })
            // A post without text is shared with a title built from its author's nickname. The
            // image is the first thumbnail or, failing that, the author's avatar.
            val content = if (TextUtils.isEmpty(item.content)) {
                String.format(getString(R.string.share_post_title), item.author?.nickname())
            } else {
                item.contentFormat()
            }
            val image = item.imgs?.firstOrNull()?.thumb ?: item.author?.avatar
            val bundle = Bundle()
            bundle.putSerializable("extra", ShareWebItem("https://mobile.example/share/post?id=" + item.postId, image,
                    getString(R.string.share_title_infostream), content, item.postId ?: "", "mpg"))
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "share")
        }

        override fun onVoiceLongClick(item: InfoStreamListItem) {
        }

        override fun onCommentLongClick(comment: CommentListItem) {
        }

        override fun onVideoClick(item: InfoStreamListItem) {
        }
    }

    /**
     * The acc_id is stored on the page, so the next chat tap opens the session without asking
     * again.
     */
    private val imTokenObserver by lazy {
        Observer<Resource2<BaseData<PersonalPageImToken>>> {
            if (it?.status == ResultState.SUCCESS) {
                val accId = it.data?.data?.acc_id
                if (!accId.isNullOrEmpty()) {
                    page?.acc_id = accId
                    SessionConfig.startP2PSession(this, accId, "personal")
                }
            } else if (it?.status == ResultState.ERROR) {
                showToast(it.message ?: getString(R.string.unknown_error))
            }
        }
    }

    private val followObserver by lazy {
        Observer<Resource2<FollowResponseModel>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // isFollow is set locally before the reload, so a quick second tap unfollows.
                    page?.isFollow = 1
                    updateFollowButton(true)
                    // the fans count moves with the relation
                    loadPage()
                }
                ResultState.ERROR -> showToast(it.message ?: getString(R.string.follow_failed))
                else -> {
                }
            }
        }
    }

    private val unfollowObserver by lazy {
        Observer<Resource2<FollowResponseModel>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    page?.isFollow = 0
                    updateFollowButton(false)
                    loadPage()
                }
                ResultState.ERROR -> showToast(it.message ?: getString(R.string.unfollow_failed))
                else -> {
                }
            }
        }
    }

    /**
     * Receives the result of viewModel.loadFollow, the block action.
     */
    private val blockObserver by lazy {
        Observer<Resource2<FollowResponseModel>> {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    showToastResource(R.string.pull_black_over)
                    // the page shows the block and the follow it ended
                    loadPage()
                }
                ResultState.ERROR -> showToast(it.message ?: getString(R.string.unknown_error))
                else -> {
                }
            }
        }
    }

    private val remarkObserver by lazy {
        Observer<Resource2<Boolean>> {
            when (it?.status) {
                ResultState.SUCCESS -> loadPage()
                ResultState.ERROR -> showToast(it.message ?: getString(R.string.unknown_error))
                else -> {
                }
            }
        }
    }

    /** Only this page's own upload batch commits the new background. */
    private val uploadObserver by lazy {
        Observer<Resource2<Int>> {
            // A task id below 0 means no upload from this page, and results for other batches
            // carry other ids; both are skipped.
            val taskId = userInfoViewModel.uploadTaskId
            if (it == null || taskId < 0 || it.data != taskId) return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    // The success result on objectLiveData reaches fieldObserver, which reloads
                    // the profile. reset clears the task in both outcomes.
                    userInfoViewModel.updateField("background", userInfoViewModel.uploadPath)
                    userInfoViewModel.reset()
                }
                ResultState.ERROR -> {
                    userInfoViewModel.reset()
                    showToastResource(R.string.set_background_image_failed)
                }
                else -> {
                }
            }
        }
    }

    private val fieldObserver by lazy {
        Observer<Resource2<Any>> {
            if (it?.status == ResultState.SUCCESS) loadPage()
        }
    }

    /**
     * Pagination is saved only on success, but every state, loading and errors included, goes to
     * the adapter.
     */
    private val listObserver by lazy {
        Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> {
            it ?: return@Observer
            if (it.status == ResultState.SUCCESS) {
                feedViewModel.setPagination(it.data?.pagination)
            }
            adapter.onDataLoaded(it)
        }
    }

    /**
     * Accessors for header code outside the activity. Each view getter looks up its view on every
     * call and returns null when the layout lacks it; the comments above some of them name the
     * view actually returned.
     */
    fun getViewModel(): PersonalPageViewModel = viewModel

    fun getUserInfoViewModel(): AvatarViewModel = userInfoViewModel

    fun getPageSize(): Int? = uploadTimes

    fun getPageTitle(): String? = pageTitle

    fun getRemarkText(): TextView? = findViewById(R.id.tvNicknameRemark)

    fun getBackgroundImage(): ImageView? = findViewById(R.id.info_background)

    fun getAvatar(): UserAvatar? = findViewById(R.id.iv_avatar)

    fun getCertificationLayout(): LinearLayout? = findViewById(R.id.ll_auth)

    /** The certification icon. */
    fun getGenderIcon(): ImageView? = findViewById(R.id.iv_auth_icon)

    /** The certification name. */
    fun getLikeCountText(): TextView? = findViewById(R.id.tv_authentication)

    /** The star sign from the birthday. */
    fun getFansTextUnused(): TextView? = findViewById(R.id.tv_star_sign)

    /** The address. */
    fun getNameText(): TextView? = findViewById(R.id.tv_address)

    /** The row holding star sign and address. */
    fun getLikeLayout(): LinearLayout? = findViewById(R.id.ll_detail)

    fun getNicknameView(): TextView? = findViewById(R.id.tv_name)

    /** The gender mark; selected means male. */
    fun getHeadImage(): ImageView? = findViewById(R.id.iv_gender)

    /** The introduction. */
    fun getFansCountText(): TextView? = findViewById(R.id.tv_user_des)

    fun getFollowCountText(): TextView? = findViewById(R.id.tv_follow_num)

    fun getStatText1(): TextView? = findViewById(R.id.tv_fans_num)

    fun getStatText2(): TextView? = findViewById(R.id.tv_top_line_num)

    fun getStatText3(): TextView? = findViewById(R.id.tv_praise_num)

    override fun getContentViewId(): Int = R.layout.activity_personal_page

    /**
     * The bar title stays empty, and the page keeps its own title in pageTitle.
     */
    override fun getTitleStr(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = intent.getStringExtra("userId") ?: UserPreference.INSTANCE.getUserId()
        viewModel = ViewModelProviders.of(this).get(PersonalPageViewModel::class.java)
        // The uid goes to each ViewModel before any observer or load runs. Feed type 0 is passed
        // as is.
        viewModel.setUid(uid)
        userInfoViewModel = ViewModelProviders.of(this).get(AvatarViewModel::class.java)
        followViewModel = ViewModelProviders.of(this).get(FollowViewModel2::class.java)
        followViewModel.setTargetUserId(uid)
        feedViewModel = ViewModelProviders.of(this).get(FeedViewModel::class.java)
        feedViewModel.setUid(uid)
        feedViewModel.setFeedType(0)
        infoStreamViewModel = ViewModelProviders.of(this).get(InfoStreamViewModel::class.java)

        viewModel.personalPageLiveData.observe(this, pageObserver)
        viewModel.personalPageImTokenLiveData.observe(this, imTokenObserver)
        viewModel.remarkLiveData.observe(this, remarkObserver)
        viewModel.followLiveData.observe(this, blockObserver)
        followViewModel.followResultLiveData.observe(this, followObserver)
        followViewModel.unfollowResultLiveData.observe(this, unfollowObserver)
        userInfoViewModel.objectLiveData.observe(this, fieldObserver)
        // The uploader is observed with this lifecycle, and onDestroy also removes the observer.
        OssUploader.getInstance().observeStatus().observe(this, uploadObserver)
        feedViewModel.getFeedLiveData().observe(this, listObserver)
        // Both like observers update the row held in praisedItem, and only when the result is
        // true.
        infoStreamViewModel.unlikeState.observe(this, Observer {
            val item = infoStreamViewModel.praisedItem
            if (it?.status == ResultState.SUCCESS && it.data == true && item != null) adapter.updateLike(item, false)
        })
        infoStreamViewModel.likeState.observe(this, Observer {
            val item = infoStreamViewModel.praisedItem
            if (it?.status == ResultState.SUCCESS && it.data == true && item != null) adapter.updateLike(item, true)
        })
        infoStreamViewModel.starResult.observe(this, Observer {
            val item = infoStreamViewModel.starredItem
            if (it?.status == ResultState.SUCCESS && item is InfoStreamListItem) {
                // The primary key from the first entry of the result is stored with the collected
                // state.
                adapter.updateCollect(item, true, it.data?.firstOrNull()?.otsInfo?.primaryKey)
            }
        })
        infoStreamViewModel.starOperationState.observe(this, Observer {
            val item = infoStreamViewModel.favoriteItem
            if (it?.status == ResultState.SUCCESS && item is InfoStreamListItem) adapter.updateCollect(item, false, null)
        })
        adapter.setListener(rowActions)

        findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
            list.layoutManager = layoutManager
            list.adapter = adapter
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With itemCount 20, last position 18 loads the next page and 17 does not. An
                    // empty list (itemCount 0, last position -1) also gives 2 > 0 and calls
                    // loadMore.
                    if (layoutManager.findLastVisibleItemPosition() + 3 > adapter.itemCount) {
                        feedViewModel.loadMore()
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.iv_share)?.setOnThrottledClickListener {
            SharePosterFragment().show(supportFragmentManager, "SharePosterFragment")
        }
        // Counts open lists 0 to 3 in the order follows, fans, posts, likes.
        findViewById<LinearLayout>(R.id.ll_follow)?.setOnThrottledClickListener { openCount(0) }
        findViewById<LinearLayout>(R.id.ll_fans)?.setOnThrottledClickListener { openCount(1) }
        findViewById<LinearLayout>(R.id.ll_top_line)?.setOnThrottledClickListener { openCount(2) }
        findViewById<LinearLayout>(R.id.ll_praise)?.setOnThrottledClickListener { openCount(3) }

        // The header and the first page of posts are requested together at start.
        loadPage()
        feedViewModel.refreshFeed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // back from login: the follow state may differ for the new user
            1397 -> loadPage()
            // back from posting
            1367 -> feedViewModel.refreshFeed()
            // background: album, camera, crop, display effect
            else -> userInfoViewModel.handleImageResult(this, requestCode, data)
        }
    }

    override fun onDestroy() {
        // The uploader is a singleton that outlives this screen.
        OssUploader.getInstance().observeStatus().removeObserver(uploadObserver)
        super.onDestroy()
    }

    private fun loadPage() {
        val id = uid ?: return
        // The repository writes into personalPageLiveData directly, and the page observer binds
        // it.
        AppRepositories.getInstance().getFeedRepository().loadPersonalPage(viewModel.personalPageLiveData, id)
    }

    private fun checkLogin(): Boolean {
        // Logged-out users get a toast and the login screen under 1397, which reloads the profile
        // on success.
        if (UserPreference.INSTANCE.hasAccessToken()) return true
        showToastResource(R.string.please_login)
        LoginActivity.companion.startForResult(this, 1397)
        return false
    }

    private fun updateFollowButton(followed: Boolean) {
        findViewById<TextView>(R.id.tv_follow)?.setText(if (followed) R.string.followed else R.string.follow)
    }

    /** The post's detail, with the "from" the user's post list (TopLinePraiseActivity) gives: 2 for a row, 1 for its comments. */
    private fun openPost(item: InfoStreamListItem, from: Int) {
        // Request 1399 and channel "mpg" are passed. A post without an id does nothing.
        item.postId?.let { InfoStreamDetailActivity.LAUNCHER.start(this, it, 1399, from, "mpg") }
    }

    /** 0 follows, 1 fans, 2 posts, 3 likes. */
    private fun openCount(which: Int) {
        val id = uid ?: return
        // The title prefers pageTitle, which is the alias when one is set, then the nickname.
        val title = pageTitle ?: page?.nickname ?: ""
        when (which) {
            // 0 and 1 go to FollowActivity as is. 2 and 3 become 0 and 1 for
            // TopLinePraiseActivity.
            0, 1 -> FollowActivity.launch(this, id, which, title)
            else -> TopLinePraiseActivity.start(this, id, which - 2, title)
        }
    }
}
