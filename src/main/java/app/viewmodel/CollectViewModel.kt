/*
 * Loads the user's collected items page by page from the star repository and publishes each page
 * to collectLiveData. Entries whose post, image, video or voice part has a non-1 status are
 * dropped, and the relative URLs of the rest are rewritten against the response domain. Paging
 * follows nextPrimaryKey, which is taken from the last raw entry of each page. refresh disposes
 * the running request and clears that key before loading again. Unstar, pin, move and import calls
 * hand items to the repository together with a LiveData for the result, and importImages sends the
 * UploadImage list that prepareUpload built.
 */
package app.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.collect.MoveToDialog
import app.network.api.AppRepositories
import app.network.api.LiveDataResultCallback
import app.network.api.OssUploader
import app.network.api.Resource2
import app.network.api.ResultState
import app.result.getFileExtension
import app.result.md5
import app.result.showToast
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.star.CollectData
import im.priredor.topnews.repository.def.star.CollectModel
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.star.StarOrigin
import im.priredor.topnews.repository.def.star.UploadImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 收藏内容的ViewModel
 */

open class CollectViewModel : ViewModel() {
    /**
     * Every list, unstar, pin, move and import request in this class goes through this one
     * repository.
     */
    private val repository = AppRepositories.getInstance().starRepository
    /**
     * Besides carrying the page data, its LOADING status serves as the in-flight flag checked in
     * loadCollectList.
     */
    val collectLiveData: MutableLiveData<Resource2<CollectData>> = MutableLiveData()
    /**
     * Null asks for the first page. After each successful page it holds the primary key of that
     * page's last raw entry.
     */
    private var nextPrimaryKey: String? = null
    /**
     * Captured in doOnSubscribe so that refresh and onCleared can cancel the running list request.
     */
    private var collectDisposable: Disposable? = null
    /**
     * Only refresh sets this, and nothing in this class sets it back to false.
     */
    var isRefreshing: Boolean = false
    /**
     * Set on every load and emptied only on success, so after a failed load it repeats the same
     * type with the unchanged nextPrimaryKey.
     */
    var retryAction: () -> Unit = {}

    /**
     * True when the last page returned at least 20 raw entries, and false when it returned none.
     */
    val hasMore = MutableLiveData<Boolean>()

    fun loadCollectList(type: String) {
        // The LOADING status acts as the in-flight flag. A second call while a page is loading is
        // dropped, so the same nextPrimaryKey is never requested twice at once. A request disposed
        // by refresh no longer counts as in flight.
        if (collectLiveData.value?.status == ResultState.LOADING && collectDisposable?.isDisposed == false) {
            return
        }
        // Loading is published before subscribing, so a second call made before the result arrives
        // hits the guard above.
        collectLiveData.value = Resource2.loading(null)
        // The request reads nextPrimaryKey at call time and runs on the io scheduler. The result
        // is delivered on the main thread, where it writes the ViewModel's fields.
        repository.getCollectList(type, nextPrimaryKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { collectDisposable = it }
            .subscribe(CollectObserver(collectLiveData, type))
        retryAction = { loadCollectList(type) }
    }

    /**
     * Disposing first makes isDisposed true, so the guard in loadCollectList lets the new request
     * through even though the status is still LOADING. Clearing the key restarts paging at the
     * first page.
     */
    fun refresh(type: String) {
        collectDisposable?.dispose()
        nextPrimaryKey = null
        isRefreshing = true
        loadCollectList(type)
    }

    /**
     * The observer is an inner class so that onSuccess can update nextPrimaryKey, hasMore and
     * retryAction of the enclosing ViewModel.
     */
    inner class CollectObserver(
        liveData: MutableLiveData<Resource2<CollectData>>, // 传递参数给基类
        val collectType: String
    ) : LiveDataResultCallback<CollectData>(liveData) {

        override fun onSuccess(t: BaseData<CollectData>) {

            val tempList = mutableListOf<CollectModel>()
            // A null domain is passed on as "" to every fillUrlWithDomain call for this page.
            val domain = t.data.domain ?: ""
            for (item in t.data.list) {
                // 1. 过滤出不渲染的数据
                val postId = item.postInfo?.postId
                // Each of the four checks drops an item only when that part exists with a
                // non-empty key field and its status is not 1, with a null status counting as not
                // 1. For example, an image with img set and status 0 is skipped, but an image
                // whose img is empty passes whatever its status.
                if (!postId.isNullOrEmpty()) {
                    if (item.postInfo?.status != 1) {
                        continue
                    }
                }
                val imgUrl = item.imgInfo?.img
                if (!imgUrl.isNullOrEmpty()) {
                    if (item.imgInfo?.status != 1) {
                        continue
                    }
                }
                val videoUrl = item.videoInfo?.img
                if (!videoUrl.isNullOrEmpty()) {
                    if (item.videoInfo?.status != 1) {
                        continue
                    }
                }
                val voiceUrl = item.voiceInfo?.filePath
                if (!voiceUrl.isNullOrEmpty()) {
                    if (item.voiceInfo?.status != 1) {
                        continue
                    }
                }
                // The item is stamped with the requested type so later actions know which list it
                // came from.
                item.collectType = collectType
                fillPostUrls(item, domain)
                fillImageUrls(item, domain)
                fillVideoUrls(item, domain)
                fillVoiceUrls(item, domain)
                tempList.add(item)
            }
            // Paging uses the raw list rather than tempList, so filtered entries still advance the
            // key. For example, 20 raw entries with 3 filtered give 17 shown items, hasMore true
            // and the 20th entry's key. If that last entry has no otsInfo, the key becomes null
            // and the next load asks for the first page again.
            if (t.data.list.isNotEmpty()) {
                nextPrimaryKey = t.data.list[t.data.list.lastIndex].otsInfo?.primaryKey
                // 满 20 条时认为还有更多数据
                hasMore.value = t.data.list.size >= 20
            } else {
                hasMore.value = false
            }
            retryAction = {}
            // totalCount and domain come from the server unchanged, so totalCount can exceed the
            // number of items kept in tempList.
            liveData?.postValue(
                Resource2.successBare(
                    CollectData(
                        tempList,
                        t.data.totalCount,
                        t.data.domain
                    )
                )
            )
        }

        /**
         * Gives the post the item's primary key, then rewrites the URLs of its comment tree, its
         * voices, its author avatar and verify icon, and each of its images against the domain.
         */
        fun fillPostUrls(collectItem: CollectModel, domain: String) {
            collectItem.postInfo?.let { postInfo ->
                collectItem.postInfo?.primaryKey = collectItem.otsInfo?.primaryKey
                postInfo.comment?.let { list ->
                    fillCommentUrls(list, domain)
                }
                collectItem.postInfo?.voice = fillUrlWithDomain(
                    collectItem.postInfo?.voice,
                    domain
                )
                collectItem.postInfo?.voices?.voice = fillUrlWithDomain(
                    collectItem.postInfo?.voices?.voice,
                    domain
                )
                collectItem.postInfo?.author?.avatar = fillUrlWithDomain(
                    collectItem.postInfo?.author?.avatar,
                    domain
                )
                collectItem.postInfo?.author?.verifyIcon = fillUrlWithDomain(
                    collectItem.postInfo?.author?.verifyIcon,
                    domain
                )
                postInfo.imgs?.forEach { image ->
                    image.img = fillUrlWithDomain(image.img, domain)
                    image.thumb = fillUrlWithDomain(image.thumb, domain)
                    image.thumbnail = fillUrlWithDomain(image.thumbnail, domain)
                    image.thumbnailUrl = fillUrlWithDomain(image.thumbnailUrl, domain)
                }
            }
        }

        /**
         * Recurses into both reply and children, so nested replies at any depth get the same image
         * and voice rewriting.
         */
        fun fillCommentUrls(comments: List<CommentListItem>, domain: String) {
            comments.forEach { comment ->
                comment.imgs?.forEach { image ->
                    image.img = fillUrlWithDomain(image.img, domain)
                    image.thumb = fillUrlWithDomain(image.thumb, domain)
                    image.thumbnail = fillUrlWithDomain(image.thumbnail, domain)
                    image.thumbnailUrl = fillUrlWithDomain(image.thumbnailUrl, domain)
                }
                comment.voice = fillUrlWithDomain(comment.voice, domain)
                comment.reply?.let { replyList ->
                    fillCommentUrls(replyList, domain)
                }
                comment.children?.let { childrenList ->
                    fillCommentUrls(childrenList, domain)
                }
            }
        }

        /**
         * Items in this list are collected ones, so collectStatus is forced to 1. The primary key
         * and origin are copied from otsInfo so the image can be acted on later.
         */
        fun fillImageUrls(collectItem: CollectModel, domain: String) {
            collectItem.imgInfo?.let {
                collectItem.imgInfo?.primaryKey = collectItem.otsInfo?.primaryKey
                collectItem.imgInfo?.collectStatus = 1
                collectItem.imgInfo?.img = fillUrlWithDomain(
                    collectItem.imgInfo?.img,
                    domain
                )
                collectItem.imgInfo?.thumb = fillUrlWithDomain(
                    collectItem.imgInfo?.thumb,
                    domain
                )
                collectItem.imgInfo?.thumbnail = fillUrlWithDomain(
                    collectItem.imgInfo?.thumbnail,
                    domain
                )
                collectItem.imgInfo?.thumbnailUrl = fillUrlWithDomain(
                    collectItem.imgInfo?.thumbnailUrl,
                    domain
                )
                collectItem.imgInfo?.origin = collectItem.otsInfo?.otsData?.origin

            }
        }

        fun fillVideoUrls(collectItem: CollectModel, domain: String) {
            collectItem.videoInfo?.let {
                collectItem.videoInfo?.primaryKey = collectItem.otsInfo?.primaryKey
                collectItem.videoInfo?.collectStatus = 1
                collectItem.videoInfo?.img = fillUrlWithDomain(
                    collectItem.videoInfo?.img,
                    domain
                )
                collectItem.videoInfo?.thumb = fillUrlWithDomain(
                    collectItem.videoInfo?.thumb,
                    domain
                )
                collectItem.videoInfo?.thumbnailUrl = fillUrlWithDomain(
                    collectItem.videoInfo?.thumbnailUrl,
                    domain
                )
                collectItem.videoInfo?.origin = collectItem.otsInfo?.otsData?.origin

                // The origin picks which id to read from the other map. flow_post sets postId from
                // post_id, and flow_comment or flow_replycomment set commentId from comment_id. A
                // non-String value, a non-map other, or any other origin leaves both ids
                // untouched.
                val origin = collectItem.otsInfo?.otsData?.origin
                val otherInfo = collectItem.otsInfo?.otsData?.other
                when {
                    otherInfo is Map<*, *> && origin == "flow_post" -> {
                        val postId = otherInfo["post_id"]
                        if (postId is String) {
                            collectItem.videoInfo?.postId = postId
                        }
                    }
                    otherInfo is Map<*, *> && (origin == "flow_comment" || origin == "flow_replycomment") -> {
                        val commentId = otherInfo["comment_id"]
                        if (commentId is String) {
                            collectItem.videoInfo?.commentId = commentId
                        }
                    }
                }
            }
        }

        /**
         * Unlike images and videos, the voice part gets no primary key or collectStatus here. Only
         * its file path and author URLs are rewritten, and datetime is copied when other holds it
         * as a String.
         */
        fun fillVoiceUrls(collectItem: CollectModel, domain: String) {
            collectItem.voiceInfo?.let {
                collectItem.voiceInfo?.filePath = fillUrlWithDomain(
                    collectItem.voiceInfo?.filePath,
                    domain
                )

                collectItem.voiceInfo?.author?.avatar = fillUrlWithDomain(
                    collectItem.voiceInfo?.author?.avatar,
                    domain
                )
                collectItem.voiceInfo?.author?.verifyIcon = fillUrlWithDomain(
                    collectItem.voiceInfo?.author?.verifyIcon,
                    domain
                )

                val otherInfo = collectItem.otsInfo?.otsData?.other
                if (otherInfo is Map<*, *>) {
                    val datetime = (collectItem.otsInfo?.otsData?.other as Map<*, *>)["datetime"]
                    if (datetime is String) {
                        collectItem.voiceInfo?.datetime = datetime
                    }
                }

            }
        }

    }

    val unstarResult = MutableLiveData<Resource2<Any?>>()

    /**
     * A null or empty list returns before any request or pingback is made. Otherwise selectedItems
     * is replaced by this batch before the request, so it always holds the items of the latest
     * unstar call. The pingback is sent only when a type is given.
     */
    fun unstarItems(items: List<CollectModel>?, type: ResourceType?) {
        if (items.isNullOrEmpty()) {
            return
        }
        selectedItems.clear()
        selectedItems.addAll(items)
        repository.unstar(items, unstarResult)
        type?.let { PingbackClient.getInstance().sendBatchUnmark(it.pbType) }
    }

    val selectedItems = ArrayList<CollectModel>()
    /**
     * Replaced by the items of the latest move in changeCollectType2.
     */
    val pendingItems = ArrayList<CollectModel>()
    /**
     * Filled by prepareUpload and sent by importImages, which clears it afterwards.
     */
    val uploadImages: ArrayList<UploadImage> = ArrayList()
    /**
     * -1 means no batch is active. A failed enqueue leaves a negative value here, and
     * resetUploadState returns it to -1.
     */
    private var uploadId: Int = -1
    val uploadProgress = OssUploader.getInstance().getStatusLiveDataFor()
    val importResult = MutableLiveData<Resource2<List<CollectModel>?>>()
    val topResult = MutableLiveData<Resource2<Any?>>()
    val changeTypeResult = MutableLiveData<Resource2<Any?>>()
    /**
     * Set by prepareUpload. resetUploadState sets it to an empty string rather than null.
     */
    var uploadType: String? = null
        private set

    /**
     * Both the list request and the upload batch are cancelled here. cancelBatch is called even
     * when uploadId is still -1.
     */
    public override fun onCleared() {
        super.onCleared()
        collectDisposable?.dispose()
        OssUploader.getInstance().cancelBatch(uploadId)
    }

    fun prepareUpload(selectedImages: List<CustomGalleryBean>, uploadType: String) {
        this.uploadType = uploadType
        uploadImages.clear()
        val files = HashMap<String, String>() // key 为本地路径，value 为云端 objectKey
        selectedImages.forEachIndexed { index, image ->
            val objectKey = (System.currentTimeMillis().toString() + UserPreference.INSTANCE.getUserId() + index + image.sdcardPath).md5()
            // The remote path is kk/upload/, then the current day as yyyyMMdd, then the hashed key
            // and the file's extension, with .png used when there is no extension.
            val uploadUrl = "kk/upload/${SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())}/$objectKey${image.sdcardPath.getFileExtension() ?: ".png"}"
            // Because files is keyed by local path, duplicate paths keep only their last entry,
            // and null paths all map to "". uploadImages still gets one entry per selected image.
            files[image.sdcardPath ?: ""] = uploadUrl
            uploadImages.add(UploadImage(uploadUrl, objectKey, image.size, image.width, image.height))
        }
        uploadId = OssUploader.getInstance().enqueueBatch(files)
        // A negative id means the batch was not queued. The list is cleared, so a later
        // importImages sends an empty list.
        if (uploadId < 0) {
            showToast("上传失败！\n请检查网络")
            uploadImages.clear()
        }
    }

    /**
     * 重置上传状态
     */
    fun resetUploadState() {
        uploadId = -1
        uploadType = ""
    }

    /**
     * Sends whatever uploadImages holds at this moment, so it relies on an earlier prepareUpload.
     */
    fun importImages(type: String) {
        val origin = StarOrigin.getImportOriginByType(type)
        repository.importImages(type, origin, uploadImages, importResult)
        uploadImages.clear()
    }

    /**
     * A null or empty list makes no request, and topResult is left unchanged.
     */
    fun setAsTop(items: List<CollectModel>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        repository.setAsTop(items, topResult)
    }

    /**
     * Nothing happens when there are no items or when fromType has no other types to move to. The
     * request and pingback are made only after the user picks a target in the dialog, using the
     * items captured at this call.
     */
    fun changeCollectType2(context: Context, fromType: ResourceType, items: List<CollectModel>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        val types = fromType.otherImageTypeList
        if (types != null) {
            MoveToDialog(context, types, object : MoveToDialog.OnTypeSelectedListener {
                override fun onTypeSelected(v: View, targetType: ResourceType) {
                    pendingItems.clear()
                    pendingItems.addAll(items)
                    repository.changeCollectType(targetType, items, changeTypeResult)
                    PingbackClient.getInstance().sendBatchMove(fromType.pbType, targetType.pbType)
                }
            }).show()
        }
    }
}
