package com.priredor.kkadvertise.platform

import cmgame.sdk.GameClickCallback
import com.priredor.kkadvertise.utils.L

/**
 * Game click callback handed to the game SDK in AdManagerHolder.initGame; it only logs.
 */
object InitGameCallback1 : GameClickCallback {
    override fun gameClickCallback(gameId: String?, gameInfo: String?) {
        L.i("gameClickCallback: gameId=$gameId gameInfo=$gameInfo")
    }
}
