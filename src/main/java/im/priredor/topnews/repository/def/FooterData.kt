/*
 * Carries a single integer showType, which defaults to 0, and parcels it as one int.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

data class FooterData(var showType:Int=0) : MessageBoxItem, Parcelable {

    /**
     * Reads back the one int that writeToParcel wrote; the two sides must stay in step, or any
     * data after it would be read out of place.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(showType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FooterData> {
        override fun createFromParcel(parcel: Parcel): FooterData {
            return FooterData(parcel)
        }

        override fun newArray(size: Int): Array<FooterData?> {
            return arrayOfNulls(size)
        }
    }
}
