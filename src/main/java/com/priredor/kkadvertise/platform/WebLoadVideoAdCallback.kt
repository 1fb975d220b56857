package com.priredor.kkadvertise.platform

import android.app.Activity
import com.priredor.kkadvertise.repository.def.ThreeAdvert

/**
 * Reward video requested by a web page: shows the first advert once loaded; when it fails, the
 * second advert (status 1) is loaded by its own ad id, otherwise the failure is passed on.
 */
class WebLoadVideoAdCallback(
    private val advertManager: IAdvertManager,
    private val adManagerHolder: AdManagerHolder,
    private val firstAdvert: ThreeAdvert,
    private val activity: Activity,
    private val loadVideoAdvertListener: LoadVideoAdvertListener?,
    private val secondAdvert: ThreeAdvert?
) : LoadVideoAdvertListener {

    override fun onLoadSuccess() {
        adManagerHolder.countDownTimer?.cancel()
        advertManager.showVideoAd(activity)
        loadVideoAdvertListener?.onLoadSuccess()
    }

    override fun onClose() {
        loadVideoAdvertListener?.onClose()
    }

    override fun onLoadFailed() {
        val second = secondAdvert
        val manager = if (second != null && second.status == 1 && second !== firstAdvert) {
            adManagerHolder.currentAdvertManager(second.adname)
        } else null
        if (second == null || manager == null) {
            adManagerHolder.countDownTimer?.cancel()
            loadVideoAdvertListener?.onLoadFailed()
            return
        }
        manager.loadVideoAd(second.adid, activity, WebLoadVideoAdCallback(
            manager, adManagerHolder, second, activity, loadVideoAdvertListener, null
        ))
    }
}
