/*
 * Turns an RxJava Observer into two callbacks, onSuccess and onFail, which subclasses implement.
 * Stream errors and BaseData responses with an error status go to onFail; plain values and
 * accepted responses go to onSuccess.
 */
package com.priredor.kkadvertise.repository

import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.repository.def.BaseData
import com.priredor.kkadvertise.utils.Util

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

abstract class BaseWebObserver<T> : Observer<T> {

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // A failed host lookup is reported with the app's error_network string; any other error
        // passes its message, which may be null, and the default code 0.
        if (e is UnknownHostException) {
            onFail(
                Util.appContext()
                    .getString(R.string.error_network)
            )
        } else {
            onFail(e.message)
        }
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(data: T & Any) {
        dealServerError(data)
    }

    private fun dealServerError(data: T) {
        if (data is BaseData<*>) {
            val code = data.meta.status
            // Only statuses 100 to 399 reach onSuccess; any other status goes to onFail with its code.
            if (100 <= code && 399 >= code) {
                onSuccess(data)
            } else {
                onFail(null, code)
            }
        } else {
            onSuccess(data)
        }
    }

    override fun onComplete() {

    }

    abstract fun onSuccess(data: T)

    abstract fun onFail(msg: String?, code: Int = 0)


    /**
     * Prefixes domain to url with no separator, e.g. domain "cdn" and url "/a.png" give
     * "cdn/a.png"; a null or empty url gives "", and a null or empty domain returns url unchanged.
     */
    fun fillUrlWithDomain(url: String?, domain: String?): String {
        var urlFinal = if (url == null || url.isEmpty()) "" else url
        if (!(domain == null || domain.isEmpty()) && !url.isNullOrEmpty()) {
            urlFinal = StringBuilder(domain).append(urlFinal).toString()
        }
        return urlFinal
    }
}
