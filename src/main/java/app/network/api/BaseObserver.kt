/*
 * Adapts an RxJava Observer so subclasses only implement onSuccess and onFail. Each emitted item
 * goes through dealServerError, which turns a BaseData with an out-of-range meta status into a
 * failure. Stream errors are mapped to a failure message as well.
 */
package app.network.api

import app.common.AppUtils
import app.config.AppConfig
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.BaseData
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException

abstract class BaseObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    private fun dealServerError(o: T) {
        if(o is BaseData<*>) {
            val status = o.meta.status
            // Status 99 or 400 fails, while 100 and 399 pass. A failing status listed in
            // CHANNEL_IDS also clears all repositories before onFail runs.
            if (100 > status || 399 < status) {
                if(AppConfig.ChannelIds.CHANNEL_IDS.contains(status)) {
                    AppRepositories.getInstance().clearAllAndNotify()
                }
                onFail(o.meta.msg ?: AppUtils.getAppContext().getString(R.string.server_error), status)
            } else {
                onSuccess(o)
            }
        } else {
            onSuccess(o)
        }
    }


    abstract fun onSuccess(data: T) : Unit
    abstract fun onFail(msg: String?, code: Int = 0) : Unit

    /**
     * The domain is prefixed only when both values are non-empty. A null url yields an empty
     * string.
     */
    fun fillUrlWithDomain(url: String?, domain: String?) : String {
        val result = url ?: ""
        return if(result.isNotEmpty() && !domain.isNullOrEmpty()) {
            domain + result
        } else {
            result
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // An unresolvable host gets the localized page-load message instead of the exception text.
        if(e is UnknownHostException){
            onFail(AppUtils.getAppContext().getString(R.string.load_page_error))
        }else{
            onFail(e.message)
        }
    }

    override fun onNext(o: T & Any) {
        dealServerError(o)
    }

    override fun onComplete() {}

}
