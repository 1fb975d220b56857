/*
 * Holds one recommended user, filled by Gson, with snake_case JSON keys mapped through
 * SerializedName. The nickname() method chooses which name to show.
 */
package im.priredor.topnews.repository.def.infostream.follow

import com.google.gson.annotations.SerializedName

data class UserRecommend(
    var uid: String? = null
) {
    var nickname: String? = null
    var address: String? = null
    var age = 0
    @SerializedName("alias_name")
    var aliasName: String? = null
    var avatar: String? = null
    var birthday: String? = null
    var gender = 0
    var introduce: String = ""
    @SerializedName("reg_datetime")
    var regDatetime: String? = null
    var status = 0
    @SerializedName("verify_icon")
    var verifyIcon: String? = null
    @SerializedName("verify_name")
    var verifyName: String? = null
    @SerializedName("verify_status")
    var verifyStatus = 0

    /**
     * Returns nickname when aliasName is null or empty, and aliasName otherwise. For example,
     * aliasName "" with nickname "A" gives "A", while aliasName "B" gives "B".
     */
    fun nickname(): String? {
        return if (aliasName.isNullOrEmpty()) nickname else aliasName
    }
}
