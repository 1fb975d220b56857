/*
 * Holds the user's account profile and passes it between Android components as a Parcelable, using
 * a Parcel constructor and writeToParcel that must stay in the same field order. Through
 * DealDomain, addDomain puts a domain prefix on relative image URLs. The young field stores the
 * mode switch, and the companion constants define its values.
 */
package im.priredor.topnews.repository.def.login

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import im.priredor.topnews.repository.def.DealDomain

data class UserInfo(
        var nickname: String? = null,
        var uid: String? = null,
        var avatar: String? = null,
        var background: String? = null,
        var gender: Int = 1,
        var gender_status: Int = 0,
        var introduce: String? = null,
        var email: String? = null,
        var wechat: String? = null,
        var weibo: String? = null,
        var birthday: String? = null,
        var address: String? = null,
        /**
         * 官方认证名试
         */
        var verify_name: String? = null,
        var verify_status: Int = 0,
        var verify_icon: String? = null,
        var account_type: String? = null,
        var phone: String? = null,

        var young: Int = YOUNG_UNDEFINED,

        @SerializedName("avatarpendant_url")
        var pendantUrl: String? = null,

        @SerializedName("avatarpendant_id")
        var pendantId: String? = null

) : Parcelable, DealDomain {


    companion object {
        const val FIELD_YOUNG = "young"

        //清朗模式的控制开关: 0,未初始化（默认状态）;1,开启;2,关闭
        const val YOUNG_UNDEFINED = 0
        const val YOUNG_ENABLED = 1
        const val YOUNG_DISABLED = 2

        /**
         * JvmField makes CREATOR a static field, which is where Android's Parcelable machinery
         * looks for it when rebuilding instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo(source)
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }

    }

    /**
     * Only verify_icon and pendantUrl get the prefix, and only when needDeal accepts them. Avatar
     * and background are left as they are.
     */
    override fun addDomain(domain: String) {
        if (needDeal(verify_icon)) {
            verify_icon = domain + verify_icon
        }
        if (needDeal(pendantUrl)) {
            pendantUrl = domain + pendantUrl
        }
    }

    /**
     * Reads the 20 values in exactly the order writeToParcel writes them. Ints sit at positions 5,
     * 6, 14 and 18, and the rest are strings. Adding or moving a field means changing both methods
     * at the same position, or every later value is read wrongly.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString()
    )

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nickname)
        writeString(uid)
        writeString(avatar)
        writeString(background)
        writeInt(gender)
        writeInt(gender_status)
        writeString(introduce)
        writeString(email)
        writeString(wechat)
        writeString(weibo)
        writeString(birthday)
        writeString(address)
        writeString(verify_name)
        writeInt(verify_status)
        writeString(verify_icon)
        writeString(account_type)
        writeString(phone)
        writeInt(young)
        writeString(pendantUrl)
        writeString(pendantId)
        // The with block otherwise returns the last write call's result, so Unit matches
        // writeToParcel's declared return type.
        Unit
    }
}
