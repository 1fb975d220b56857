/*
 * Collects or uncollects image items through the star repository, and redirects to login when
 * needed. toggleCollect chooses star or unstar from the item's collectStatus. Each path writes
 * into its own LiveData and is skipped while that LiveData is LOADING. The item concerned and the
 * onFinish callback are stored, so observers can act on them when the result arrives.
 */
package app.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.showToast
import app.network.api.AppRepositories
import app.network.api.Resource2
import app.network.api.ResultState
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.star.StarRepository
import im.priredor.topnews.repository.def.star.StarResponseModel

class ImageCollectViewModel : ViewModel() {
    /**
     * Taken once from the singleton when the view model is built.
     */
    private val starRepository: StarRepository = AppRepositories.getInstance().starRepository

    val starListLiveData: MutableLiveData<Resource2<List<StarResponseModel>?>> = MutableLiveData()
    val resultLiveData: MutableLiveData<Resource2<Any?>> = MutableLiveData()

    var collectItem: ImageItem? = null
        private set
    var uncollectItem: ImageItem? = null
        private set
    var loginPendingItem: ImageItem? = null
        private set

    /**
     * A single slot shared by all three requests; each new request overwrites it, so only the
     * latest callback is kept. Nothing here invokes it.
     */
    var onFinish: (() -> Unit)? = null


    fun toggleCollect(item: ImageItem, extraData: ImageExtraData, onFinish: () -> Unit) {
        // Only an InfoStreamListItem owner gives a postId; otherwise null goes to the pingback.
        val postId = (extraData.imageOwner as? InfoStreamListItem)?.postId
        // status 1: already collected
        if (item.collectStatus == 1) {
            unstarItem(item, postId, onFinish)
        } else {
            starItem(item, postId, onFinish)
        }
    }

    fun starItem(data: ImageItem, postId: String?, onFinish: () -> Unit) {
        // Skips repeated taps while a star request is in flight.
        if (starListLiveData.value?.status == ResultState.LOADING) {
            return
        }
        // Recorded before the type, origin and id checks, so it is set even when no request is
        // sent.
        collectItem = data
        val type = data.collectType
        val typeSource = data.origin
        if (typeSource != null && type != null) {
            val typeId = data.id
            if (typeId != null) {
                starRepository.star(type, typeId, typeSource, starListLiveData)
                this.onFinish = onFinish
            }

            // Sent whenever type and origin are present, even if id is null and no star request
            // was made.
            PingbackClient.getInstance().sendItemMark(data.pbItemType, postId, data.id)
        }
    }

    fun unstarItem(data: ImageItem, postId: String?, onFinish: () -> Unit) {
        if (resultLiveData.value?.status == ResultState.LOADING) {
            return
        }
        uncollectItem = data
        val starDataId = data.primaryKey
        // Unstar is keyed by primaryKey, not by id.
        if (starDataId != null) {
            starRepository.unstar(starDataId, resultLiveData)
            this.onFinish = onFinish
        }

        // Sent whenever the loading guard passes, even if primaryKey is null and no request was
        // made.
        PingbackClient.getInstance().sendItemUnmark(data.pbItemType, postId, data.id)
    }

    fun requireLogin(activity: Activity, item: ImageItem, onFinish: (() -> Unit)?) {
        loginPendingItem = item
        showToast(activity.getString(R.string.please_login))
        // The login result returns to the activity with request code 4009, and loginPendingItem
        // keeps the item that triggered the login.
        LoginActivity.companion.startForResult(activity, 4009)
        this.onFinish = onFinish
    }
}
