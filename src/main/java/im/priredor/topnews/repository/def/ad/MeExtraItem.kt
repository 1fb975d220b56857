/*
 * Serializable payload pairing HorItem entries read from the JSON key "game" with a
 * SettingExtraItem read from "menu".
 */
package im.priredor.topnews.repository.def.ad

import com.google.gson.annotations.SerializedName

import im.priredor.topnews.repository.def.KeyboardAdTarget

import java.io.Serializable

/**
 * Both properties may be null, and list is a var so it can be replaced after parsing.
 */
data class MeExtraItem(
    @SerializedName("game")
    var list: List<HorItem>?,
    @SerializedName("menu")
    val extra: SettingExtraItem?
) : Serializable {
    /**
     * Each constant carries the short string code for its kind of link.
     */
    enum class Type(val type: String) {
        /**
         * 外链
         */
        OUT("out"),
        /**
         * 内链
         */
        INNER("inner"),
         /**
         *  小程序
         */
        MINI_APP("mp")

    }

    data class HorItem(
        val name: String,
        val icon: String,
        val target: KeyboardAdTarget
    ) : Serializable
}
