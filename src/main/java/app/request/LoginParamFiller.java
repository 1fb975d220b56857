/*
 * Copies the logged-in user's token and uid from the search repository's login LiveData into a
 * ParamsBuilder. It reads the LiveData's current value synchronously instead of observing it, so
 * it sees only what has already been posted.
 */
package app.request;

import android.text.TextUtils;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.login.LoginInfo;

public class LoginParamFiller {
    /**
     * Returns true whether or not anything was added.
     */
    public static boolean addTokenParams(ParamsBuilder paramsBuilder) {
        String token = null;
        String uid = null;
        Resource2<LoginInfo> login = AppRepositories.getInstance().getSearchRepository().getLoginLiveData().getValue();
        if (login != null && login.data != null) {
            token = login.data.getToken();
            uid = login.data.getUid();
        }
        // Token and uid are added together or not at all; if either is null or empty, the builder
        // is left unchanged.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            paramsBuilder.addParam("token", token);
            paramsBuilder.addParam("uid", uid);
        }
        return true;
    }

    public static boolean addUidParams(ParamsBuilder paramsBuilder) {
        String uid = null;
        Resource2<LoginInfo> login = AppRepositories.getInstance().getSearchRepository().getLoginLiveData().getValue();
        if (login != null && login.data != null) {
            uid = login.data.getUid();
        }
        if (!TextUtils.isEmpty(uid)) {
            paramsBuilder.addParam("uid", uid);
        }
        return true;
    }
}
