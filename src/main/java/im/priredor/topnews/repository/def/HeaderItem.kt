/*
 * Wraps an optional Message and parcels it as a typed object, whose leading presence marker lets a
 * null message come back as null.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

data class HeaderItem(var message: Message? = null) : MessageBoxItem, Parcelable {

    /**
     * Message.CREATOR rebuilds the message; this read must pair with the writeTypedObject call
     * below.
     */
    constructor(parcel: Parcel) : this(parcel.readTypedObject(Message.CREATOR))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedObject(message, 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HeaderItem> {
        override fun createFromParcel(parcel: Parcel): HeaderItem {
            return HeaderItem(parcel)
        }

        override fun newArray(size: Int): Array<HeaderItem?> {
            return arrayOfNulls(size)
        }
    }

}
