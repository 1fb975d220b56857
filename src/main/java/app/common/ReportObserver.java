/*
 * Shows a toast for the outcome of a user report: success text, or on error the result's message
 * with a generic fallback.
 */
package app.common;

import androidx.lifecycle.Observer;

import app.result.CommonUtilKt;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.R;
import im.priredor.topnews.PrireDorApp;

public final class ReportObserver<T> implements Observer<Resource2<Boolean>> {
    public static final ReportObserver INSTANCE = new ReportObserver();

    @Override
    public final void onChanged(Resource2<Boolean> resource) {
        // Null resources and statuses other than SUCCESS or ERROR are ignored.
        if ((resource != null ? resource.status : null) == ResultState.SUCCESS) {
            CommonUtilKt.showToastResource(R.string.report_success);
        } else if ((resource != null ? resource.status : null) == ResultState.ERROR) {
            String str = null;
            // Only error results reach here, so the resource is non-null.
            if (resource.message != null) {
                str = resource.message;
            } else {
                str = PrireDorApp.getApp().getString(R.string.unknown_error);
            }
            CommonUtilKt.showToast(str);
        }
    }
}
