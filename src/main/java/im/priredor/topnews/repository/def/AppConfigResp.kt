/*
 * The top-level global config response, combining the live and chat sections. Gson fills chat from
 * the JSON key "im", and a section the JSON leaves out keeps its default instance. Parceling nests
 * each section's own Parcelable code, live first and then chat.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 获取全局配置
 */
@Keep
data class AppConfigResp(
    val live: AppConfigForLive = AppConfigForLive(),
    @SerializedName("im")
    val chat: AppConfigForChat = AppConfigForChat()
) : Parcelable {
    /**
     * Each section is read with its own class loader, in the same order writeToParcel writes them.
     * A null entry makes the !! throw.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<AppConfigForLive>(AppConfigForLive::class.java.classLoader)!!,
        source.readParcelable<AppConfigForChat>(AppConfigForChat::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(live, 0)
        dest.writeParcelable(chat, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfigResp> = object : Parcelable.Creator<AppConfigResp> {
            override fun createFromParcel(source: Parcel): AppConfigResp {
                return AppConfigResp(source)
            }

            override fun newArray(size: Int): Array<AppConfigResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
