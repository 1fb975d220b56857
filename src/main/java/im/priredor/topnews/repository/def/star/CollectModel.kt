/*
 * Describes one collected item through nullable Gson-mapped fields for its ots, image, post, video
 * or voice details and its collect type, plus two flags for multi-select state. copy() builds a
 * new model carrying the same values.
 */
package im.priredor.topnews.repository.def.star

import com.google.gson.annotations.SerializedName

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem

class CollectModel {
    @SerializedName("ots_info")
    var otsInfo: OtsInfo? = null

    @SerializedName("img_info")
    var imgInfo: ImageInfo? = null

    @SerializedName("post_info")
    var postInfo: InfoStreamListItem? = null

    @SerializedName("video_info")
    var videoInfo: ImageInfo? = null

    @SerializedName("voice_info")
    var voiceInfo: VoiceInfo? = null

    @SerializedName("collect_type")
    var collectType: String? = null

    /**
     * Without annotations, Gson maps these two flags only from JSON keys matching the field names.
     */
    var multiSelectEnabled = false

    var selected = false

    companion object {
        const val PAGE_SIZE_DEFAULT = 20
    }

    /**
     * otsInfo is assigned by reference, so changes to it show in both models; the other info
     * objects go through their own copy().
     */
    fun copy(): CollectModel {
        val model = CollectModel()
        model.otsInfo = otsInfo
        model.imgInfo = imgInfo?.copy()
        model.postInfo = postInfo?.copy()
        model.videoInfo = videoInfo?.copy()
        model.voiceInfo = voiceInfo?.copy()
        model.collectType = collectType
        model.multiSelectEnabled = multiSelectEnabled
        model.selected = selected
        return model
    }
}
