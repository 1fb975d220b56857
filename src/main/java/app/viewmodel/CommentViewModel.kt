/*
 * Composes a comment or reply, uploads any attached images, recording or video through
 * OssUploader, and posts it through the feed repository. submitComment checks the attachments,
 * builds a PostRequestItem from replyItem, fills a local CommentListItem for display and, when
 * files are attached, enqueues an upload batch whose id is kept in requestId. Text-only posts
 * build the request at once; other posts build it in createPostRequest on an IO thread and handle
 * the rest in the reply callback. send posts whatever request was stored last, so it does nothing
 * until submitComment has stored one. reset and onCleared drop that state.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.OssUploader
import app.network.api.AppRepositories as Repository
import app.network.api.Resource2
import app.comment.reply.PostUploadKt.buildAudioUploadParams
import app.comment.reply.PostUploadKt.buildImageUploadParams
import app.comment.reply.PostUploadKt.buildVideoUploadParams
import app.comment.reply.PostUploadKt.isGalleryOnly
import app.comment.reply.PostUploadKt.isTextOnlyPost
import h.a.b.g.widget.mention.MentionUser
import h.a.b.i.thread.ResultCallback
import h.a.b.i.thread.ThreadManager
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.AuthorItem
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.PersonalPage
import im.priredor.topnews.repository.def.infostream.PostRequestItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.activities.common.UserPreference
import java.text.DateFormat
import java.util.Date

class CommentViewModel : ViewModel() {
    var content: String? = null
    var comment: CommentListItem? = null
    private var request: PostRequestItem? = null
    val commentResult = MutableLiveData<Resource2<CreateCommentResponseItem>>()
    val replyResult = MutableLiveData<Resource2<CreateCommentResponseItem>>()
    /**
     * Taken from the uploader rather than created here, so its values are set by OssUploader, not
     * by this class.
     */
    val count: MutableLiveData<Resource2<Int>> = OssUploader.instance.getStatusLiveDataFor()
    /**
     * -3 marks that no batch is queued. onCleared and submitComment treat any negative value as no
     * batch, which also covers a failed enqueueBatch.
     */
    var requestId: Int = -3

    /**
     * A COMMENT reply type sends the result to commentResult; every other type sends it to
     * replyResult. With a null request, before submitComment or after reset, nothing is posted.
     */
    fun send() {
        request?.let {
            if (it.replyItem.eType == ReplyItem.Type.COMMENT) {
                Repository.getInstance().feedRepository.postComment(commentResult, it, content)
            } else {
                Repository.getInstance().feedRepository.postComment(replyResult, it, content)
            }
        }

    }

    /**
     * Cancels the pending upload batch only when enqueueBatch returned a non-negative id.
     */
    override fun onCleared() {
        if (requestId >= 0) {
            OssUploader.instance.cancelBatch(requestId)
        }
        super.onCleared()
    }

    val replyItem: MutableLiveData<ReplyItem> = MutableLiveData()
    val personalPage: MutableLiveData<Resource2<BaseData<PersonalPage>>> = MutableLiveData()


    fun loadPersonalPage() {
        Repository.getInstance().feedRepository.loadPersonalPage(personalPage, UserPreference.INSTANCE.userId)
    }

    /**
     * Only replyResult is cleared here; commentResult keeps its last value.
     */
    fun reset() {
        requestId = -3
        request = null
        count.value = null
        replyResult.value = null
    }

    fun submitComment(authorId: String, content: String?, recordingPath: String?, duration: Long, imageList: List<CustomGalleryBean>?, videoList: List<CustomGalleryBean>?,
                      atArray: ArrayList<MentionUser>?, callback: ((status: Int) -> Unit)?) {
        // callback gets 1 when an upload batch was queued, 2 when none could be queued, 0 otherwise
        val q = GalleryGroup(content, recordingPath, imageList, videoList)
        if (isTextOnlyPost(q)) {
            // This runs only when replyItem holds a value, and it passes the real authorId. The
            // comment is sent from here, so the IO task below does not run.
            replyItem.value?.let {
                request = PostRequestItem.createPost(authorId, it, content, null, null, duration, atArray)
                // In the text-only path the local comment is filled only when content is non-null.
                content?.run {
                    fillComment(content, recordingPath, duration, imageList, atArray)
                }

                callback?.invoke(0)
                return
            }
        }
        ThreadManager.postTaskAndReply(ThreadManager.ThreadType.IO, { createPostRequest(recordingPath, imageList, videoList, content, duration, atArray) }, object :
                ResultCallback<ParamHolder> {
            override fun onResult(result: ParamHolder) {
                // Gallery-only posts fill the local comment and report 0 without enqueuing the
                // collected params.
                if (isGalleryOnly(q)) {
                    fillComment(content, recordingPath, duration, imageList, atArray)
                    callback?.invoke(0)
                    return
                }

                // request is still null here when replyItem had no value while createPostRequest
                // ran, so an upload would have nothing to post afterwards.
                if (result.params.isEmpty() || request == null) {
                    callback?.invoke(2)
                    return
                }
                fillComment(content, recordingPath, duration, imageList, atArray)

                // enqueueBatch returns the batch id on success. Storing it lets onCleared cancel
                // the batch.
                requestId = OssUploader.instance.enqueueBatch(result.params)
                if (requestId >= 0) {
                    callback?.invoke(1)
                } else {
                    callback?.invoke(2)
                }
            }
        })
    }

    /**
     * Merges the image, audio and video upload maps into one ParamHolder. With putAll, a key that
     * appears twice keeps the later value, so video entries override audio ones and audio
     * overrides image. The request is built with an empty author id, unlike the text-only path,
     * and its media fields come from the builders' buffers. It is built only when replyItem holds
     * a value.
     */
    private fun createPostRequest(recordingPath: String?, imageItems: List<CustomGalleryBean>?, videoList: List<CustomGalleryBean>?, content: String?, duration: Long, atArray: ArrayList<MentionUser>?): ParamHolder {
        val imgUploadParams = buildImageUploadParams(imageItems)
        val voiceUploadParams = buildAudioUploadParams(recordingPath)
        val videoLParams = buildVideoUploadParams(videoList, "kk/flowvideocomment-dev/")
        val postData = ParamHolder()
        postData.params.putAll(imgUploadParams.parameterMap)
        postData.params.putAll(voiceUploadParams.params)
        postData.params.putAll(videoLParams.headers)
        replyItem.value?.let {
            request = PostRequestItem.createPost("",
                    it, content, imgUploadParams.headBuffer.toString(), voiceUploadParams.text, duration, atArray, null,
                    thumb = imgUploadParams.footBuffer.toString(), imgsizes = imgUploadParams.bodyBuffer.toString(), voicesize = voiceUploadParams.duration,
                    video = videoLParams.firstBuffer.toString() ,  video_thumb = videoLParams.fourthBuffer.toString(),
                    videoSize = videoLParams.secondBuffer.toString(), video_duration = videoLParams.time, video_filesize = videoLParams.thirdBuffer.toString(),
                    imgtypes = imgUploadParams.builder.toString(),
                    filesizes = imgUploadParams.tailBuffer.toString())
        }
        return postData
    }

    /**
     * Replaces any earlier comment with a fresh item built from the local inputs. The file paths
     * stand in for server URLs, and datetime is the device time in the default locale's format.
     */
    private fun fillComment(content: String?, recordingPath: String?, duration: Long, imageItems: List<CustomGalleryBean>?, atArray: ArrayList<MentionUser>?) {
        comment = CommentListItem()
        comment?.apply {
            this.content = content
            voice = recordingPath
            this.duration = duration
            datetime = DateFormat.getDateTimeInstance().format(Date())
            atUser = atArray

            imageItems?.let {
                if (it.isNotEmpty()) {
                    // Preallocates one ImageItem per selected entry, then fills them by index. For
                    // example, three images fill indices 0, 1 and 2. An empty or null list leaves
                    // imgs unset.
                    imgs = MutableList(it.size) {
                        ImageItem()
                    }
                    var index = 0
                    it.forEach { item ->
                        this.imgs?.get(index)?.height = item.height
                        this.imgs?.get(index)?.width = item.width
                        this.imgs?.get(index)?.img = item.sdcardPath
                        // The thumbnail falls back to the full local path. Only an exact
                        // "image/gif" type is marked gif.
                        this.imgs?.get(index)?.thumb = item.thumbPath ?: item.sdcardPath
                        this.imgs?.get(index)?.type = if ("image/gif" == item.type) "gif" else "image"
                        index++
                    }
                }
            }

            // The author is set only after loadPersonalPage has delivered data. Until then the
            // comment has no author.
            personalPage.value?.data?.data?.let {
                this.author = (AuthorItem(it.uid, it.nickname, it.avatar, it.pendantUrl, it.pendantId, 0, it.verify_status, null, null, null, null))
            }
        }

        // Only COMMENT_REPLY sets the reply target. When isShowAt is true it copies the replied
        // author and id; otherwise it clears both. Other types leave these fields unchanged.
        replyItem.value?.eType?.let {
            when (it) {
                ReplyItem.Type.COMMENT_REPLY -> {
                    if (replyItem.value?.isShowAt == true) {
                        comment?.to_user = replyItem.value?.author
                        comment?.reply_comment_id = replyItem.value?.id
                    } else {
                        comment?.to_user = null
                        comment?.reply_comment_id = null
                    }
                }
                else -> {
                }
            }
        }
    }
}
