/*
 * Prepares a new feed post for upload and tracks its background media upload. For text-only
 * content, buildParams creates the post request at once. Otherwise, on an IO thread, it turns
 * images, voice and video into one upload parameter map plus the matching request, then enqueues
 * the map as an OssUploader batch and reports a status code. The request waits in pendingPost
 * until submitPendingPost sends it, and taskId holds the batch id so onCleared can cancel it.
 * reset returns both to their initial state.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.comment.reply.PostUploadKt.buildAudioUploadParams
import app.comment.reply.PostUploadKt.buildImageUploadParams
import app.comment.reply.PostUploadKt.buildVideoUploadParams
import app.comment.reply.PostUploadKt.isGalleryOnly
import app.comment.reply.PostUploadKt.isTextOnlyPost
import h.a.b.g.widget.mention.MentionTopic
import h.a.b.g.widget.mention.MentionUser
import h.a.b.i.thread.ResultCallback
import h.a.b.i.thread.ThreadManager
import app.network.api.AppRepositories
import app.network.api.OssUploader
import app.network.api.Resource2
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.PersonalPage
import im.priredor.topnews.repository.def.infostream.PostRequestItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.infostream.UploadFileRequestItem
import java.util.concurrent.Callable

class UploadViewModel : ViewModel() {
    val postResult = MutableLiveData<Resource2<String>>()
    val uploadCount = OssUploader.getInstance().getStatusLiveDataFor()
    /**
     * buildParams and onCleared treat only ids >= 0 as a queued batch, so any negative value means
     * nothing is queued.
     */
    var taskId: Int = -3 // sentinel: not enqueued
    var pendingPost: PostRequestItem? = null
    val uploadFile = MutableLiveData<UploadFileRequestItem>()
    val personalPage = MutableLiveData<Resource2<BaseData<PersonalPage>>>()

    fun submitPendingPost() {
        // With no prepared post this is a no-op, so buildParams must have produced one first.
        val post = pendingPost ?: return
        AppRepositories.getInstance().getFeedRepository().submitPost(postResult, post)
    }

    fun startUpload() {
        // Asks the repository to fill the uploadFile LiveData from its upload cache.
        AppRepositories.getInstance().getFeedRepository().loadCachedUpload(uploadFile)
    }

    fun loadPersonalPage() {
        AppRepositories.getInstance().getFeedRepository().loadPersonalPage(personalPage, UserPreference.INSTANCE.userId)
    }

    fun reset() {
        // Restores the not-enqueued sentinel, so onCleared will no longer cancel the old batch.
        taskId = -3
        pendingPost = null
        uploadCount.value = null
        AppRepositories.getInstance().getFeedRepository().clearCache()
        CacheManager.getInstance().put(SettingKey.UPLOAD_TIMES, "0")
    }

    // Callback codes: 0 done without an upload task, 1 upload enqueued, 2 failed.
    fun buildParams(
        content: String?,
        voicePath: String?,
        time: Long,
        imageItems: List<CustomGalleryBean>?,
        videoItems: List<CustomGalleryBean>?,
        mentionUsers: ArrayList<MentionUser>?,
        mentionTopics: ArrayList<MentionTopic>?,
        callback: ((Int) -> Unit)?
    ) {
        val group = GalleryGroup(
            content, voicePath,
            imageItems, videoItems
        )

        // When isTextOnlyPost accepts the group, the request is built here on the calling thread
        // with null image and voice fields, and the callback gets 0 immediately with pendingPost
        // ready for submitPendingPost.
        if (isTextOnlyPost(group)) {
            val data = ReplyItem("", AuthorItem(), ReplyItem.Type.POST, true, false)
            pendingPost = PostRequestItem.createPost(
                "",
                data,
                content,
                null,
                null,
                time,
                mentionUsers,
                mentionTopics
            )
            callback?.invoke(0)
            return
        }

        // The other overload runs on the IO thread and also sets pendingPost there; onResult then
        // receives its ParamHolder.
        ThreadManager.postTaskAndReply(ThreadManager.ThreadType.IO,
            Callable { buildParams(voicePath, imageItems, videoItems, content, time, mentionUsers, mentionTopics) },
            object : ResultCallback<ParamHolder> {
                override fun onResult(data: ParamHolder) {
                    // Gallery-only groups report 0 and enqueue nothing, although pendingPost has
                    // already been built from the media.
                    if (isGalleryOnly(group)) {
                        callback?.invoke(0)
                        return
                    }
                    // An empty map gives code 2 rather than an empty batch being enqueued.
                    if (data.params.isEmpty() || pendingPost == null) {
                        callback?.invoke(2)
                        return
                    }
                    taskId = OssUploader.getInstance().enqueueBatch(data.params)
                    // A negative id from enqueueBatch is still stored in taskId, and onCleared
                    // then ignores it.
                    callback?.invoke(
                        if (taskId >= 0) 1
                        else 2
                    )
                }
            })
    }

    fun buildParams(
        voicePath: String?, imageItems: List<CustomGalleryBean>?,
        videoItems: List<CustomGalleryBean>?, content: String?,
        time: Long, mentionUsers: ArrayList<MentionUser>?, mentionTopics: ArrayList<MentionTopic>?
    ): ParamHolder {
        val imageParams = buildImageUploadParams(imageItems)
        val voiceParams = buildAudioUploadParams(voicePath)
        val videoParams = buildVideoUploadParams(videoItems, "kk/flowvideo/upload/")
        val paramHolder = ParamHolder()
        // The maps are merged in the order image, voice, video; a key present in more than one
        // keeps the last value put.
        paramHolder.params.putAll(imageParams.parameterMap)
        paramHolder.params.putAll(voiceParams.params)
        paramHolder.params.putAll(videoParams.headers)
        val data = ReplyItem("", AuthorItem(), ReplyItem.Type.POST, true, false)
        // The same media builders also fill the post's string fields, so the request and the
        // upload map come from one pass over the files.
        pendingPost = PostRequestItem.createPost(
            "",
            data,
            content,
            imageParams.headBuffer.toString(),
            voiceParams.text,
            time,
            mentionUsers,
            mentionTopics,
            imageParams.bodyBuffer.toString(),
            imageParams.tailBuffer.toString(),
            voiceParams.duration,
            videoParams.firstBuffer.toString(),
            videoParams.secondBuffer.toString(),
            videoParams.thirdBuffer.toString(),
            videoParams.time,
            videoParams.fourthBuffer.toString(),
            imageParams.footBuffer.toString(),
            imageParams.builder.toString()
        )
        return paramHolder
    }

    fun uploadFile(item: UploadFileRequestItem?) {
        // A null item is ignored; otherwise the repository caches it.
        if (item == null) return
        AppRepositories.getInstance().getFeedRepository().cacheUpload(item)
    }

    override fun onCleared() {
        // Only a queued batch is cancelled, before the ViewModel's own cleanup in super.onCleared.
        if (taskId >= 0) {
            OssUploader.getInstance().cancelBatch(taskId)
        }
        super.onCleared()
    }
}
