package com.priredor.kkadvertise.platform

import android.os.CountDownTimer
import com.priredor.kkadvertise.utils.L

/**
 * Time limit of a keyboard reward-video request: when it runs out before the advert is
 * ready, the request counts as failed.
 */
class KeyboardLoadVideoAdCountDownTimer(
    private val loadVideoAdvertListener: LoadVideoAdvertListener?,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        L.i("KeyboardLoadVideoAd: $millisUntilFinished ms left")
    }

    override fun onFinish() {
        L.i("KeyboardLoadVideoAd: time out")
        loadVideoAdvertListener?.onLoadFailed()
    }
}
