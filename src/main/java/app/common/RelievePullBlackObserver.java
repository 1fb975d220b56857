/*
 * Shows a toast for the result of removing a user from the blacklist: a confirmation on success,
 * otherwise the error message or a generic unknown-error text.
 */
package app.common;

import androidx.lifecycle.Observer;

import app.result.CommonUtilKt;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.R;
import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

public final class RelievePullBlackObserver<T> implements Observer<Resource2<FollowResponseModel>> {
    /**
     * Stateless, so a single instance is attached to each request's LiveData.
     */
    public static final RelievePullBlackObserver INSTANCE = new RelievePullBlackObserver();

    @Override
    public final void onChanged(Resource2<FollowResponseModel> resource) {
        if ((resource != null ? resource.status : null) == ResultState.SUCCESS) {
            CommonUtilKt.showToastResource(R.string.black_relived);
        } else if ((resource != null ? resource.status : null) == ResultState.ERROR) {
            String str = null;
            // Reaching this branch implies a non-null resource; a missing message falls back to
            // the unknown-error string.
            if (resource.message != null) {
                str = resource.message;
            } else {
                str = PrireDorApp.getApp().getString(R.string.unknown_error);
            }
            CommonUtilKt.showToast(str);
        }
    }
}
