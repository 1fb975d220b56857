package com.priredor.kkadvertise.platform

/** Time limit of a keyboard reward-video request (see ClientLoadVideoAdCountDownTimer). */
class KeyboardLoadVideoAdCountDownTimer(
    loadVideoAdvertListener: LoadVideoAdvertListener?,
    millisInFuture: Long,
    countDownInterval: Long
) : ClientLoadVideoAdCountDownTimer(loadVideoAdvertListener, millisInFuture, countDownInterval, "KeyboardLoadVideoAd")
