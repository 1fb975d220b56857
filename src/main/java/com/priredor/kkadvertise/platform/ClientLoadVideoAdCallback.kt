package com.priredor.kkadvertise.platform

import android.app.Activity
import com.priredor.kkadvertise.repository.def.ThreeAdvert

/**
 * Reward video requested by the client, which shows the advert itself once told it loaded; when
 * it fails, the second advert (status 1) is requested, otherwise the failure is passed on.
 */
class ClientLoadVideoAdCallback(
    private val secondAdvert: ThreeAdvert?,
    private val adManagerHolder: AdManagerHolder,
    private val type: String,
    private val activity: Activity,
    private val loadVideoAdvertListener: LoadVideoAdvertListener?
) : LoadVideoAdvertListener {

    override fun onLoadSuccess() {
        adManagerHolder.countDownTimer?.cancel()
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
        if (manager == null) {
            adManagerHolder.countDownTimer?.cancel()
            loadVideoAdvertListener?.onLoadFailed()
            return
        }
        manager.clientLoadVideoAd(type, activity, ClientLoadVideoAdCallback(
            null, adManagerHolder, type, activity, loadVideoAdvertListener
        ))
    }
}
