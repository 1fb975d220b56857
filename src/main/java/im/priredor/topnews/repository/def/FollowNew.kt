/*
 * Pairs a post id with its Author and parcels both. The author is written as a typed object, so a
 * null author survives the round trip.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FollowNew(
	@SerializedName("post_id")
	val postId: String? = null,
	@SerializedName("author")
	val author: Author? = null
) : Parcelable, MessageBoxItem {

	/**
	 * Must match the writeToParcel order: post id first, then the typed Author, rebuilt with
	 * Author.CREATOR.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readTypedObject(Author.CREATOR)
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(postId)
		dest.writeTypedObject(author, 0)
	}

	companion object CREATOR : Parcelable.Creator<FollowNew> {
		override fun createFromParcel(parcel: Parcel): FollowNew {
			return FollowNew(parcel)
		}

		override fun newArray(size: Int): Array<FollowNew?> {
			return arrayOfNulls(size)
		}
	}

}
