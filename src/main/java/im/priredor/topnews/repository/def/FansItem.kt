/*
 * Parcels a list of Fans together with a size value. The list is written before size, and the
 * Parcel constructor reads both back in that same order.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class FansItem(
    val fans: List<Fans>? = null,
    val size: Int? = 0
) : MessageBoxItem, Parcelable {
    // Each nullable value is preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // The count written ahead of the elements tells the reader how many records follow;
            // for example, 2 means two back-to-back Fans records of three strings each.
            val count = parcel.readInt()
            ArrayList<Fans>(count).apply {
                // Elements are read with no flag of their own, matching writeToParcel, which
                // writes each Fans directly.
                repeat(count) { add(Fans.createFromParcel(parcel)) }
            }
        } else {
            null
        },
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (fans != null) {
            parcel.writeInt(1)
            parcel.writeInt(fans.size)
            for (item in fans) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // size defaults to 0 but may be null; a null size writes only the 0 flag, so the reader
        // returns null rather than 0.
        if (size != null) {
            parcel.writeInt(1)
            parcel.writeInt(size)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FansItem> {
        override fun createFromParcel(parcel: Parcel): FansItem = FansItem(parcel)

        override fun newArray(size: Int): Array<FansItem?> = arrayOfNulls(size)
    }
}
