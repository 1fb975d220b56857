/*
 * Picks an advertising network for each ad slot from a remotely fetched configuration and forwards
 * load requests to the matching manager among toutiao, tencent and priredor. init must run first:
 * it sets the endpoint urls, builds the three managers, registers them in adverts and starts the
 * game SDK. Every load or query first calls getAdvertConfigure, which starts an asynchronous fetch
 * into advertData; until that fetch succeeds or the disk copy is read, advertConfigureAll is null
 * and the load methods do nothing. Video loads share one countDownTimer, which the lifecycle
 * methods cancel, and splash loads report through SplashAdvertStatusListener and
 * SplashAdvertCache.
 */
package com.priredor.kkadvertise.platform

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.cmgame.CmGameImageLoader
import com.priredor.kkadvertise.constants.ADConstants
import com.priredor.kkadvertise.platform.tencent.TencentAdManager
import com.priredor.kkadvertise.platform.toutiao.TouTiaoAdManager
import com.priredor.kkadvertise.platform.priredor.PriredorAdManager
import com.priredor.kkadvertise.repository.Repository
import com.priredor.kkadvertise.repository.Resource
import com.priredor.kkadvertise.repository.Status
import com.priredor.kkadvertise.repository.def.AdvertConfigureAll
import com.priredor.kkadvertise.repository.def.ThreeAdvert
import com.priredor.kkadvertise.settings.SettingField
import com.priredor.kkadvertise.settings.SettingMgr
import com.priredor.kkadvertise.storage.FilePathProvider
import com.priredor.kkadvertise.utils.GlobalProp
import com.priredor.kkadvertise.utils.L
import com.priredor.kkadvertise.utils.Util
import cmgame.sdk.GameSdk
import app.gamelist.GameConfig
import app.config.HostSetting
import unnamed.SplashAdvertCache
import java.io.File
import java.lang.ref.WeakReference

class AdManagerHolder {

    companion object {
        const val ADVERT_CONFIGURE = "advert_configure"
        const val SKIN_ID_DEFAULT_SKIN = "default"

        /**
         * LazyThreadSafetyMode.NONE builds the single instance on first access without any
         * locking.
         */
        val instance: AdManagerHolder by lazy(mode = LazyThreadSafetyMode.NONE) {
            AdManagerHolder()
        }
    }

    private val advertRepository by lazy { Repository.getInstance().advertRepository }

    /**
     * The three lateinit managers are assigned only in init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toutiaoAdmanager: TouTiaoAdManager
    lateinit var tencentAdManager: TencentAdManager
    lateinit var priredorAdManager: PriredorAdManager
    /**
     * One timer is shared by all video loads: each new load cancels the previous one and replaces
     * it, so only the latest request can time out.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * All fetch observers, whether the configure observer, splashObserver or
     * priredorSplashObserver, listen on this one LiveData, so a single fetch result reaches all of
     * them.
     */
    var advertData = MutableLiveData<Resource<AdvertConfigureAll>>()
    /**
     * The manager picked by the last currentAdvertManager call; isLoadVideoAd reads it, so
     * isShowAD depends on which lookup ran last.
     */
    private var currentAdvertManager: IAdvertManager? = null
    private var advertConfigureAll: AdvertConfigureAll? = null
    private var splashAdvertStatusListener: SplashAdvertStatusListener? = null
    private var priredorSplashObserver: Observer<Resource<AdvertConfigureAll>>? = null
    /**
     * Makes sure the configure observer is attached only once, even though getAdvertConfigure asks
     * for a new fetch on every call made before the configuration arrives.
     */
    private var configureObserverAdded = false
    var isCloseVideoAd: Boolean = false
    private val adverts = ArrayList<IAdvertManager>()

    /**
     * A single lazy instance, so calling isShowSplashAdvert again adds the same observer; LiveData
     * ignores an observer that is already registered.
     */
    private val splashObserver by lazy {
        Observer<Resource<AdvertConfigureAll>> {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.run {
                        cacheAdvertConfigure(this)

                        if (TextUtils.isEmpty(openscreen.third.status.toString()).not()
                            && openscreen.third.status == 1 //拿到开屏广告位后再与状态为1 的比较
                        ) {
                            // When a splash entry is already cached, only its status is updated;
                            // otherwise the whole third entry is stored.
                            if (SplashAdvertCache.checkCacheStatus()) {
                                SplashAdvertCache.refreshSplashAdvertStatus(openscreen.third.status)
                            } else {
                                SplashAdvertCache.refreshSplashAdvert(openscreen.third)
                            }
                        } else {
                            SplashAdvertCache.clearSplashCache() //清空开屏缓存
                        }

                        // A cached splash makes both flags true, whatever the first and second
                        // statuses say. Example: first.status 0, second.status 1 with no cache
                        // gives (false, true).
                        if (SplashAdvertCache.checkCacheStatus()) {
                            splashAdvertStatusListener?.onAdvertSatus(
                                true,
                                true
                            )
                        } else {
                            splashAdvertStatusListener?.onAdvertSatus(
                                this.openscreen.first.status == 1,
                                this.openscreen.second.status == 1
                            )
                        }

                    }
                }
                // If the fetch fails, the second flag is always true; the first is true only when
                // a cached splash exists.
                Status.ERROR -> {
                    if (SplashAdvertCache.checkCacheStatus()) {
                        //存在
                        splashAdvertStatusListener?.onAdvertSatus(
                            true,
                            true
                        )
                    } else {
                        //不存在
                        splashAdvertStatusListener?.onAdvertSatus(
                            false,
                            true
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Must run before any other method. The context has to be an Application instance, or the cast
     * in the initCmGameSdk call throws.
     */
    fun init(
        context: Context, urlMaps: Map<String, String>,
        isDebug: Boolean = false
    ) {
        ADConstants.isDebug = isDebug
        refreshUrl(urlMaps)
        val packageName = urlMaps["package_name"]
        GlobalProp.INSTANCE.context = context
        SettingMgr.getInstance().init()
        toutiaoAdmanager = TouTiaoAdManager(context, packageName)
        tencentAdManager = TencentAdManager(context, packageName)
        priredorAdManager = PriredorAdManager(context)
        // The managers have to be built before this call, because AddAdvert reads the lateinit
        // fields.
        AddAdvert()
        initCmGameSdk(context as Application, packageName)
        L.i("init:adverts size is ${adverts.size}")
    }

    /**
     * A key missing from urlMaps sets that url to null.
     */
    private fun refreshUrl(urlMaps: Map<String, String>) {
        ADConstants.Url.BASEURL = urlMaps["BASEURL"]
        ADConstants.Url.BASEURL_2 = urlMaps["BASEURL_2"]
        ADConstants.Url.FEED_STREAM_URL = urlMaps["FEED_STREAM_URL"]
        ADConstants.Url.FEED_STREAM_URL_2 = urlMaps["FEED_STREAM_URL_2"]
        ADConstants.Url.PINGBACK_URL = urlMaps["PINGBACK_URL"]
    }

    private fun initCmGameSdk(application: Application, packageName: String?) {
        // Only the package name "im.priredor.topnews" selects the topnews ids and url; null, empty
        // or any other name selects the keyboard ones.
        val isTopNews = !TextUtils.isEmpty(packageName)
                && packageName == "im.priredor.topnews"

        // Each id and url below comes from a topnews or a keyboard string resource, chosen by the
        // same isTopNews flag.
        val id = Util.getString(
            if (isTopNews) R.string.topnews_cm_game_id
            else R.string.keyboard_cm_game_id
        )

        val url = HostSetting.url(Util.getString(
            if (isTopNews) R.string.topnews_cm_game_baseurl
            else R.string.keyboard_cm_game_baseurl
        ))

        val gameConfig = GameConfig()
        gameConfig.setAppId(id)
        gameConfig.setAppHost(url)
        val adIds = GameConfig.AdIds()
        adIds.setRewardVideoId(
            Util.getString(
                if (isTopNews) R.string.topnews_cm_game_reward_video_id
                else R.string.keyboard_cm_game_reward_video_id
            )
        )
        adIds.setFullVideoId(
            Util.getString(
                if (isTopNews) R.string.topnews_cm_game_full_video_id
                else R.string.keyboard_cm_game_full_video_id
            )
        )
        adIds.bannerId = (
            Util.getString(
                if (isTopNews) R.string.topnews_cm_game_banner_id
                else R.string.keyboard_cm_game_banner_id
            )
        )
        adIds.interId = (
            Util.getString(
                if (isTopNews) R.string.topnews_cm_game_inter_id
                else R.string.keyboard_cm_game_inter_id
            )
        )
        gameConfig.setTtInfo(adIds)
        gameConfig.setQuitGameConfirm(true)

        GameSdk.instance.init(
            application, gameConfig,
            CmGameImageLoader(),
            ADConstants.isDebug
        )
    }

    /**
     * Sets up the game SDK account and attaches both game callbacks; the SDK itself is set up in
     * init.
     */
    fun initGame() {
        GameSdk.instance.initAccount()
        GameSdk.instance.setAppCallback(InitGameCallback1)
        GameSdk.instance.setPlayTimeCallback(InitGameCallback2)
    }

    fun onResume(activityName: String? = null) {
        for (advert in adverts) {
            advert.onResume(activityName)
        }
    }

    /**
     * Unlike onPause, this also drops the timer reference, so the next load builds a new one.
     */
    fun onDestroy(activityName: String? = null) {
        countDownTimer?.cancel()
        countDownTimer = null
        for (advert in adverts) {
            advert.onDestroy(activityName)
        }
    }

    fun onPause() {
        countDownTimer?.cancel()
        for (advert in adverts) {
            advert.onPause()
        }
    }

    /**
     * The insertion order sets the order of the lifecycle fan-out and of the cache and view
     * lookups. Calling this more than once adds the managers twice.
     */
    fun AddAdvert() {
        adverts.add(toutiaoAdmanager)
        adverts.add(tencentAdManager)
        adverts.add(priredorAdManager)
    }

    fun keyboardLoadVideoAd(
        type: String,
        activity: Activity,
        loadVideoAdvertListener: LoadVideoAdvertListener?
    ) {
        countDownTimer?.cancel()
        // The timer runs 3000 ms and ticks every 1000 ms. It is only started further down, once a
        // manager is found, so an unused timer never fires.
        countDownTimer = KeyboardLoadVideoAdCountDownTimer(
            loadVideoAdvertListener,
            3000,
            1000
        )
        // On the first calls this only starts the fetch, so advertConfigureAll is still null and
        // the request is dropped without notifying the listener.
        getAdvertConfigure()
        advertConfigureAll?.run {
            // Unknown types fall back to bubblescreen. For "pendant" the configuration is not
            // used: fixed entries with status 1 pick toutiao first and qq second.
            val firstAdvert = when (type) {
                "phrase" -> {
                    phrasescreen.first
                }
                "skin" -> {
                    skinscreen.first
                }
                "voice_package" -> {
                    voicePackage.first
                }
                "tricks_package" -> {
                    trickEmojis.first
                }
                "recommend_phrase" -> {
                    recommendPhrase.first
                }
                "pendant" -> {
                    ThreeAdvert("toutiao", null, null, 1, null, null, null, null, null, null, 0)
                }
                else -> {
                    bubblescreen.first
                }
            }

            val secondAdvert = when (type) {
                "phrase" -> {
                    phrasescreen.second
                }
                "skin" -> {
                    skinscreen.second
                }
                "voice_package" -> {
                    voicePackage.second
                }
                "tricks_package" -> {
                    trickEmojis.second
                }
                "recommend_phrase" -> {
                    recommendPhrase.second
                }
                "pendant" -> {
                    ThreeAdvert("qq", null, null, 1, null, null, null, null, null, null, 0)
                }
                else -> {
                    bubblescreen.second
                }
            }

            // Nothing is loaded when the first entry is off or its adname maps to no manager;
            // secondAdvert is only handed on to the callback.
            if (firstAdvert.status == 1) {
                val currentAdvertManager = currentAdvertManager(firstAdvert.adname)
                currentAdvertManager?.run {
                    countDownTimer?.start()
                    // Unlike ClientLoadVideoAdCallback, this callback also receives the manager
                    // that is loading.
                    this.clientLoadVideoAd(
                        type,
                        activity,
                        KeyboardLoadVideoAdCallback(
                            this, secondAdvert, this@AdManagerHolder,
                            type, activity, loadVideoAdvertListener
                        )
                    )
                }
            }
        }
    }

    /**
     * The caller supplies both entries, so no configuration is needed; loading goes by
     * firstAdvert.adid through loadVideoAd instead of by slot type.
     */
    fun webLoadVideoAd(
        firstAdvert: ThreeAdvert,
        secondAdvert: ThreeAdvert,
        activity: Activity,
        loadVideoAdvertListener: LoadVideoAdvertListener?
    ) {
        countDownTimer?.cancel()
        countDownTimer = WebLoadVideoAdCountDownTimer(
            loadVideoAdvertListener,
            3000,
            1000
        )

        if (firstAdvert.status == 1) {
            val currentAdvertManager = currentAdvertManager(firstAdvert.adname)
            currentAdvertManager?.run {
                countDownTimer?.start()
                this.loadVideoAd(
                    firstAdvert.adid, activity,
                    WebLoadVideoAdCallback(
                        this, this@AdManagerHolder, firstAdvert, activity,
                        loadVideoAdvertListener, secondAdvert
                    )
                )
            }
        }
    }

    /**
     * Picks entries with the same type mapping as keyboardLoadVideoAd, but uses its own timer and
     * callback classes.
     */
    fun clientLoadVideoAd(
        type: String,
        activity: Activity,
        loadVideoAdvertListener: LoadVideoAdvertListener?
    ) {
        countDownTimer?.cancel()
        countDownTimer = ClientLoadVideoAdCountDownTimer(
            loadVideoAdvertListener,
            3000,
            1000
        )

        getAdvertConfigure()
        advertConfigureAll?.run {
            val firstAdvert = when (type) {
                "phrase" -> {
                    phrasescreen.first
                }
                "skin" -> {
                    skinscreen.first
                }
                "voice_package" -> {
                    voicePackage.first
                }
                "tricks_package" -> {
                    trickEmojis.first
                }
                "recommend_phrase" -> {
                    recommendPhrase.first
                }
                "pendant" -> {
                    ThreeAdvert("toutiao", null, null, 1, null, null, null, null, null, null, 0)
                }
                else -> {
                    bubblescreen.first
                }
            }

            val secondAdvert = when (type) {
                "phrase" -> {
                    phrasescreen.second
                }
                "skin" -> {
                    skinscreen.second
                }
                "voice_package" -> {
                    voicePackage.second
                }
                "tricks_package" -> {
                    trickEmojis.second
                }
                "recommend_phrase" -> {
                    recommendPhrase.second
                }
                "pendant" -> {
                    ThreeAdvert("qq", null, null, 1, null, null, null, null, null, null, 0)
                }
                else -> {
                    bubblescreen.second
                }
            }

            if (firstAdvert.status == 1) {
                val currentAdvertManager = currentAdvertManager(firstAdvert.adname)
                currentAdvertManager?.run {
                    countDownTimer?.start()
                    this.clientLoadVideoAd(
                        type,
                        activity,
                        ClientLoadVideoAdCallback(
                            secondAdvert, this@AdManagerHolder,
                            type, activity, loadVideoAdvertListener
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps "qq" to tencent, "toutiao" to toutiao and "kk" to priredor. It returns null before
     * init, while adverts is empty, or for any other name. The field is overwritten even with
     * null, so an unknown name turns isLoadVideoAd false.
     */
    fun currentAdvertManager(advertName: String?): IAdvertManager? {
        var currentAdvertManager: IAdvertManager? = null
        L.i("currentAdvertManager: adverts size is ${adverts.size}")
        if (adverts.isEmpty()) return currentAdvertManager
        when (advertName) {
            "qq" -> {
                currentAdvertManager = tencentAdManager
            }
            "toutiao" -> {
                currentAdvertManager = toutiaoAdmanager
            }
            "kk" -> {
                currentAdvertManager = priredorAdManager
            }
        }
        this.currentAdvertManager = currentAdvertManager
        return this.currentAdvertManager
    }

    /**
     * Once a configuration is held it returns at once and never fetches again. Until then each
     * call asks the repository again, while the flag keeps the observer from being added twice.
     */
    private fun getAdvertConfigure() {
        if (advertConfigureAll != null) {
            return
        }
        if (!configureObserverAdded) advertData.observeForever(
            object : Observer<Resource<AdvertConfigureAll>> {
                override fun onChanged(t: Resource<AdvertConfigureAll>?) {
                    when (t?.status) {
                        Status.SUCCESS -> {
                            t.data?.run {
                                cacheAdvertConfigure(this)
                            }
                        }
                        // If the fetch fails, the configuration is read back from the file that
                        // cacheAdvertConfigure last wrote.
                        Status.ERROR -> {
                            advertConfigureAll = Util.readObjFromFile(
                                File(
                                    FilePathProvider.getAdvertCachePath(),
                                    ADVERT_CONFIGURE
                                )
                            ) as AdvertConfigureAll?
                        }
                        else -> {}
                    }
                }
            }
        )
        configureObserverAdded = true
        advertRepository.globalAdvert(advertData)
    }

    /**
     * Keeps the configuration in memory and on disk, so that a later failed fetch can restore it.
     */
    private fun cacheAdvertConfigure(dataAll: AdvertConfigureAll) {
        advertConfigureAll = dataAll
        Util.writeObjToFile(
            File(FilePathProvider.getAdvertCachePath(), ADVERT_CONFIGURE),
            dataAll
        )
    }

    /**
     * Unlike the overload without parameters, this always asks for a new fetch and never checks
     * the in-memory configuration.
     */
    private fun getAdvertConfigure(observer: Observer<Resource<AdvertConfigureAll>>) {
        advertData.observeForever(observer)
        advertRepository.globalAdvert(advertData)
    }

    /**
     * Uses the flowlist slot. The listener is set before the load so that results reach
     * FeedListAdCallback; if the activity has been collected, the listener is set but nothing is
     * loaded.
     */
    fun loadFeedListAd(weakActivity: WeakReference<Activity>) {
        getAdvertConfigure()
        advertConfigureAll?.run {
            val firstAdvert = flowlist.first
            val secondAdvert = flowlist.second
            if (firstAdvert.status == 1) {
                val currentAdvertManager = currentAdvertManager(firstAdvert.adname)
                currentAdvertManager?.run {
                    setLoadAdvertListener(FeedListAdCallback(secondAdvert, this@AdManagerHolder, weakActivity))
                    weakActivity.get()?.run { loadFeedListAd(this) }
                }
            }
        }
    }

    /**
     * Same flow as loadFeedListAd, but for the flowdetail slot and FeedDetailListAdCallback.
     */
    fun loadFeedDetailListAd(weakActivity: WeakReference<Activity>) {
       getAdvertConfigure()
        advertConfigureAll?.run {
            val firstAdvert = flowdetail.first
            val secondAdvert = flowdetail.second
            if (firstAdvert.status == 1) {
                val currentAdvertManager = currentAdvertManager(firstAdvert.adname)
                currentAdvertManager?.run {
                    setLoadAdvertListener(
                        FeedDetailListAdCallback(
                            secondAdvert,
                            this@AdManagerHolder,
                            weakActivity
                        )
                    )
                    weakActivity.get()?.run { loadFeedDetailListAd(this) }
                }
            }
        }
    }

    /**
     * Removes the observer of the previous call before adding a new one, so repeated calls leave
     * only one priredor splash observer on advertData.
     */
    fun loadPriredorSplashAd() {
        priredorSplashObserver?.let { advertData.removeObserver(it) }
        priredorSplashObserver = Observer<Resource<AdvertConfigureAll>> {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.run {
                        cacheAdvertConfigure(this)
                        val advert = openscreen?.third
                        // 开屏广告状态为1时刷新缓存，否则清空缓存
                        if (advert != null && advert.status == 1) {
                            SplashAdvertCache.refreshSplashAdvert(advert)
                        } else {
                            SplashAdvertCache.clearSplashCache()
                        }
                    }
                }
                else -> {}
            }
        }
        priredorSplashObserver?.let { getAdvertConfigure(it) }
    }

    /**
     * The host app has to provide a layout named layout_splash, looked up by name in its own
     * package; the inflated view is added to the container before the status check starts.
     */
    fun loadSplashAD(
        container: ViewGroup,
        timeOut: Int = 0,
        activity: Activity,
        loadSplashAdvertListener: IAdvertManager.LoadSplashAdvertListener
    ) {
        val splashView = View.inflate(activity, activity.resources.getIdentifier("layout_splash", "layout", activity.packageName), null)
        val appLogoView = splashView.findViewById<ImageView>(R.id.app_logo)
        container.addView(splashView)
        isShowSplashAdvert(
            SplashAdCallback(
                this,
                loadSplashAdvertListener,
                splashView,
                activity,
                timeOut,
                appLogoView
            )
        )
    }

    /**
     * The listener is kept in a field, so only the latest caller receives the result of
     * splashObserver.
     */
    fun isShowSplashAdvert(splashAdvertStatusListener: SplashAdvertStatusListener) {
        this.splashAdvertStatusListener = splashAdvertStatusListener
        getAdvertConfigure(splashObserver)
    }


    /**
     * Reads only the configuration held in memory; before the first fetch completes, every type
     * except "pendant" gives false. "voice_package", "tricks_package" and "recommend_phrase" skip
     * the isLoadVideoAd check.
     */
    fun isShowAD(type: String): Boolean {
        getAdvertConfigure()
        return when (type) {
            "phrase" -> {
                (advertConfigureAll?.phrasescreen?.first?.status == 1) && isLoadVideoAd()
            }
            "skin" -> {
                // Skin ads are shown only when the current skin setting is not the default skin
                // id.
                val isSelectSkin =
                    SettingMgr.getInstance()
                        .getValue(SettingField.CURRENT_SKIN) != SKIN_ID_DEFAULT_SKIN
                (isSelectSkin && (advertConfigureAll?.skinscreen?.first?.status == 1)
                        && isLoadVideoAd())
            }
            "voice_package" -> {
                advertConfigureAll?.voicePackage?.first?.status == 1
            }
            "bubble" -> {
                (advertConfigureAll?.bubblescreen?.first?.status == 1) && isLoadVideoAd()
            }
            "tricks_package" -> {
                advertConfigureAll?.trickEmojis?.first?.status == 1
            }
            "recommend_phrase" -> {
                advertConfigureAll?.recommendPhrase?.first?.status == 1
            }
            "pendant" -> {
                isLoadVideoAd()
            }
            else -> false
        }
    }

    /**
     * Asks the manager picked by the last currentAdvertManager call; it is false when none has
     * been picked yet.
     */
    private fun isLoadVideoAd() = currentAdvertManager?.isloadVideoAd() ?: false

    fun isLoadAdFeedCache(advertAddress: String): Boolean {
        // Managers are asked in the order toutiao, tencent, priredor; the first one holding a cache
        // decides.
        for (advert in adverts) {
            val cacheFeedAd = advert.isCacheFeedAd(advertAddress)
            if (cacheFeedAd) {
                return cacheFeedAd
            }
        }
        // Also reached before init, when adverts is still empty.
        return false
    }

    /**
     * Returns the first non-null view, asking the managers in the order of adverts, or null when
     * none of them holds one.
     */
    fun getAdvertView(advertAddress: String): View? {
        for (advert in adverts) {
            advert.getAdvertView(advertAddress)?.run {
                return this
            }
        }
        return null
    }
}
