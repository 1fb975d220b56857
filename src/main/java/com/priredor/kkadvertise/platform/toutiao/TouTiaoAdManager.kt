/*
 * Keeps two queues of TTNativeAd: one for the feed-detail position and one for every other
 * position. loadFeed fills them, and getAdvertView drains them one ad at a time. Load results go
 * to the single listener stored by setLoadAdvertListener, so that listener must be set before
 * loadFeedListAd or loadFeedDetailListAd. Only onDestroy with AD_FEED_DETAIL empties a queue; the
 * feed queue keeps its ads for the life of the manager.
 */
package com.priredor.kkadvertise.platform.toutiao

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.priredor.kkadvertise.platform.IAdvertManager
import com.priredor.kkadvertise.platform.LoadVideoAdvertListener
import com.priredor.kkadvertise.repository.def.ThreeAdvert
import com.priredor.kkadvertise.utils.L

/**
 * ByteDance (toutiao) platform: feed and feed-detail adverts come from TTAdNative native ads,
 * kept until they are shown. The SDK served here has no reward video or splash, so those report
 * failure at once.
 */
class TouTiaoAdManager(val context: Context, apkPackageName: String?) : IAdvertManager {

    companion object {
        val TAG: String = TouTiaoAdManager::class.java.simpleName
        /**
         * Ads asked for per request, and also the queue size at which loadFeed skips fetching.
         */
        const val AD_COUNT = 2
    }

    private var type: String = "toutiao"
    private var loadAdvertListener: IAdvertManager.LoadAdvertListener? = null
    private val feedList = ArrayList<TTNativeAd>()
    private val feedDetailList = ArrayList<TTNativeAd>()
    /**
     * Both ids are chosen once, at construction, by whether apkPackageName equals one fixed
     * package name. An empty or different name gets the other pair.
     */
    private val isTopNews = !TextUtils.isEmpty(apkPackageName) && apkPackageName == "im.priredor.topnews"
    private val feedId = if (isTopNews) "YOUR_TOUTIAO_ALT_FEED_ID" else "YOUR_TOUTIAO_FEED_ID"
    private val feedDetailId = if (isTopNews) "YOUR_TOUTIAO_ALT_FEED_DETAIL_ID" else "YOUR_TOUTIAO_FEED_DETAIL_ID"
    /**
     * Created on the first loadFeed call, not at construction.
     */
    private val adNative: TTAdNative by lazy { TTAdSdk.getAdManager().createAdNative(context) }

    override fun getType(): String = type

    override fun setType(type: String) {
        this.type = type
    }

    /**
     * Any position other than AD_FEED_DETAIL, null included, maps to the feed queue.
     */
    override fun isCacheFeedAd(posId: String?): Boolean =
        (if (posId == IAdvertManager.AD_FEED_DETAIL) feedDetailList else feedList).isNotEmpty()

    override fun getAdvertView(pos: String?): View? {
        val list = if (pos == IAdvertManager.AD_FEED_DETAIL) feedDetailList else feedList
        if (list.isEmpty()) return null
        // Removing index 0 hands out the oldest ad and drops it from the queue. For example, with
        // two queued, two calls give two views and a third gives null.
        return createFeedView(list.removeAt(0), pos)
    }

    override fun createFeedView(adActivity: Any?, pos: String?): View? {
        // Anything other than a TTNativeAd, null included, gives no view.
        val ad = adActivity as? TTNativeAd ?: return null
        // The view is plain text: the title and the description on two lines.
        return TextView(context).apply { text = "${ad.title}\n${ad.description}" }
    }

    private fun loadFeed(codeId: String, list: ArrayList<TTNativeAd>) {
        // A full queue, such as two ads held with AD_COUNT 2, reports success without a request.
        // With one ad held, a new request for two can leave three queued.
        if (list.size >= AD_COUNT) {
            loadAdvertListener?.onLoadSuccess()
            return
        }
        val slot = AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(AD_COUNT).build()
        adNative.loadNativeAd(slot, object : TTAdNative.NativeAdListener {
            override fun onError(code: Int, message: String?) {
                L.e(TAG, "loadNativeAd: $code $message")
                loadAdvertListener?.onLoadFailed()
            }

            override fun onNativeAdLoad(ads: MutableList<TTNativeAd>?) {
                // An empty or null result counts as a failure, the same as onError.
                if (ads.isNullOrEmpty()) {
                    loadAdvertListener?.onLoadFailed()
                    return
                }
                // Every returned ad is queued, even past AD_COUNT.
                list.addAll(ads)
                loadAdvertListener?.onLoadSuccess()
            }
        })
    }

    override fun loadFeedListAd(activity: Activity?) = loadFeed(feedId, feedList)

    override fun loadFeedDetailListAd(activity: Activity?) = loadFeed(feedDetailId, feedDetailList)

    override fun loadVideoAd(pos: String?, activity: Activity?, loadVideoAdvertListener: LoadVideoAdvertListener?) {
        // Both video entries fail at once; clientLoadVideoAd forwards to this method.
        L.w(TAG, "loadVideoAd: no reward video for $pos")
        loadVideoAdvertListener?.onLoadFailed()
    }

    override fun clientLoadVideoAd(posId: String?, activity: Activity?, loadVideoAdvertListener: LoadVideoAdvertListener?) =
        loadVideoAd(posId, activity, loadVideoAdvertListener)

    override fun setLoadAdvertListener(loadAdvertListener: IAdvertManager.LoadAdvertListener?) {
        this.loadAdvertListener = loadAdvertListener
    }

    override fun getLoadAdvertListener(): IAdvertManager.LoadAdvertListener? = loadAdvertListener

    override fun isloadVideoAd(): Boolean = false

    override fun getSplashAdView(
        finalMContainer: View?, mAdvert: ThreeAdvert?, activity: Activity?,
        loadSplashAdvertListener: IAdvertManager.LoadSplashAdvertListener?
    ) {
        loadSplashAdvertListener?.onLoadFailed()
    }

    override fun onResume(pos: String?) {}

    override fun onDestroy(pos: String?) {
        // Ads in the feed-list queue are kept across onDestroy.
        if (pos == IAdvertManager.AD_FEED_DETAIL) feedDetailList.clear()
    }

    override fun onPause() {}

    override fun showVideoAd(activity: Activity?) {}
}
