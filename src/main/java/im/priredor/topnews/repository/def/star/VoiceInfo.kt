/*
 * Gson model of a voice attachment. Its constructor fields map from snake_case JSON keys. status
 * can be changed only inside the class or by Gson reflection.
 */
package im.priredor.topnews.repository.def.star

import com.google.gson.annotations.SerializedName
import im.priredor.topnews.repository.def.infostream.AuthorItem

data class VoiceInfo(
        @SerializedName("file_path") var filePath: String?,
        @SerializedName("file_size") var fileSize: Int,
        var duration: Int,
        @SerializedName("author_id") var authorId: String?,
        var author: AuthorItem?
) {
    var status: Int = 0
        private set
    var datetime: String? = null
    var shareEnabled: Boolean = false
}
