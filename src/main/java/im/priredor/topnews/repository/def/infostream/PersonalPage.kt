/*
 * Holds one user's profile page, as Gson fills it from JSON and as Android passes it between
 * components as a Parcelable. The `@SerializedName` annotations map snake_case JSON keys onto
 * camelCase properties, and the other properties are matched by their own names. The Parcel
 * constructor and `writeToParcel` form a pair that must list the same fields in the same order.
 * `addDomain` later turns the pendant URL into a full address by putting a domain in front of it.
 */
package im.priredor.topnews.repository.def.infostream

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import im.priredor.topnews.repository.def.DealDomain

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor on the JVM, so
 * Gson can build the object and fields absent from the JSON keep these defaults.
 */
data class PersonalPage(
    var uid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var background: String? = null,
    var email: String? = null,
    var weibo: String? = null,
    var wechat: String? = null,
    var gender: Int = 0,
    var introduce: String? = null,
    var reg_time: Long? = null,
    var country: String? = null,
    var province: String? = null,
    var city: String? = null,
    var birthday: String? = null,
    var flow: Flow? = null,
    //是否可发信息
    var allow_post: Boolean = true,
    val tip: String? = null,
    var address: String? = null,
    var age: Int = 0,
    var status: Int = 0,
    var is_black: Boolean = false,
    //用户实名
    var verify_name: String? = null,
    var verify_icon: String? = null,
    var verify_status: Int = 0,
    var reg_days: String? = null,
    var card_desc: String? = null,
    var card_url: String? = null,

    var acc_id: String? = null,

    @SerializedName("unique_login")
    var uniqueLogin: Int = 1,


    @SerializedName("check_consume")
    var checkConsume: Int = 0,

    @SerializedName("consume_tip")
    var consumeTip: String = "",

    @SerializedName("fit_value")
    var fitValue: Int = -1,

    @SerializedName("fit_value_url")
    var fitValueUrl: String? = null,

    @SerializedName("avatarpendant_url")
    var pendantUrl: String? = "",

    @SerializedName("avatarpendant_id")
    var pendantId: String? = "",

    @SerializedName("alias_name")
    var aliasName: String? = null,

    /**
     * 是否关注 1是 0否
     */
    @SerializedName("is_follow")
    var isFollow: Int = 0,

    /**
     * 是否特别关注 1是 0否
     */
    @SerializedName("is_specialfollow")
    var isSpecialFollow: Int = 0
) : Parcelable, DealDomain {

    // Reads the fields back in exactly the order `writeToParcel` wrote them. Booleans were stored
    // as 1 or 0 and are restored by comparing with 1. `reg_time` goes through `readValue` so that
    // a null survives the round trip. `consumeTip` is non-null, so a null string read back becomes
    // "".
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<Flow>(Flow::class.java.classLoader),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    // Leaves `pendantUrl` unchanged unless `needDeal` accepts it. Otherwise it puts the domain in
    // front, so a domain of "a/" and a value of "p.png" give "a/p.png".
    override fun addDomain(domain: String) {
        if (!needDeal(pendantUrl)) return
        pendantUrl = "$domain$pendantUrl"
    }

    // True only when `isFollow` is exactly 1. A value of 0 or any other number gives false.
    fun canRemarkNickName(): Boolean {
        return isFollow == 1
    }


    // The order here must mirror the Parcel constructor. A field added in one place without the
    // matching read or write at the same position in the other shifts every later value.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uid)
        writeString(nickname)
        writeString(avatar)
        writeString(background)
        writeString(email)
        writeString(weibo)
        writeString(wechat)
        writeInt(gender)
        writeString(introduce)
        writeValue(reg_time)
        writeString(country)
        writeString(province)
        writeString(city)
        writeString(birthday)
        // Writes the nested `Flow` with no flags. The constructor reads it back with `Flow`'s
        // class loader.
        writeParcelable(flow, 0)
        writeInt((if (allow_post) 1 else 0))
        writeString(tip)
        writeString(address)
        writeInt(age)
        writeInt(status)
        writeInt((if (is_black) 1 else 0))
        writeString(verify_name)
        writeString(verify_icon)
        writeInt(verify_status)
        writeString(reg_days)
        writeString(card_desc)
        writeString(card_url)
        writeString(acc_id)
        writeInt(uniqueLogin)
        writeInt(checkConsume)
        writeString(consumeTip)
        writeInt(fitValue)
        writeString(fitValueUrl)
        writeString(pendantUrl)
        writeString(pendantId)
        writeString(aliasName)
        writeInt(isFollow)
        writeInt(isSpecialFollow)
    }

    // Returns 0 because none of the written fields is a file descriptor.
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalPage> = object : Parcelable.Creator<PersonalPage> {
            override fun createFromParcel(source: Parcel): PersonalPage = PersonalPage(source)
            override fun newArray(size: Int): Array<PersonalPage?> = arrayOfNulls(size)
        }
    }
}
