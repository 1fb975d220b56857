package com.priredor.kkadvertise.platform

import cmgame.sdk.PlayTimeCallback
import com.priredor.kkadvertise.utils.L

/**
 * Play time callback handed to the game SDK in AdManagerHolder.initGame; it only logs.
 */
object InitGameCallback2 : PlayTimeCallback {
    override fun gamePlayTimeCallback(gameId: String?, playSeconds: Int) {
        L.i("gamePlayTimeCallback: gameId=$gameId playSeconds=$playSeconds")
    }
}
