/*
 * Carries four nullable Long counters as a Parcelable so they can pass between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds each instance through that constructor.
 */
package im.priredor.topnews.repository.def.infostream

import android.os.Parcel
import android.os.Parcelable

data class Flow(
    var count_follow: Long? = 0,
    var count_fans: Long? = 0,
    var count_toutiao: Long? = 0,
    var count_like: Long? = 0
) : Parcelable {
    /**
     * Reads the values back in exactly the order writeToParcel wrote them; swapping either order
     * silently puts counts into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue stores a type tag, so a null counter comes back as null, not zero.
        dest.writeValue(count_follow)
        dest.writeValue(count_fans)
        dest.writeValue(count_toutiao)
        dest.writeValue(count_like)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flow> = object : Parcelable.Creator<Flow> {
            override fun createFromParcel(source: Parcel): Flow {
                return Flow(source)
            }

            override fun newArray(size: Int): Array<Flow?> {
                return arrayOfNulls(size)
            }
        }
    }
}
