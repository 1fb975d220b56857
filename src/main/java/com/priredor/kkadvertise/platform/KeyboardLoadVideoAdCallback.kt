package com.priredor.kkadvertise.platform

import android.app.Activity
import com.priredor.kkadvertise.repository.def.ThreeAdvert

/**
 * Reward video of the keyboard: shows the first advert once loaded; when it fails, the second
 * advert (status 1) is requested through its own manager, otherwise the failure is passed on.
 */
class KeyboardLoadVideoAdCallback(
    private val advertManager: IAdvertManager,
    private val secondAdvert: ThreeAdvert?,
    private val adManagerHolder: AdManagerHolder,
    private val type: String,
    private val activity: Activity,
    private val loadVideoAdvertListener: LoadVideoAdvertListener?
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
        val manager = if (second != null && second.status == 1) {
            adManagerHolder.currentAdvertManager(second.adname)
        } else null
        if (manager == null || manager === advertManager) {
            adManagerHolder.countDownTimer?.cancel()
            loadVideoAdvertListener?.onLoadFailed()
            return
        }
        manager.clientLoadVideoAd(type, activity, KeyboardLoadVideoAdCallback(
            manager, null, adManagerHolder, type, activity, loadVideoAdvertListener
        ))
    }
}
