/*
 * Describes an outgoing post or reply with text, image, voice and video fields, plus mentioned
 * users and topics. Callers build it through createPost, which returns null instead of an item
 * when there is nothing to send or when a non-POST reply has no target id.
 */
package im.priredor.topnews.repository.def.infostream

import android.text.TextUtils
import h.a.b.g.widget.mention.MentionTopic
import h.a.b.g.widget.mention.MentionUser

class PostRequestItem(
    val author_id: String? = null,
    val replyItem: ReplyItem,
    val content: String? = null,
    val imgs: String? = null,
    val voice: String? = null,
    val duration: Long = 0,
    val atUsers: ArrayList<MentionUser>? = null,
    val topic: ArrayList<MentionTopic>? = null,
    val imgsizes: String? = null,
    val filesizes: String? = null,
    val voicesize: Long = 0,
    val video: String? = null,
    val videoSize: String? = null,
    val video_filesize: String? = null,
    val video_duration: Long = 0,
    val video_thumb: String? = null,
    val thumb: String? = null,
    val imgtypes: String? = null
) {
    companion object {
        /**
         * Validates before it constructs, and signals failure by returning null rather than
         * throwing, so every caller must null-check the result.
         */
        fun createPost(
            authorId: String,
            replyItem: ReplyItem,
            content: String? = null,
            imgs: String? = null,
            voice: String? = null,
            duration: Long = 0,
            atUsers: ArrayList<MentionUser>? = null,
            topic: ArrayList<MentionTopic>? = null,
            imgsizes: String? = null,
            filesizes: String? = null,
            voicesize: Long = 0,
            video: String? = null,
            videoSize: String? = null,
            video_filesize: String? = null,
            video_duration: Long = 0,
            video_thumb: String? = null,
            thumb: String? = null,
            imgtypes: String? = null
        ): PostRequestItem? {
            // TextUtils.isEmpty treats null and "" alike, so at least one of content, imgs, voice
            // or video must be non-empty. For example, content="" with only imgs set passes, while
            // all four null returns null. Sizes, thumbnails and mentions on their own never count.
            if(TextUtils.isEmpty(content)){
                if (TextUtils.isEmpty(imgs)) {
                    if (TextUtils.isEmpty(voice)) {
                        if (TextUtils.isEmpty(video)) {
                            return null
                        }
                    }
                }
            }
            // For every eType except POST, replyItem.id must be non-empty; a POST needs no id.
            if (replyItem.eType != ReplyItem.Type.POST) {
                if (TextUtils.isEmpty(replyItem.id)) {
                    return null
                }
            }
            // Arguments pass positionally in declaration order, so a new field must be added at
            // the same position in both parameter lists.
            return PostRequestItem(
                authorId,
                replyItem,
                content,
                imgs,
                voice,
                duration,
                atUsers,
                topic,
                imgsizes,
                filesizes,
                voicesize,
                video,
                videoSize,
                video_filesize,
                video_duration,
                video_thumb,
                thumb,
                imgtypes
            )
        }
    }
}
