package im.priredor.topnews.repository.def.infostream.follow

import g.l.c.v.c

data class UserRecommend(
    var uid: String? = null
) {
    var nickname: String? = null
    var address: String? = null
    var age = 0
    @c("alias_name")
    var aliasName: String? = null
    var avatar: String? = null
    var birthday: String? = null
    var gender = 0
    var introduce: String = ""
    @c("reg_datetime")
    var regDatetime: String? = null
    var status = 0
    @c("verify_icon")
    var verifyIcon: String? = null
    @c("verify_name")
    var verifyName: String? = null
    @c("verify_status")
    var verifyStatus = 0

    /**
     * Prefers aliasName for display and falls back to nickname when aliasName is null or empty;
     * the result can still be null.
     */
    fun nickname(): String? {
        return if (aliasName.isNullOrEmpty()) nickname else aliasName
    }
}
