/*
 * Holds one topic record and passes it between Android components as a Parcelable. writeToParcel
 * writes the count, five strings and the type in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package im.priredor.topnews.repository.def.topic

import android.os.Parcel
import android.os.Parcelable

data class TopicBean(

        var count_num: Int = 0,
        var cover: String,
        var icon: String,
        var id: String,
        var intro: String,
        var name: String,
        var type: Int
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * The order of these writes must match the reads in the Parcel constructor exactly; moving one
     * write would give every later field the wrong value on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(count_num)
        writeString(cover)
        writeString(icon)
        writeString(id)
        writeString(intro)
        writeString(name)
        writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicBean> = object : Parcelable.Creator<TopicBean> {
            override fun createFromParcel(source: Parcel): TopicBean = TopicBean(source)
            override fun newArray(size: Int): Array<TopicBean?> = arrayOfNulls(size)
        }
    }

}
