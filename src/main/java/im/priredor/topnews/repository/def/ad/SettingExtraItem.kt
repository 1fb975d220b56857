/*
 * Serializable menu entry whose position, status and login flag are Int values, with an Item
 * giving name, icon and link.
 */
package im.priredor.topnews.repository.def.ad

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SettingExtraItem(
    val position: Int,
    val status: Int,
    @SerializedName("islogin")
    val isLogin: Int,
    val adinfo: Item
) : Serializable {
    data class Item(
        val name: String,
        val icon: String,
        val link: String
    ) : Serializable
}
