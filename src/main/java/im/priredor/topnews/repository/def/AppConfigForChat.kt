/*
 * Chat settings from the "im" part of the app config, with defaults Gson leaves in place when the
 * JSON omits a field. The class writes its six fields to a Parcel and reads them back in the same
 * fixed order.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppConfigForChat(
    val status: Int = 0,
    val registDays: Int = 1,
    val tip: String = "",
    val maxCount: Int = 100,
    val maxTip: String = "",
    val checkBindPhone: Int = 1
) : Parcelable {
    /**
     * The reads must match writeToParcel's order exactly. A null string in the Parcel makes the !!
     * throw.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readString()!!,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeInt(registDays)
        dest.writeString(tip)
        dest.writeInt(maxCount)
        dest.writeString(maxTip)
        dest.writeInt(checkBindPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField turns CREATOR into a static field, the form Android looks up when it rebuilds a
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfigForChat> = object : Parcelable.Creator<AppConfigForChat> {
            override fun createFromParcel(source: Parcel): AppConfigForChat {
                return AppConfigForChat(source)
            }

            override fun newArray(size: Int): Array<AppConfigForChat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
