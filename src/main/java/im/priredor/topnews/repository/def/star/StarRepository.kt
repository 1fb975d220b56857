/*
 * Wraps the collection endpoints of NetworkApi. Read calls either return the Observable for the
 * caller to subscribe to, or push the result into an optional LiveData. Each write call (star,
 * unstar, import, change type, set top) follows the same steps: it returns early while the given
 * LiveData is LOADING, marks it loading, runs the request on the io scheduler, and handles the
 * reply on the main thread in a LiveDataResultCallback subclass. The single-item overloads of star
 * and unstar wrap their input in an array or list and delegate to the bulk version, so the same
 * guard applies to them.
 */
package im.priredor.topnews.repository.def.star

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.result.showToast
import app.result.showToastResource
import app.core.base.network.NetworkApi
import app.network.api.LiveDataResultCallback
import app.network.api.Resource2
import app.network.api.ResultState
import app.settings.keys.CacheManager
import app.settings.keys.SettingKey
import com.google.gson.Gson
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.BaseData
import io.reactivex.Observable

/**
 * 资源收藏
 */
class StarRepository(private val webService: NetworkApi) {

    /**
     * Returns the Observable without subscribing, so the caller chooses the threads and starts the
     * request.
     */
    fun getCollectList(
        type: String,
        startPk: String? = null,
        pageCount: Int = 20
    ): Observable<BaseData<CollectData>> =
        webService.getCollectPage(type, startPk, pageCount)

    //获取收藏类型
    fun getResourceCate(): Observable<BaseData<List<ResourceCate>>> {
        return webService.resourceCategories
    }

    /**
     * 收藏
     */
    fun star(
        type: String,
        list: List<StarRequestModel>,
        data: MutableLiveData<Resource2<List<StarResponseModel>?>>? = null
    ) {
        // When a LiveData is passed and is already LOADING, the call is dropped, which stops
        // duplicate requests from repeated taps. With data null there is no guard, so every call
        // is sent.
        if (data != null && data.value?.status == ResultState.LOADING) {
            return
        }
        // Setting loading before the request is what lets the guard above reject calls until the
        // callback replaces this value.
        data?.value = Resource2.loading(null)

        // The whole list is sent as one JSON string that Gson builds from the StarRequestModel
        // objects.
        webService.uploadCollection(type, Gson().toJson(list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : LiveDataResultCallback<List<StarResponseModel>>(data) {
                    override fun onSuccess(t: BaseData<List<StarResponseModel>>) {
                        // A reply that arrives but has meta.status other than 200 is routed to
                        // onFail with the server message and code, so no toast is shown.
                        if (t.meta.status == 200) {
                            super.onSuccess(t)
                            // The FIRST_STAR cache value is a string. Kotlin's toBoolean is true
                            // only for "true", ignoring case. The first success writes "false" and
                            // shows the first-star toast. Later successes, or a missing key, show
                            // the ordinary toast.
                            val key = SettingKey.FIRST_STAR
                            val value = CacheManager.getInstance().get(key)
                            if (value?.toBoolean() == true) {
                                CacheManager.getInstance().put(key, false.toString())
                                showToastResource(R.string.toast_star_first)
                            } else {
                                showToastResource(R.string.toast_star)
                            }
                        } else {
                            super.onFail(t.meta.msg, t.meta.status)
                        }
                    }
                })
    }

    /**
     * Wraps one item into a one-element list and delegates, so the LOADING guard and the toasts
     * are shared.
     */
    fun star(
        type: String, id: Any, origin: String, data: MutableLiveData<Resource2<List<StarResponseModel>?>>? = null,
        text: Any? = null
    ) {
        val starRequestModel = StarRequestModel(type, id, origin, text)
        val request = ArrayList<StarRequestModel>()
        request.add(starRequestModel)
        star(type, request, data)
    }

    fun unstar(
        ids: Array<String>,
        data: MutableLiveData<Resource2<Any?>>? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        if (data != null && data.value?.status == ResultState.LOADING) {
            return
        }
        data?.value = Resource2.loading(null)

        // Each id becomes one UnstarRequestModel, kept in the same order as ids.
        val request = Array(ids.size) { UnstarRequestModel(ids[it]) }

        webService.unstarItems(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : LiveDataResultCallback<Any?>(data) {
                    override fun onSuccess(t: BaseData<Any?>) {
                        if (t.meta.status == 200) {
                            super.onSuccess(t)
                            val content = AppUtils.getAppContext().getString(R.string.collect_canceled)
                            showToast(content)
                            // The callback runs only on status 200, after the LiveData update and
                            // the toast.
                            onSuccess?.invoke()
                        } else {
                            super.onFail(t.meta.msg, t.meta.status)
                            // The server message is shown when it is non-empty. A null or empty
                            // message falls back to the generic cancel-failed string.
                            if (!TextUtils.isEmpty(t.meta.msg)) {
                                showToast(t.meta.msg)
                            } else {
                                val content = AppUtils.getAppContext().getString(R.string.collect_cancel_failed)
                                showToast(content)
                            }
                        }
                    }
                })
    }

    fun unstar(
        id: String,
        data: MutableLiveData<Resource2<Any?>>? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // For example, "a1" becomes ["a1"] before delegating.
        val request = arrayOf(id)
        unstar(request, data, onSuccess)
    }

    /**
     * 取消收藏
     */
    fun unstar(
        list: List<CollectModel>,
        data: MutableLiveData<Resource2<Any?>>? = null,
        onSuccess: (() -> Unit)? = null
    ) {

        // An item without otsInfo or primaryKey is sent as an empty-string id, so the array always
        // has the same length as list.
        val ids = Array(list.size) { list[it].otsInfo?.primaryKey ?: "" }

        unstar(ids, data, onSuccess)
    }

    fun getStarCount(type: String, data: MutableLiveData<Resource2<Int?>>? = null) {
        if (data != null && data.value?.status == ResultState.LOADING) {
            return
        }
        data?.value = Resource2.loading(null)

        // There is no override here: the base callback handles the reply, and no meta.status check
        // is made in this method.
        webService.getCollectCount(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LiveDataResultCallback(data))
    }

    /**
     * Calls a different endpoint than the paged getCollectList above, and takes no page size.
     */
    fun getCollectList(type: String, startPk: String? = null): Observable<BaseData<CollectData>> {
        return webService.getCollectList(type, startPk)
    }

    fun importImages(
        type: String, originType: String, list: List<UploadImage>,
        data: MutableLiveData<Resource2<List<CollectModel>?>>? = null
    ) {
        if (data != null && data.value?.status == ResultState.LOADING) {
            return
        }
        data?.value = Resource2.loading(null)
        val gson = Gson()
        // The UploadImage list is serialized as the request body string.
        val requestBody = gson.toJson(list)
        webService.importCollects(type, originType, requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : LiveDataResultCallback<List<CollectModel>>(data) {
                    override fun onSuccess(t: BaseData<List<CollectModel>>) {
                        if (t.meta.status == 200) {
                            // Each returned item is tagged with the requested type, and its img,
                            // thumb and thumbnailUrl are passed through fillUrlWithDomain with the
                            // response domain before the list is published.
                            val collectList = t.data
                            collectList.forEach {
                                it.collectType = type
                                it.imgInfo?.img = fillUrlWithDomain(it.imgInfo?.img, t.domain)
                                it.imgInfo?.thumb = fillUrlWithDomain(it.imgInfo?.thumb, t.domain)
                                it.imgInfo?.thumbnailUrl =
                                        fillUrlWithDomain(it.imgInfo?.thumbnailUrl, t.domain)
                            }
                            // Writes successBare directly to the base class liveData instead of
                            // calling super.onSuccess, so the modified list is what observers see.
                            liveData?.value = Resource2.successBare(collectList)
                        } else {
                            // Only the message is passed on a non-200 status.
                            onFail(t.meta.msg)
                        }
                    }
                })
    }

    /**
     * 变更收藏类型
     */
    fun changeCollectType(
            type: ResourceType,
            list: List<CollectModel>,
            data: MutableLiveData<Resource2<Any?>>? = null
    ) {
        if (data != null && data.value?.status == ResultState.LOADING) return
        data?.value = Resource2.loading(null)

        val length = list.size
        // Rows use the same empty-string fallback for a missing primary key as unstar, and each
        // row carries type.key.
        val request = Array(length) {
            ChangeCollectTypeRequestModel(list[it].otsInfo?.primaryKey ?: "", type.key)
        }

        webService.changeCollectType(type.key, request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : LiveDataResultCallback<Any?>(data) {
                    override fun onSuccess(t: BaseData<Any?>) {
                        // super.onSuccess runs for any reply here. After it, type.title is
                        // formatted into the changed_collect_type_to string and shown as a toast.
                        super.onSuccess(t)
                        val typeName = String.format(
                                AppUtils.getAppContext().getString(R.string.changed_collect_type_to),
                                type.title
                        )
                        showToast(typeName)
                    }
                })
    }

    //置顶收藏项
    fun setAsTop(
            list: List<CollectModel>,
            data: MutableLiveData<Resource2<Any?>>? = null
    ) {
        if (data != null && data.value?.status == ResultState.LOADING) {
            return
        }
        data?.value = Resource2.loading(null)

        val length = list.size
        // Builds one UnstarRequestModel per item from its primary key, with an empty string when
        // the key is missing.
        val request = Array(length) {
            UnstarRequestModel(list[it].otsInfo?.primaryKey ?: "")
        }

        webService.unstar(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LiveDataResultCallback(data))
    }
}
