package com.priredor.kkadvertise.platform

import android.os.CountDownTimer
import com.priredor.kkadvertise.utils.L

/**
 * Time limit of a reward-video request: when it runs out before the advert is ready, the
 * request counts as failed. The keyboard and web requests use the same timer under their own
 * names and log labels.
 */
open class ClientLoadVideoAdCountDownTimer(
    private val loadVideoAdvertListener: LoadVideoAdvertListener?,
    millisInFuture: Long,
    countDownInterval: Long,
    private val label: String = "ClientLoadVideoAd"
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        L.i("$label: $millisUntilFinished ms left")
    }

    override fun onFinish() {
        L.i("$label: time out")
        loadVideoAdvertListener?.onLoadFailed()
    }
}
