package com.priredor.kkadvertise.platform

import android.os.CountDownTimer
import com.priredor.kkadvertise.utils.L

/**
 * Time limit of a client reward-video request: when it runs out before the advert is
 * ready, the request counts as failed.
 */
class ClientLoadVideoAdCountDownTimer(
    private val loadVideoAdvertListener: LoadVideoAdvertListener?,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        L.i("ClientLoadVideoAd: $millisUntilFinished ms left")
    }

    override fun onFinish() {
        L.i("ClientLoadVideoAd: time out")
        loadVideoAdvertListener?.onLoadFailed()
    }
}
