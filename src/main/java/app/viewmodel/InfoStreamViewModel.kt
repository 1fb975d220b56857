/*
 * Holds the screen state for a news feed, its detail pages and their comment threads, and forwards
 * each user action to repositories from GlobalRepository. Each request is given one of the
 * MutableLiveData fields as its target, and later calls read the status of that field. Several
 * entry points return early while that status is ResultState.LOADING, so a new request is not
 * issued while one is pending. Like, unlike and star calls first store the affected item in
 * praisedItem, starredItem or favoriteItem, so that item is still held when the result arrives.
 * Paging reads Pagination fields kept on the ViewModel, and sorting reads the postSortMode and
 * commentSortMode LiveData.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.AppRepositories as GlobalRepository
import app.network.api.Resource2
import app.network.api.ResultState
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.repository.def.BasePagerData
import im.priredor.topnews.repository.def.Pagination
import im.priredor.topnews.repository.def.PostSetTopData
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.PraiseType
import im.priredor.topnews.repository.def.infostream.VideoItem
import im.priredor.topnews.repository.def.infostream.VoiceItem
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.star.StarResponseModel
import im.priredor.topnews.repository.def.star.VideoStarOtherModel

class InfoStreamViewModel : ViewModel() {

    var sourceId: String? = null // 资讯或视频ID

    var infoStreamId: String? = null // 最近一次加载资讯流的类型
    var commentPostId: String? = null // post id
    var videoItem = MutableLiveData<Resource2<VideoItem>>()

    var infoStreamItem = MutableLiveData<Resource2<InfoStreamListItem>>()

    var postCommentList =
        MutableLiveData<Resource2<BasePagerData<List<CommentListItem>>>>()
    var commentList =
        MutableLiveData<Resource2<BasePagerData<List<CommentListItem>>>>()

    var infoStreamList =
        MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>>() // 资讯流列表

    var reportState = MutableLiveData<Resource2<Boolean>>() // 举报状态
    var unlikeState = MutableLiveData<Resource2<Boolean>>() // 取消点赞状态
    var likeState = MutableLiveData<Resource2<Boolean>>() // 点赞状态

    var praiseActionState =
        MutableLiveData<Resource2<Boolean>>() // 操作状态

    var commentItemState = MutableLiveData<Resource2<CommentListItem>>() // 某条评论详情的详细状态

    var postSortMode = MutableLiveData<Int>() // 帖子排序方式
    var commentSortMode = MutableLiveData<Int>() // 评论排序方式
    var selectedIndex = -1

    // 帖子分页
    var postPagination: Pagination? = null
    // 评论分页
    var commentPagination: Pagination? = null
    var lastPagination: Pagination? = null

    var pageIndex = MutableLiveData<Int>()

    /**
     * Property initializers and init blocks run in declaration order, so pageIndex.value is still
     * null here and currentPage becomes 1 through the fallback. The pageIndex.value = 1 assignment
     * further down runs later, and currentPage does not follow pageIndex after construction.
     */
    var currentPage = pageIndex.value ?: 1

    init {
        // The instance returned here is discarded; only the getInstance() call itself happens
        // during construction.
        GlobalRepository.getInstance()
    }

    var replyComment: CommentListItem? = null

    var cursor: String = "" // 新闻流游标

    var extraParam = "" // 加载资讯详情的额外参数
    var pendingComment: CommentListItem? = null

    /**
     * 置顶相关
     */
    var setTopState =
        MutableLiveData<Resource2<PostSetTopData>>() // 帖子置顶状态

    init {
        pageIndex.value = 1
    }

    /**
     * 点赞相关
     */
    var praisedItem: Any? = null

    /**
     * 帖子收藏
     */
    var starredItem: Any? = null
    val starResult = MutableLiveData<Resource2<List<StarResponseModel>?>>()

    /**
     * 取消收藏相关
     */
    var favoriteItem: Any? = null
    val starOperationState = MutableLiveData<Resource2<Any?>>()

    var reverseOrder: Boolean = false

    /**
     * 获取当前登录用户ID
     */
    fun getCurrentUid(): String? {
        // Returns null when the login LiveData has no value, no data or no uid.
        return GlobalRepository.getInstance().searchRepository.loginLiveData.value?.data?.uid
    }

    /**
     * 加载新的信息
     */
    fun loadNewer() {
        // Only checks the status of infoStreamList, so a call made while a feed request is loading
        // is dropped. A direct call to loadInfoStreamList skips this check.
        if (infoStreamList.value?.status != ResultState.LOADING) {
            loadInfoStreamList("up", cursor)
        }
    }

    /**
     * 加载老的信息
     *
     * @param reverseOrder
     */
    fun loadOlder(reverseOrder: Boolean = false) {
        if (infoStreamList.value?.status != ResultState.LOADING) {
            // Passes the reverseOrder parameter, which shadows the reverseOrder property of the
            // same name.
            loadInfoStreamList("down", cursor, reverseOrder)
        }
    }

    /**
     * 加载更多评论
     */
    fun loadMoreComments() {
        if (commentList.value?.status != ResultState.LOADING) {

            // run is inline, so the return inside it leaves loadMoreComments itself. With offset
            // 20 and totalCount 20 nothing is loaded; with offset 10 and totalCount 25,
            // loadComments(10) runs; with no commentPagination the offset is 0.
            val offset = commentPagination?.run {
                if (offset == totalCount) {
                    return
                } else {
                    offset
                }
            } ?: 0
            loadComments(offset)
        }
    }

    /**
     * 重载评论
     */
    fun reloadComments() {
        loadComments(0)
    }

    /**
     * 刷新评论列表
     */
    fun refreshComments() {
        commentPostId?.let {
            // Reloads the detail of the comment into commentItemState and then restarts the
            // comment list at offset 0. When commentPostId is null, neither step runs.
            GlobalRepository.getInstance().feedRepository.loadComment(it, commentItemState)
            reloadComments()
        }
    }

    /**
     * 加载资讯详情并重载关联帖子
     */
    fun subscribeFeed() {
        sourceId?.let {
            // Loads the item detail with extraParam into infoStreamItem and then restarts the
            // related post list at offset 0; loadPosts also reads sourceId.
            GlobalRepository.getInstance().feedRepository.loadInfoStreamItem(it, extraParam, infoStreamItem )
            reloadPosts()
        }
    }

    /**
     * 加载视频详情
     */
    fun unsubscribeFeed() {
        sourceId?.let {
            GlobalRepository.getInstance().feedRepository.loadVideo(it, videoItem)
        }
    }

    /**
     * 重载关联帖子列表
     */
    fun reloadPosts() {
        loadPosts(0)
    }

    /**
     * 加载更多帖子
     */
    fun loadMorePosts() {
        if (postCommentList.value?.status != ResultState.LOADING) {
            // Same early exit as loadMoreComments, but it reads postPagination and the status of
            // postCommentList, so all posts being loaded ends the call.
            val offset = postPagination?.run {
                if (offset == totalCount) {
                    return
                } else {
                    offset
                }
            } ?: 0
            loadPosts(offset)
        }
    }

    /**
     * 点赞
     * @param praiseId ID
     * @param praiseType 类型
     */
    fun praise(praiseId: String, praiseType: PraiseType?) {
        // toString() on a null praiseType gives the text "null" rather than throwing. The search
        // id is passed as an empty string.
        GlobalRepository.getInstance().feedRepository.reportComment(
            praiseId,
            praiseType.toString(),
            praiseActionState, "", "post_author"
        )
    }

    /**
     * 点赞
     * @param praiseId ID
     * @param praiseType 类型
     * @param searchId 关联ID
     */
    fun praiseWithSource(praiseId: String, praiseType: PraiseType?, searchId: String?) {
        GlobalRepository.getInstance().feedRepository.reportComment(
            praiseId,
            praiseType.toString(),
            praiseActionState,
            searchId, "post_author"
        )
    }

    /**
     * 举报
     * @param reportId ID
     * @param reportType 类型
     * @param reportCutType 举报类型
     */
    fun reportItem(reportId: String, reportType: PraiseType?, reportCutType: Int) {
        GlobalRepository.getInstance()
            .feedRepository
            .reportItem(reportId, reportType.toString(), reportCutType, reportState)
    }

    /**
     * 取消点赞
     */
    fun cancelPraise() {
        // When both infoStreamItem and videoItem carry a postId, two requests are sent, and both
        // report into praiseActionState.
        infoStreamItem.value?.data?.postId?.let {
            GlobalRepository.getInstance().feedRepository.toggleFollow(it, praiseActionState)
        }
        videoItem.value?.data?.postId?.let {
            GlobalRepository.getInstance().feedRepository.toggleFollow(it, praiseActionState)
        }
    }

    /**
     * 取消点赞资讯
     * @param item
     * @param type
     */
    fun unlikePost(item: Any?, type: PraiseType) {
        // The id is picked by the pair of type and item class. An INFO_STREAM type with a
        // CommentListItem, or a non-INFO_STREAM type with a feed item, gives null, and then
        // nothing is cached or sent.
        val id = when {
            type == PraiseType.INFO_STREAM && item is InfoStreamListItem -> item.postId
            type == PraiseType.INFO_STREAM && item is VideoItem -> item.postId
            type != PraiseType.INFO_STREAM && item is CommentListItem -> item.id
            else -> null
        }
        id?.let {
            this.praisedItem = item // 先缓存
            val sourceType = type.toString()
            GlobalRepository.getInstance().feedRepository.unlikePost(
                it,
                sourceType,
                unlikeState
            )
        }
    }

    /**
     * 点赞资讯（带作者id）
     * @param item
     * @param type
     */
    fun likePost(item: Any?, type: PraiseType) {
        // postId and creatorId are chosen by the same rules as in unlikePost. The request is made
        // only when both are non-null, so an item with no author is never liked.
        val postId = when {
            type == PraiseType.INFO_STREAM && item is InfoStreamListItem -> item.postId
            type == PraiseType.INFO_STREAM && item is VideoItem -> item.postId
            type != PraiseType.INFO_STREAM && item is CommentListItem -> item.id
            else -> null
        }

        val creatorId = when {
            type == PraiseType.INFO_STREAM && item is InfoStreamListItem -> item.author?.uid
            type == PraiseType.INFO_STREAM && item is VideoItem -> item.author?.uid
            type != PraiseType.INFO_STREAM && item is CommentListItem -> item.author?.uid
            else -> null
        }

        if (postId != null && creatorId != null) {
            this.praisedItem = item // 先缓存
            val sourceType = type.toString()
            GlobalRepository.getInstance().feedRepository.likePost(
                postId, sourceType, creatorId, likeState
            )
        }
    }

    /**
     * 加载资讯流
     *
     * @param type 拉新／拉旧标识
     * @param callbackId 之前的游标ID
     * @param reverseOrder 是否反转拉取顺序
     */
    fun loadInfoStreamList(
        type: String?,
        callbackId: String?,
        reverseOrder: Boolean = false
    ) {
        // Records the direction ("up" or "down") of the latest feed request before delegating.
        // Each page requests 10 items.
        infoStreamId = type
        GlobalRepository.getInstance().feedRepository.loadStreamPageCached2(
            type,
            10,
            callbackId,
            infoStreamList,
            reverseOrder
        )
    }

    /**
     * 加载评论
     *
     * @param offset 分页的偏移量
     */
    fun loadComments(offset: Int) {

        commentPostId?.let {
            // Only mode 0 selects "hot"; any other value, including an unset LiveData, selects
            // "time".
            val sortType = when (commentSortMode.value) {
                0 -> "hot"
                else -> "time"
            }
            GlobalRepository.getInstance()
                .feedRepository
                .loadComments(it, "comment", sortType, 10, offset, commentList)
        }
    }

    /**
     * 加载帖子
     *
     * @param offset 分页的偏移
     */
    fun loadPosts(offset: Int) {
        sourceId?.let {
            val sortType = when (postSortMode.value) {
                0 -> "hot"
                else -> "time"
            }
            // Unlike loadComments, this keys on sourceId with kind "post" and publishes into
            // postCommentList. It uses the same page size of 10 and the same mapping from mode 0
            // to "hot".
            GlobalRepository.getInstance().feedRepository.fetchComments(
                it,
                "post",
                sortType,
                10,
                offset,
                postCommentList
            )
        }
    }

    /**
     * 帖子置顶
     *
     * @param authorId
     * @param postId
     * @param isFrontVideo
     */

    fun followAuthor(authorId: String, postId: String, isFrontVideo: Boolean) {
        // Sends the author, post and isFrontVideo flag to setPostTop, with setTopState as the
        // result target.
        GlobalRepository.getInstance().feedRepository.setPostTop(
            authorId,
            postId,
            isFrontVideo,
            setTopState
        )
    }

    /**
     * 视频收藏
     *
     * @param video
     */
    fun starVideo(video: ImageItem, postId: String, origin: String) {
        val value = starResult.value
        // While a star request is pending, the whole call is skipped, including the pingback
        // below.
        if (value?.status == ResultState.LOADING) {
            return
        }
        // The star request is sent only when the video has an id. Unlike starPost, this does not
        // set starredItem.
        video.id?.let { videoId ->
            val extra = VideoStarOtherModel(postId, null)
            starItem(videoId, ResourceType.VIDEO.key, origin, extra)
        }
        // Sent whenever the loading check passes, even when video.id is null and no star request
        // was made.
        PingbackClient.getInstance().sendItemMark(
            "voice",
            postId,
            video.id
        )
    }

    /**
     * 取消收藏打点
     *
     * @param data
     * @param channelId
     */
    fun trackItem(data: Any?, channelId: String?) {
        // Types other than these three are ignored. For InfoStreamListItem, postId fills both
        // arguments and channelId is not used.
        when (data) {
            is InfoStreamListItem -> {
                PingbackClient.getInstance().sendItemUnmark(
                    "flow",
                    data.postId, data.postId
                )
            }
            is VoiceItem -> {
                PingbackClient.getInstance().sendItemUnmark(
                    "voice",
                    channelId,
                    data.voiceId.toString()
                )
            }
            is ImageItem -> {
                PingbackClient.getInstance().sendItemUnmark(
                    data.pbItemType, channelId, data.id
                )
            }
        }
    }

    /**
     * 资讯收藏
     *
     * @param data
     * @param type
     * @param origin
     */
    fun starPost(data: InfoStreamListItem, type: String, origin: String) {
        val value = starResult.value
        if (value?.status == ResultState.LOADING) {
            return
        }
        // Cached before the postId check, so an item without a postId is still stored here and
        // still gets the pingback, although no star request is sent.
        starredItem = data
        data.postId?.let {
            starItem(it, type, origin, null)
        }
        PingbackClient.getInstance().sendItemMark(
            "flow",
            data.postId,
            data.postId
        )
    }

    fun starItem(
        itemId: Any?,
        fromStar: String?,
        origin: String?,
        extraParams: Any?
    ) {
        // Arguments are evaluated in order: a null fromStar returns first, then a null itemId
        // returns, and only then does a null origin become an empty string.
        GlobalRepository.getInstance().starRepository.star(
            fromStar ?: return,
            itemId ?: return,
            origin ?: "",
            starResult,
            extraParams
        )
    }

    /**
     * 取消收藏
     *
     * @param starId
     */
    fun unstar(starId: String?) {
        // A null starId ends the call without touching starOperationState.
        GlobalRepository.getInstance().starRepository.unstar(starId ?: return, starOperationState)
    }

    /**
     * 取消收藏并打点
     */
    fun toggleStar(data: Any, channelId: String? = null) {
        val value = starOperationState.value
        // Skips the call while an unstar request is pending, so a repeated tap neither replaces
        // favoriteItem nor sends a second pingback.
        if (value?.status == ResultState.LOADING) {
            return
        }
        favoriteItem = data
        // Only the three types with a primaryKey can be unstarred; any other data gives null, so
        // no request is made.
        val primaryKey = when (data) {
            is InfoStreamListItem -> data.primaryKey
            is VoiceItem -> data.primaryKey
            is ImageItem -> data.primaryKey
            else -> null
        }
        primaryKey?.let {
            unstar(it)
        }
        // Called even when primaryKey is null and no unstar request was sent.
        trackItem(data, channelId)
    }
}
