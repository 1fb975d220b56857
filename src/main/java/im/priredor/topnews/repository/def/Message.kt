/*
 * Holds eight activity counters whose JSON keys are bound through Gson's SerializedName, and lets
 * the object travel in an Android Parcel as eight plain ints. Parcel values are read by position,
 * not by name, so writeToParcel and Creator.createFromParcel must keep the same field order.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Message(

        @SerializedName("count_system")
        var countSystem: Int = 0,
        @SerializedName("count_comment")
        var countComment: Int = 0,
        @SerializedName("count_like")
        var countLike: Int = 0,
        @SerializedName("count_fans")
        var countFans: Int = 0,
        @SerializedName("count_visit")
        var countVisit: Int = 0,
        @SerializedName("count_at")
        var countAt: Int = 0,
        @SerializedName("count_follows")
        var countFollows: Int = 0,
        @SerializedName("total")
        var total: Int = 0
) : Parcelable {
    /**
     * Writes the ints in constructor-parameter order; reordering, adding or removing a write
     * without matching createFromParcel shifts every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(countSystem)
            writeInt(countComment)
            writeInt(countLike)
            writeInt(countFans)
            writeInt(countVisit)
            writeInt(countAt)
            writeInt(countFollows)
            writeInt(total)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Message> {
        override fun createFromParcel(source: Parcel): Message {
            with(source) {
                // Kotlin evaluates arguments left to right, so the eight reads fill countSystem
                // through total in the order they were written.
                return Message(readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt())
            }
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = Creator()
    }
}
