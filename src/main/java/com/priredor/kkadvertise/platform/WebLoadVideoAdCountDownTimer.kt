package com.priredor.kkadvertise.platform

/** Time limit of a web reward-video request (see ClientLoadVideoAdCountDownTimer). */
class WebLoadVideoAdCountDownTimer(
    loadVideoAdvertListener: LoadVideoAdvertListener?,
    millisInFuture: Long,
    countDownInterval: Long
) : ClientLoadVideoAdCountDownTimer(loadVideoAdvertListener, millisInFuture, countDownInterval, "WebLoadVideoAd")
