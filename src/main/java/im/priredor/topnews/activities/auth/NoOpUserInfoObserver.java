/*
 * An observer for user-info updates that returns without acting for null and for every status, so
 * registering it has no visible effect. INSTANCE is the shared copy that UserInfoObserverFactory
 * hands out.
 */
package im.priredor.topnews.activities.auth;

import androidx.lifecycle.Observer;

import app.network.api.Resource2;

import im.priredor.topnews.repository.def.login.UserInfo;

public final class NoOpUserInfoObserver<T> implements Observer<Resource2<UserInfo>> {
    @Override
    public final void onChanged(Resource2<UserInfo> it) {
        if (it != null) {
            switch(it.status) {
                case LOADING:
                case SUCCESS:
                case ERROR: return;
            }
        }

    }

    public static final NoOpUserInfoObserver<Object> INSTANCE = new NoOpUserInfoObserver<>();
}
