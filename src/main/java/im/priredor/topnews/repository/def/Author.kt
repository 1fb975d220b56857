package im.priredor.topnews.repository.def

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Author(
        @SerializedName("uid")
        val uid: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("gender")
        val gender: Int = 0,
        @SerializedName("nickname")
        val nickname: String? = null
) : Parcelable
