/*
 * Turns the splash status report into exactly one outcome: a getSplashAdView call on the chosen
 * IAdvertManager, or onLoadFailed on the listener. onOpen and onClose only show or hide the
 * optional app logo. The cached advert is read only when SplashAdvertCache.checkCacheStatus() is
 * true; otherwise null is passed to the manager.
 */
package com.priredor.kkadvertise.platform

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.priredor.kkadvertise.repository.def.ThreeAdvert
import com.priredor.kkadvertise.storage.FilePathProvider
import com.priredor.kkadvertise.utils.L
import com.priredor.kkadvertise.utils.Util
import unnamed.SplashAdvertCache
import java.io.File

/**
 * Splash decision of AdManagerHolder.loadSplashAD: a cached own splash advert is shown first, then
 * the first slot (tencent), then the second (toutiao); with none, loading fails.
 */
class SplashAdCallback(
    private val adManagerHolder: AdManagerHolder,
    private val loadSplashAdvertListener: IAdvertManager.LoadSplashAdvertListener,
    private val splashView: View,
    private val activity: Activity,
    private val timeOut: Int,
    private val appLogoView: ImageView?
) : SplashAdvertStatusListener {

    override fun onOpen() {
        appLogoView?.visibility = View.VISIBLE
    }

    override fun onClose() {
        appLogoView?.visibility = View.GONE
    }

    override fun onAdvertSatus(isShowFirst: Boolean, isShowSecond: Boolean) {
        L.i("onAdvertSatus: first=$isShowFirst second=$isShowSecond timeOut=$timeOut")
        // A finishing activity gets no call at all, so the listener hears neither a view nor a
        // failure.
        if (activity.isFinishing) return
        val cached = if (SplashAdvertCache.checkCacheStatus()) {
            // The cast with as? means anything that is not a ThreeAdvert leaves cached null, and
            // the two flags decide instead.
            Util.readObjFromFile(File(FilePathProvider.getSplashAdvertCachePath(), "splash_advert_name")) as? ThreeAdvert
        } else null
        // The first matching branch wins. For example, a cached advert with both flags true still
        // picks "kk", and flags false, true picks "toutiao".
        val manager: IAdvertManager? = when {
            cached != null -> adManagerHolder.currentAdvertManager("kk")
            isShowFirst -> adManagerHolder.currentAdvertManager("qq")
            isShowSecond -> adManagerHolder.currentAdvertManager("toutiao")
            else -> null
        }
        // A null from currentAdvertManager fails the same way as both flags being false.
        if (manager == null) {
            loadSplashAdvertListener.onLoadFailed()
            return
        }
        manager.getSplashAdView(splashView, cached, activity, loadSplashAdvertListener)
    }
}
