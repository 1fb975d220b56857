/*
 * Carries one pendant's server fields plus local selection and edit flags, and can be passed in an
 * Android Parcel. writeToParcel writes all ten fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so any change to one must be matched in the
 * other.
 */
package im.priredor.topnews.repository.def.pendant

import android.os.Parcel
import android.os.Parcelable

data class PendantBean(
    val ad_status: Int = 0,
    // 是否已添加
    var is_add: Int = 0,
    var status: Int = 0,
    var id: String = "",
    var cover: String = "",
    var pendant_url: String = "",
    var name: String = "",
    var isSelect: Boolean = false,
    var isEdit: Boolean = false,
    var isEditSelect: Boolean = false,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendantBean> =
            object : Parcelable.Creator<PendantBean> {
                override fun createFromParcel(source: Parcel): PendantBean {
                    return PendantBean(source)
                }

                override fun newArray(size: Int): Array<PendantBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(ad_status)
            writeInt(is_add)
            writeInt(status)
            writeString(id)
            writeString(cover)
            writeString(pendant_url)
            writeString(name)
            // Booleans are written as 1 or 0, matching the 1 == readInt() checks in the Parcel
            // constructor.
            writeInt(if (isSelect) 1 else 0)
            writeInt(if (isEdit) 1 else 0)
            writeInt(if (isEditSelect) 1 else 0)
        }
    }
}
