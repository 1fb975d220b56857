/*
 * Groups a Message counter block with fans, new-follow and recommendation data from one JSON
 * response, and makes the bundle Parcelable. Each nullable property is written behind an int flag,
 * 1 if present and 0 if null, and each list also writes its size before its elements.
 * createFromParcel must read flags, sizes and nested objects in exactly the same sequence as
 * writeToParcel, or every later section is misread.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MessageBoxData(
        @SerializedName("message")
        val message: Message? = null,
        @SerializedName("fans")
        val fans: List<Fans>? = null,
        @SerializedName("follownew")
        val followNew: FollowNew? = null,
        @SerializedName("recommend")
        val recommendList: List<MessageItemData>? = null
) : Parcelable {
    /**
     * Sections go out in the order message, fans, followNew, recommendList, each starting with its
     * presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (message != null) {
            parcel.apply {
                writeInt(1)
                // The nested object writes into this same parcel, so the reader rebuilds it by
                // calling Message.CREATOR on the same parcel.
                message.writeToParcel(this, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (fans != null) {
            parcel.apply {
                writeInt(1)
                // The size follows the flag, so an empty list (flag 1, size 0) comes back empty
                // rather than null.
                writeInt(fans.size)
                fans.forEach {
                    it.writeToParcel(this, 0)
                }
            }
        } else {
            parcel.writeInt(0)
        }

        if (followNew != null) {
            parcel.apply {
                writeInt(1)
                followNew.writeToParcel(this, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (recommendList != null) {
            parcel.apply {
                writeInt(1)
                writeInt(recommendList.size)
                recommendList.forEach {
                    it.writeToParcel(this, 0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MessageBoxData> {
        override fun createFromParcel(source: Parcel): MessageBoxData {
            return source.run {
                // Any nonzero flag counts as present, matching the 1 written above.
                val message = if (readInt() != 0) {
                    Message.CREATOR.createFromParcel(this)
                } else {
                    null
                }

                var tempFans: ArrayList<Fans>? = null
                val fans = if (readInt() != 0) {
                    // Counts down from the stored size: a size of 3 reads three Fans and stops at
                    // 0, while a size of 0 reads none and yields an empty list.
                    var readInt = readInt()
                    tempFans = ArrayList(readInt)
                    while (readInt != 0) {
                        tempFans.add(Fans.CREATOR.createFromParcel(this))
                        readInt--
                    }
                    tempFans
                } else {
                    null
                }

                val followNew = if (readInt() != 0) {
                    FollowNew.CREATOR.createFromParcel(this)
                } else {
                    null
                }

                var tempRecommendList: ArrayList<MessageItemData>? = null
                val recommendList = if (readInt() != 0) {
                    // Uses the same countdown as fans, and must consume exactly the number of
                    // elements that were written.
                    var readInt = readInt()
                    tempRecommendList = ArrayList(readInt)
                    while (readInt != 0) {
                        tempRecommendList.add(MessageItemData.CREATOR.createFromParcel(this))
                        readInt--
                    }

                    tempRecommendList
                } else {
                    null
                }

                // Arguments follow constructor order, matching the order the sections were read.
                MessageBoxData(message, fans, followNew, recommendList)
            }
        }

        override fun newArray(size: Int): Array<MessageBoxData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, as Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MessageBoxData> = Creator()
    }
}
