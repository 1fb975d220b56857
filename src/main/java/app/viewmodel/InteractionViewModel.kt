/*
 * Turns like and collect taps on feed posts and their voice items into repository requests, each
 * writing its outcome into a LiveData that the UI observes. The toggle methods read the item's
 * current flag and pick the matching action. Every action first drops the tap if its LiveData
 * already reports LOADING. It then stores the item in a pending field that can be read alongside
 * the result, calls the repository and, for collect actions, sends a pingback. Like and unlike
 * have separate results, while post and voice stars share starResult.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import h.a.b.i.ui.pingback.PingbackClient
import app.network.api.AppRepositories
import app.network.api.Resource2
import app.network.api.ResultState
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.VoiceItem
import im.priredor.topnews.repository.def.star.ResourceType
import im.priredor.topnews.repository.def.star.StarResponseModel
import im.priredor.topnews.repository.def.star.VoiceStarOtherModel

class InteractionViewModel : CollectViewModel() {
    /**
     * Sent as the resource type on both like and unlike requests.
     */
    val resourceType: String = "post"
    val likeResult = MutableLiveData<Resource2<Boolean>>()
    val unlikeResult = MutableLiveData<Resource2<Boolean>>()
    val starResult = MutableLiveData<Resource2<List<StarResponseModel>?>>()
    var pendingLikePost: InfoStreamListItem? = null
    var pendingUnlikePost: InfoStreamListItem? = null
    var pendingStarItem: Any? = null
    var pendingUnstarItem: Any? = null

    fun likePost(post: InfoStreamListItem) {
        // A second like while the first is still loading is ignored, and pendingLikePost keeps the
        // earlier post.
        if (likeResult.value?.status == ResultState.LOADING) return
        // Stored before the id check, so it is set even when no request goes out.
        pendingLikePost = post

        val postId = post.postId
        val userId = post.author?.uid

        // Both ids must be present; if either is null nothing is sent and likeResult is not
        // touched here.
        if (postId != null && userId != null) {
            AppRepositories.getInstance().getFeedRepository()
                .likePost(postId, resourceType, userId, likeResult)
        }
    }

    fun unlikePost(post: InfoStreamListItem) {
        if (unlikeResult.value?.status == ResultState.LOADING) return
        pendingUnlikePost = post

        val postId = post.postId
        val userId = post.author?.uid

        if (postId != null && userId != null) {
            AppRepositories.getInstance().getFeedRepository()
                .unlikePost(postId, resourceType, unlikeResult)
        }
    }

    fun starPost(post: InfoStreamListItem) {
        if (starResult.value?.status == ResultState.LOADING) return
        pendingStarItem = post

        val postId = post.postId
        if (postId != null) {
            AppRepositories.getInstance().getStarRepository()
                .star(ResourceType.POST.key, postId, "index_flow", starResult)
        }
        PingbackClient.getInstance().sendItemMark("flow", postId, postId)
    }

    fun unstarPost(post: InfoStreamListItem) {
        if (unstarResult.value?.status == ResultState.LOADING) return
        pendingUnstarItem = post

        // Unstarring is keyed by primaryKey, not postId; a null key skips the request, but the
        // unmark pingback below still goes out.
        val key = post.primaryKey
        if (key != null) {
            AppRepositories.getInstance().getStarRepository().unstar(key, unstarResult)
        }
        PingbackClient.getInstance().sendItemUnmark("flow", post.postId, post.postId)
    }

    fun unstarVoice(voice: VoiceItem, firstScript: String?) {
        if (unstarResult.value?.status == ResultState.LOADING) return
        pendingUnstarItem = voice

        val key = voice.primaryKey
        if (key != null) {
            AppRepositories.getInstance().getStarRepository().unstar(key, unstarResult)
        }
        PingbackClient.getInstance()
            .sendItemUnmark("voice", firstScript, voice.voiceId.toString())
    }

    fun starVoice(voice: VoiceItem, firstScript: String?, postId: String?) {
        if (starResult.value?.status == ResultState.LOADING) return
        pendingStarItem = voice

        val itemId = voice.voiceId
        // The extra payload is only attached when a script is given; a null firstScript gives a
        // null otherModel.
        val otherModel = if (firstScript != null) VoiceStarOtherModel(firstScript) else null
        // A null voiceCollectType falls back to ResourceType.VOICE.key.
        AppRepositories.getInstance().getStarRepository().star(
            voice.voiceCollectType ?: ResourceType.VOICE.key, itemId,
            "flow_post", starResult, otherModel
        )
        PingbackClient.getInstance().sendItemMark("voice", postId, itemId.toString())
    }

    fun toggleLike(post: InfoStreamListItem) {
        // Only isLike == 1 counts as liked, so 0 or null both lead to likePost.
        if (post.isLike == 1) {
            unlikePost(post)
        } else {
            likePost(post)
            // Sent whenever this branch runs, even if likePost returned early because a like was
            // still loading.
            PingbackClient.getInstance().sendItemLike(post.postId, "flow")
        }
    }

    fun toggleCollect(post: InfoStreamListItem) {
        if (post.collectStatus == 1) {
            unstarPost(post)
        } else {
            starPost(post)
        }
    }

    fun toggleVoiceCollect(voice: VoiceItem, owner: InfoStreamListItem) {
        // The owner post supplies the script and pingback arguments: its postId when unstarring,
        // and its datetime and postId when starring.
        if (voice.collectStatus == 1) {
            unstarVoice(voice, owner.postId)
        } else {
            starVoice(voice, owner.datetime, owner.postId)
        }
    }
}
