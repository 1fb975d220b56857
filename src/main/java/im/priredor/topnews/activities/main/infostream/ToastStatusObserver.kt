/*
 * Singleton observer for a report result. It shows the report_result toast only when the status is
 * SUCCESS and the data is exactly true. A null resource, null or false data, and every other
 * status do nothing.
 */
package im.priredor.topnews.activities.main.infostream


import im.priredor.topnews.R
import androidx.lifecycle.Observer

import app.network.api.Resource2 as Resource
import app.network.api.ResultState
import app.result.showToastResource

object ToastStatusObserver : Observer<Resource<Boolean>> {

    override fun onChanged(it: Resource<Boolean>?) {
        val status = it?.status
        if (status != null) {
            when (status) {
                ResultState.SUCCESS -> {
                    val b = it.data
                    if (b == true) {
                        showToastResource(R.string.report_result)
                    }
                }
                else -> {
                }
            }
        }
    }
}
