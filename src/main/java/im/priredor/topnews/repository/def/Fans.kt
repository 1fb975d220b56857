/*
 * Holds one follower's uid, avatar and nickname. Gson fills it from JSON through the serialized
 * names, and it is Parcelable, so it can be carried between Android components.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Fans(
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null
) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them (uid, avatar, nickname);
     * changing only one side would swap fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so the Parcelable machinery, and the FansItem reader, can
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Fans> {
        override fun createFromParcel(parcel: Parcel): Fans = Fans(parcel)

        override fun newArray(size: Int): Array<Fans?> = arrayOfNulls(size)
    }
}
