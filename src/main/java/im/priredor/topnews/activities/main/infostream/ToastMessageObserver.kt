/*
 * Shows the report-result toast only when the resource is SUCCESS and its data is true. A null
 * resource, any other state, null data or false shows nothing. One shared instance is kept in the
 * companion object.
 */
package im.priredor.topnews.activities.main.infostream


import im.priredor.topnews.R
import androidx.lifecycle.Observer
import app.network.api.Resource2 as Resource
import app.network.api.ResultState
import app.result.showToastResource

class ToastMessageObserver : Observer<Resource<Boolean>> {

    override fun onChanged(resource: Resource<Boolean>?) {
        if (resource == null) {
            return
        }
        when (resource.status) {
            ResultState.SUCCESS -> {
                val data = resource.data
                if (data != null) {
                    if (data) {
                        showToastResource(R.string.report_result)
                    }
                }
            }
            else -> {
            }
        }
    }

    companion object {
        val instance: ToastMessageObserver = ToastMessageObserver()
    }

}
