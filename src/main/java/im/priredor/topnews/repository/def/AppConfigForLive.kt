/*
 * Live-stream settings, holding a single status flag that defaults to 0. The class writes that
 * flag into a Parcel and reads it back, so it can be nested inside AppConfigResp.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppConfigForLive(
    val status: Int = 0
) : Parcelable {
    /**
     * Reads the single int in the same position that writeToParcel writes it.
     */
    constructor(source: Parcel) : this(
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfigForLive> = object : Parcelable.Creator<AppConfigForLive> {
            override fun createFromParcel(source: Parcel): AppConfigForLive {
                return AppConfigForLive(source)
            }

            override fun newArray(size: Int): Array<AppConfigForLive?> {
                return arrayOfNulls(size)
            }
        }
    }
}
