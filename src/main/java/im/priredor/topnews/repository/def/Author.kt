/*
 * A post author as parsed by Gson, with uid, avatar and nickname all allowed to be null. Parceling
 * writes four values in a fixed order, and the constructor reads them back in that same order.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Author(
        @SerializedName("uid")
        val uid: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("gender")
        val gender: Int = 0,
        @SerializedName("nickname")
        val nickname: String? = null
) : Parcelable {
    /**
     * The strings are read without !!, so a null uid, avatar or nickname survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeInt(gender)
        parcel.writeString(nickname)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion object named CREATOR is exposed as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author = Author(parcel)

        override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
    }
}
