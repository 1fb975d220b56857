/*
 * Bundles text, voice and lists of CustomGalleryBean images and videos with mentions, and is
 * Serializable so it can be passed as one object. createPost returns null for a request that
 * carries none of text, images, voice or videos.
 */
package im.priredor.topnews.repository.def.infostream

import android.text.TextUtils
import app.common.AppUtils
import h.a.b.g.widget.mention.MentionTopic
import h.a.b.g.widget.mention.MentionUser
import im.priredor.topnews.repository.def.CustomGalleryBean
import java.io.Serializable

class UploadFileRequestItem (
        val content: String? = null,
        val voice: String? = null,
        val duration: Long = 0,
        val imgs: List<CustomGalleryBean>? = null,
        val videos: List<CustomGalleryBean>? = null,
        val atUser: ArrayList<MentionUser>? = null,
        val topic: ArrayList<MentionTopic>? = null
) : Serializable {

    companion object {
        fun createPost(
                content: String? = null,
                voice: String? = null,
                duration: Long = 0,
                imgs: List<CustomGalleryBean>? = null,
                videos: List<CustomGalleryBean>? = null,
                atUser: ArrayList<MentionUser>? = null,
                topic: ArrayList<MentionTopic>? = null
        ): UploadFileRequestItem? {
            // Unlike PostRequestItem, images and videos are checked as lists through
            // AppUtils.isListEmpty, and no reply target is checked.
            if(TextUtils.isEmpty(content)){
                if (AppUtils.isListEmpty(imgs)) {
                    if (TextUtils.isEmpty(voice)) {
                        if (AppUtils.isListEmpty(videos)) {
                            return null
                        }
                    }
                }
            }

            // duration, atUser and topic pass through without any check.
            return UploadFileRequestItem(
                    content,
                    voice,
                    duration,
                    imgs,
                    videos,
                    atUser,
                    topic)
        }
    }
}
