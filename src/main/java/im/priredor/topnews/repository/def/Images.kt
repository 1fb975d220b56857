/*
 * Describes one image by its img, type and thumb strings. Gson maps it from JSON, and it is
 * parcelable so it can be passed between components.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Images(
	@SerializedName("img")
	var img: String? = null,
	@SerializedName("type")
	val type: String? = null,
	@SerializedName("thumb")
	var thumb: String? = null
) : Parcelable {

	/**
	 * Strings are read in the exact order writeToParcel writes them: img, type, thumb. Any of the
	 * three may be null.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readString()
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(img)
		dest.writeString(type)
		dest.writeString(thumb)
	}

	companion object CREATOR : Parcelable.Creator<Images> {
		override fun createFromParcel(parcel: Parcel): Images {
			return Images(parcel)
		}

		override fun newArray(size: Int): Array<Images?> {
			return arrayOfNulls(size)
		}
	}

}
