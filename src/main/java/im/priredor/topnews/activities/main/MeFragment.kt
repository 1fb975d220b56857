/*
 * Builds the "me" tab: a profile header with avatar, name and intro, a fortune badge, fixed
 * buttons, a configurable extra row and a non-scrolling four-column item grid. Views and click
 * handlers are wired once in onLazyLoad. After that, the activity-scoped AvatarViewModel and
 * MessageBadgeViewModel push login, user, fortune and extra-item states into four observers that
 * update the views. A finished login state fans out into refreshing the user data, the total, the
 * fortune and the extra items. The observers are removed again in onDestroyView, because each one
 * reads views through getters that call requireView().
 */
package im.priredor.topnews.activities.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.priredor.kkadvertise.cmgame.CmGameActivity

import app.crop.BaseFragment
import app.crop.ShareDialog
import app.network.api.Resource2
import app.network.api.ResultState
import app.tabs.HorItemBinder
import app.viewmodel.AvatarViewModel
import app.viewmodel.MessageBadgeViewModel
import app.common.AppInfo2
import app.result.setOnThrottledClickListener
import app.result.startWebOut
import app.result.startWechatMicroProgram
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import h.a.b.i.ui.pingback.PingbackClient

import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.activities.settings.SettingsActivity
import im.priredor.topnews.activities.star.StarActivity
import im.priredor.topnews.repository.def.ad.Fortune
import im.priredor.topnews.repository.def.ad.MeExtraItem
import im.priredor.topnews.repository.def.ad.SettingExtraItem
import im.priredor.topnews.repository.def.login.LoginInfo
import im.priredor.topnews.repository.def.login.UserInfo
import im.priredor.topnews.repository.def.voice.ShareWebItem

class MeFragment : BaseFragment() {

    /**
     * Each getter below looks its view up again on every access through requireView(), so it
     * throws IllegalStateException when called while the fragment has no view, such as after
     * onDestroyView.
     */
    private val imageAvatar: UserAvatar get() = requireView().findViewById(R.id.imageAvatar)
    private val ivConstellation: ImageView get() = requireView().findViewById(R.id.ivConstellation)
    private val constellationContainer: View get() = requireView().findViewById(R.id.constellationContainer)
    private val recycleView: RecyclerView get() = requireView().findViewById(R.id.recycleView)
    private val textTitle: TextView get() = requireView().findViewById(R.id.textTitle)
    private val textDes: TextView get() = requireView().findViewById(R.id.textDes)
    private val textTotal: TextView get() = requireView().findViewById(R.id.textTotal)
    private val textFortuneDesc: TextView get() = requireView().findViewById(R.id.textFortuneDesc)
    private val fitClickArea: View get() = requireView().findViewById(R.id.fitClickArea)
    private val btnSetting: View get() = requireView().findViewById(R.id.btnSetting)
    private val btnMyCollect: View get() = requireView().findViewById(R.id.btnMyCollect)
    private val btnShareApp: View get() = requireView().findViewById(R.id.btnShareApp)
    private val btnHelper: View get() = requireView().findViewById(R.id.btnHelper)
    private val loginContainerClick: View get() = requireView().findViewById(R.id.loginContainerClick)
    private val extraItemContainer: ViewGroup get() = requireView().findViewById(R.id.extraItemContainer)

    companion object {
        val TAG = MeFragment::class.java.simpleName

        fun create(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * The one extra row in extraItemContainer, inflated on first use and reused after that; the
     * reference is kept even after the view is removed from the container.
     */
    private var extraItemView: View? = null

    private var meViewModel: AvatarViewModel? = null

    private var userViewModel: MessageBadgeViewModel? = null

    /**
     * Set by FortuneObserver when the fortune data carries URLs and cleared on a fortune error;
     * the login-gated click handlers call them only when they are non-null.
     */
    private var constellationAction: (() -> Unit)? = null
    private var fitClickAction: (() -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1234 is the request code FortuneObserver uses when it opens the fortune page for a
        // result, so coming back from that page reloads the fortune; other request codes,
        // including the login ones, only reach super.
        if (requestCode == 1234){
            meViewModel?.fetchFortune()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentViewId() = R.layout.fragment_me

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        (activity as? BaseActivity)?.supportActionBar?.setDisplayShowCustomEnabled(true)
        activity?.let {
            // Both view models are taken from the activity's provider, so any other fragment in
            // the same activity that asks for these classes shares their instances and LiveData.
            meViewModel = ViewModelProviders.of(it).get(AvatarViewModel::class.java)
            userViewModel = ViewModelProviders.of(it).get(MessageBadgeViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are registered with the fragment itself as lifecycle owner, so they would
        // outlive the view; removing them here keeps late updates from reaching the
        // requireView-based getters.
        userViewModel?.getExtraItemLiveData()?.removeObserver(extraItemObserver)
        meViewModel?.loginInfo?.removeObserver(loginObserver)
        meViewModel?.userInfo?.removeObserver(userInfoObserver)
        meViewModel?.fortuneLiveData?.removeObserver(fortuneObserver)
    }

    override fun onVisible() {
        // Hides the activity app bar and refreshes the total each time this tab becomes visible,
        // before the base class handles visibility.
        hideAppBar()
        super.onVisible()
        imageAvatar.applyAuthLayout()
        imageAvatar.showForeground()
    }

    override fun onLazyLoad() {
        // The grid gets its layout manager and adapter before observeExtraItems runs, since
        // LiveData can hand a stored value to a new observer right away once the owner is active.
        initRecyclerView()
        initLoginViews()
        initSettingButtons()
        observeExtraItems()
        initClicksAndFortune()
    }

    private fun observeExtraItems() {
        userViewModel?.getExtraItemLiveData()?.observe(this, extraItemObserver)
    }

    private fun initClicksAndFortune() {
        // Both badge areas need an access token; without one they open the login screen with
        // request code 32345 instead of running the stored action.
        ivConstellation.setOnThrottledClickListener {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                constellationAction?.invoke()
            } else {
                LoginActivity.companion.startFromFragment(this, 32345)
            }
        }
        fitClickArea.setOnThrottledClickListener {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                fitClickAction?.invoke()
            } else {
                LoginActivity.companion.startFromFragment(this, 32345)
            }
        }
        meViewModel?.fortuneLiveData?.observe(this, fortuneObserver)
    }

    private fun hideAppBar() {
        userViewModel?.updateTotal()
        (activity as? BaseActivity)?.findViewById<AppBarLayout>(R.id.appbar)?.visibility = View.GONE
        (activity as? BaseActivity)?.findViewById<View>(R.id.action_line)?.visibility = View.VISIBLE
    }

    private fun initRecyclerView() {
        // A grid that refuses vertical scrolling, together with nested scrolling turned off below,
        // lays out every row inside the surrounding page rather than scrolling on its own.
        recycleView.layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        (recycleView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With four spans per row, a header-type item (view type -4 or -3) fills a row alone,
            // while other items sit four to a row; for example, one header followed by six items
            // gives three rows: header, four items, two items.
            override fun getSpanSize(position: Int): Int {
                // view types -4 and -3 take the whole row
                return if (adapter.getItemViewType(position) == -4
                        || adapter.getItemViewType(position) == -3) {
                    4
                } else {
                    1
                }
            }
        }
        recycleView.adapter = adapter
        recycleView.isNestedScrollingEnabled = false
    }

    private fun initSettingButtons() {
        btnSetting?.run {
            setOnThrottledClickListener {
                startActivity(Intent(this@MeFragment.context, SettingsActivity::class.java))
            }
        }

        // The flag below is written as the string "false" on every click, whether or not the user
        // is logged in.
        btnMyCollect.setOnThrottledClickListener {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                StarActivity.Companion.start(it.context)
            } else {
                LoginActivity.companion.startFromFragment(this, 12345)
            }
            CacheManager.getInstance().put(SettingKey.FIRST_INTO_APP_AFTER_STAR_IS_AVAILABLE, false.toString())
        }

        // The share dialog reads its content from arguments: "type" set to "app" and a
        // serializable ShareWebItem under "extra"; it is shown through the child fragment manager
        // with the tag "share".
        btnShareApp?.setOnThrottledClickListener {
            val fragment = ShareDialog()
            val bundle = Bundle()
            bundle.putString("type", "app")
            bundle.putSerializable("extra", ShareWebItem("https://share.example",
                    null, getString(R.string.share_title), getString(R.string.content)))
            fragment.arguments = bundle
            fragment.show(childFragmentManager, "share")
        }

        btnHelper?.setOnThrottledClickListener {
            WebViewActivity.startWithTitle(context, "https://help.example/tutorial/?plat=android", getString(R.string.gallery_tutorials))
        }
    }

    private fun initLoginViews() {
        // A logged-in user whose profile has not arrived yet gets a refresh request rather than
        // navigation; once it has, the personal page opens only if the profile has a uid.
        loginContainerClick?.setOnThrottledClickListener {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                val userInfo = meViewModel?.userInfo?.value?.data
                if (userInfo == null) {
                    meViewModel?.refreshUserData()
                } else {
                    userInfo.uid?.let { uid ->
                        activity?.let { PersonalPageActivity.launch(it, uid) }
                    }
                }
            } else {
                activity?.let {
                    LoginActivity.companion.start(it)
                }
            }
        }
        // Starts from the guest avatar with the verification badge hidden until userInfoObserver
        // fills in real data.
        imageAvatar.setAvatar(R.drawable.ic_avatar_user_center)
        imageAvatar.setAuthVisible(false)
        meViewModel?.userInfo?.observe(this, userInfoObserver)
        meViewModel?.loginInfo?.observe(this, loginObserver)
    }

    /**
     * Built lazily on first use, so initRecyclerView and extraItemObserver both get the same
     * adapter instance.
     */
    private val adapter: HorItemBinder by lazy {
        HorItemBinder().apply {
            // Routes a tapped item by its type: inner items open the game screen (and send a
            // pingback) when operationType is "game", otherwise the in-app web view; mini-app
            // items go to startWechatMicroProgram; outer items go to startWebOut; any other type
            // is ignored.
            itemClickListener = {
                when {
                    it.type == MeExtraItem.Type.INNER.type -> {
                        if (it.operationType == "game") {
                            CmGameActivity.invoke(context, getString(R.string.function_game))
                            PingbackClient.getInstance().sendRawPingback("fl_gm_view.gif", "refer", "my")
                        } else {
                            WebViewActivity.invoke(context, it.link)
                        }
                    }
                    it.type == MeExtraItem.Type.MINI_APP.type -> {
                        context?.startWechatMicroProgram(it)
                    }
                    it.type == MeExtraItem.Type.OUT.type -> {
                        context?.let { context ->
                            context.startWebOut(it.link)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Shows the extra row only when status is 1 and position is at least 0; otherwise it takes the
     * existing row out of the container and stops.
     */
    private fun showExtraItem(b: SettingExtraItem) {
        if (b.status != 1 || b.position < 0) {
            extraItemView?.let {
                extraItemContainer.removeView(it)
            }
            return
        }

        val matchExtraItemContainer = extraItemContainer
        // Each position step moves two children, and the index is capped at the current child
        // count; for example, position 1 in a container of 5 children gives index 2, while
        // position 4 gives 8, which is capped to 5, appending the row at the end.
        var index = matchExtraItemContainer.childCount
        if (b.position * 2 < index) {
            index = b.position * 2
        }
        if (null == extraItemView) {
            extraItemView = View.inflate(context, R.layout.item_setting_extra, null)
            matchExtraItemContainer.addView(extraItemView, index)
        } else if (matchExtraItemContainer.indexOfChild(extraItemView) != index) {
            matchExtraItemContainer.removeView(extraItemView)
            matchExtraItemContainer.addView(extraItemView, index)
        }
        extraItemView?.let {
            it.findViewById<ImageView>(R.id.iv_icon)?.let {
                Glide.with(it).asBitmap().load(b.adinfo.icon).apply(AppInfo2.getRequestOptions()).into(it)
            }
        }
        extraItemView?.findViewById<TextView>(R.id.tv_title)?.text = b.adinfo.name
        extraItemView?.setOnThrottledClickListener {
            // isLogin other than 1 means the link opens without login; when it is 1, a user
            // without a token goes to the login screen instead.
            if (b.isLogin != 1 || UserPreference.INSTANCE.hasAccessToken()) {
                val link = b.adinfo.link
                WebViewActivity.invoke(context, link)

                //发送H5点击的打点
                PingbackClient.getInstance().sendRawPingback("ma_h5_click.gif"
                        , "title", b.adinfo.name + "")
            } else {
                context?.let {
                    LoginActivity.companion.start(it)
                }
            }
        }
    }

    /**
     * On success, the optional extra row is applied first, then the grid is hidden for a null or
     * empty list and shown otherwise, and the adapter gets the list either way; on error only the
     * grid is hidden, and the extra row stays as it was.
     */
    private val extraItemObserver: Observer<Resource2<MeExtraItem>> by lazy {
        Observer<Resource2<MeExtraItem>> {
            when {
                it?.status == ResultState.SUCCESS  -> {
                    it?.data?.run {
                        extra?.let { extract ->
                            showExtraItem(extract)
                        }
                        val hasList = !list.isNullOrEmpty()
                        recycleView.visibility = if (hasList) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        adapter.replaceItems(list)
                    }
                }
                it?.status == ResultState.ERROR  -> {
                    recycleView.visibility = View.GONE
                }
            }
        }
    }


    private val loginObserver: Observer<Resource2<LoginInfo>> by lazy {
        Observer<Resource2<LoginInfo>> {
            // A finished login with a token asks for fresh user data, which userInfoObserver then
            // renders; without a token, and for any status other than success or loading
            // (including null), the header goes back to the guest state. Both of these paths then
            // refresh the total, the fortune and the extra items.
            when (it?.status) {
                ResultState.SUCCESS  -> {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        meViewModel?.refreshUserData()
                    } else {
                        imageAvatar.setAvatar(R.drawable.ic_avatar_user_center)
                        imageAvatar.setAuthVisible(false)
                        textTitle.text = getString(R.string.login_now)
                        textDes.text = getString(R.string.welcome_message)
                    }
                    userViewModel?.updateTotal()
                    meViewModel?.fetchFortune()
                    userViewModel?.loadExtraItem()
                }
                ResultState.LOADING  -> {
                    textTitle?.text = null
                    textDes?.text = null
                }
                else                 -> {
                    imageAvatar.setAvatar(R.drawable.ic_avatar_user_center)
                    imageAvatar.setAuthVisible(false)
                    textTitle.text = getString(R.string.login_now)
                    textDes.text = getString(R.string.welcome_message)
                    userViewModel?.updateTotal()
                    meViewModel?.fetchFortune()
                    userViewModel?.loadExtraItem()
                }
            }
        }
    }

    private val userInfoObserver: Observer<Resource2<UserInfo>> by lazy {
        Observer<Resource2<UserInfo>> {
            // A null resource resets only the avatar; real data is rendered only for a non-loading
            // state while a token exists, so a result that comes back after logout is not drawn.
            if (it == null) {
                imageAvatar.setAvatar(R.drawable.ic_avatar_user_center)
                imageAvatar.setAuthVisible(false)
            }

            if (it != null && it.status != ResultState.LOADING && UserPreference.INSTANCE.hasAccessToken()) {
                it.data?.avatar?.let { avatar ->
                    imageAvatar.setAvatar(avatar)
                }

                imageAvatar.setAuthIcon(it.data?.verify_icon)
                // The verification badge shows only for verify_status equal to 1; an empty or null
                // introduce falls back to the placeholder text.
                imageAvatar.setAuthVisible(it.data?.verify_status == 1)
                textTitle?.apply {
                    text = it.data?.nickname
                }
                val des = it.data?.introduce
                textDes?.apply {
                    text = if (TextUtils.isEmpty(des)) {
                        this@MeFragment.getText(R.string.empty_recommend_desc)
                    } else {
                        des
                    }
                }
            }
        }
    }

    /**
     * An inner class so it can set the fragment's click actions and start activities for a result
     * from the fragment; a null resource and statuses other than success and error change nothing.
     */
    inner class FortuneObserver : Observer<Resource2<Fortune>> {
        override fun onChanged(it: Resource2<Fortune>?) {
            if (it == null) {
                return
            }
            when (it.status) {
                ResultState.SUCCESS  -> {
                    // A data status of 0 hides both fortune views and returns early, leaving any
                    // click actions from an earlier result in place.
                    if (it.data?.status == 0) {
                        constellationContainer.visibility = View.GONE
                        ivConstellation.visibility = View.GONE
                        return
                    }
                    ivConstellation.visibility = View.VISIBLE
                    it.data?.targetUrl?.let { targetUrl ->
                        constellationAction = {
                            if(it.data?.statusData == 0){
                                // A statusData of 0 opens the page for a result with code 1234, so
                                // onActivityResult fetches the fortune again when the user
                                // returns; any other value opens the page normally.
                                WebViewActivity.startForResultFromFragment(this@MeFragment, targetUrl, 1234)
                            }else{
                                WebViewActivity.invoke(context, targetUrl)
                            }
                        }
                    }
                    it.data?.fitValueUrl?.let { targetUrl ->
                        fitClickAction = {
                            WebViewActivity.invoke(context, targetUrl)
                        }
                    }
                    // A non-zero statusData shows the score and today's text with the "got" icon,
                    // and a null total is shown as "0"; otherwise the score area is hidden and the
                    // icon switches to the needs-scan image.
                    if (it.data != null && it.data?.statusData != 0) {
                        constellationContainer.visibility = View.VISIBLE
                        ivConstellation.setImageResource(R.drawable.ic_fortune_got)
                        val fortune = it.data!!
                        textTotal.text = fortune.total?.toInt()?.toString() ?: "0"
                        textFortuneDesc.text = fortune.todayFortune ?: ""
                    } else {
                        constellationContainer.visibility = View.GONE
                        ivConstellation.setImageResource(R.drawable.ic_fortune_mode_need_scan)
                    }
                }
                ResultState.ERROR -> {
                    constellationContainer.visibility = View.GONE
                    ivConstellation.visibility = View.GONE
                    // Clearing both actions makes the badge clicks do nothing for a logged-in user
                    // until a later success sets them again.
                    constellationAction = null
                    fitClickAction = null
                }
                else -> {}
            }
        }
    }

    /**
     * Created eagerly, unlike the lazy observers, so that register and remove both use this single
     * instance.
     */
    private val fortuneObserver = FortuneObserver()

}
