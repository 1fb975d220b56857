/*
 * Keeps the user's session in two places: the current UserInfoBean in memory, guarded by LOCK, and
 * stored copies of the token, user id and restore payload in OnlineNumStore. When no user is
 * loaded, reads fall back to the stored copies. loginIfNeeded picks auth login when a restore
 * payload can be resolved and tourist login otherwise, and refreshToken asks for a new token at
 * most once per calendar day. Requests go out as HappyHttp POSTs, and their results reach the
 * callback singletons. Those call back into updateLoginInfo, setToken or setRestorePayload, which
 * write both the in-memory and the stored copy.
 */
package app.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;

import cmgame.sdk.StringCallback;
import app.view.drag.AdStatistics;
import app.view.drag.AppContext;
import app.view.drag.OnlineNumStore;
import game.http.HappyHttp;
import game.http.HttpRequest;
import cmgame.sdk.game.http.ResponseParser;
import cmgame.sdk.game.http.api.ApiRequest;
import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountManager {

    /**
     * Log tag shared with the login and refresh callbacks in this package.
     */
    static final String TAG = "gamesdk_Request";

    /**
     * Preference key for the millisecond time of the last successful token refresh.
     * RefreshTokenSuccessCallback writes it and refreshToken reads it.
     */
    static final String KEY_LAST_REFRESH_TOKEN = "key_last_refresh_token";

    /**
     * Stored copy of the token, read by getToken2 whenever no user is loaded in memory.
     */
    @NotNull
    private static final String KEY_BIZ_TOKEN_CACHE = "key_biz_token_cache";

    @NotNull
    private static final String KEY_RESTORE_PAYLOAD_CACHE = "key_restore_payload_cache";

    /**
     * Set to true by updateLoginInfo on each accepted login.
     */
    @NotNull
    private static final String KEY_ACCOUNT_IS_LOGIN = "key_account_is_login";

    @NotNull
    private static final String KEY_USER_ID_CACHE = "key_user_id_cache";

    @NotNull
    public static final AccountManager INSTANCE = new AccountManager();

    /**
     * Read and replaced only under LOCK in this class; while it is null, the getters below answer
     * from the stored copies.
     */
    @Nullable
    public static UserInfoBean currentUser;

    /**
     * Fallback payload that resolveRestorePayload consults only when no payload is loaded or
     * stored; it is persisted on first use.
     */
    @Nullable
    public static String tmpRestorePayload;

    /**
     * Monitor guarding currentUser; updateLoginInfo holds it across the whole update, and the
     * nested setUserInfo call re-enters it, which Java monitors allow.
     */
    @NotNull
    public static final Object LOCK = new Object();

    private AccountManager() {
    }

    /**
     * Static forwarders the callback singletons use to reach the instance methods.
     */
    public static final void updateLoginInfoOn(AccountManager manager, LoginInfoBean loginInfo) {
        manager.updateLoginInfo(loginInfo);
    }

    public static final void setRestorePayloadOn(AccountManager manager, String restorePayload) {
        manager.setRestorePayload(restorePayload);
    }

    public static final void setTokenOn(AccountManager manager, String token) {
        manager.setToken(token);
    }

    /**
     * The account token, as getToken2 gives it: "" when logged out.
     */
    @NotNull
    public static String getToken() {
        return INSTANCE.getToken2();
    }

    public final void syncUserData() {
        GameTokenManager.syncGameToken();
    }

    @Nullable
    public final UserInfoBean getCurrentUser() {
        // Locking makes the reader see the reference most recently set under LOCK.
        synchronized (LOCK) {
            return currentUser;
        }
    }

    @NotNull
    public final ApiRequest<LoginInfoBean> createTouristLoginRequest() {
        // Unlike the refresh and auth builders, this one only wires the handlers and does not
        // send; requestTouristLogin sends it.
        final ApiRequest<LoginInfoBean> request =
                new ApiRequest<>(LoginInfoBean.class, new ResponseParser.Default());
        request.onSuccess(LoginSuccessCallback.INSTANCE);
        request.onError(TouristLoginErrorCallback.INSTANCE);
        return request;
    }

    @NotNull
    public final ApiRequest<RefreshTokenBean> createRefreshTokenRequest() {
        final ApiRequest<RefreshTokenBean> request =
                new ApiRequest<>(RefreshTokenBean.class, new ResponseParser.Default());
        // Sends at once and returns the request so the caller can attach its handlers, as
        // refreshToken does.
        final HttpRequest r = HappyHttp.INSTANCE.newPostRequest(true);
        r.setUrl(UrlConfig.INSTANCE.getRefreshTokenUrl());
        r.send(request);
        return request;
    }

    @NotNull
    public final ApiRequest<LoginInfoBean> createAuthLoginRequest() {
        final ApiRequest<LoginInfoBean> request =
                new ApiRequest<>(LoginInfoBean.class, new ResponseParser.Default());
        final HttpRequest r = HappyHttp.INSTANCE.newPostRequest(true);
        r.setUrl(UrlConfig.INSTANCE.getAuthLoginUrl());
        r.send(request);
        return request;
    }

    /**
     * 刷新token接口,每天刷新一次
     */
    public final void refreshToken() {
        //已登录
        if (hasToken()) {
            // A value of 0 means never refreshed. For example, a stored time from yesterday makes
            // isToday false, so a request goes out, while a time from earlier today skips it. Only
            // RefreshTokenSuccessCallback writes this time, so a failed or empty refresh is tried
            // again on the next call.
            long lastRefreshToken = OnlineNumStore.getLong(KEY_LAST_REFRESH_TOKEN,0L);
            //没有刷新过或者刷新的token不在同一天再次请求刷新接口
            if(lastRefreshToken <= 0L || !AdStatistics.INSTANCE.isToday(lastRefreshToken)) {
                Log.i(TAG, "开始刷新token");
                final ApiRequest<RefreshTokenBean> request = createRefreshTokenRequest();
                request.onSuccess(RefreshTokenSuccessCallback.INSTANCE);
                request.onError(RefreshTokenErrorCallback.INSTANCE);
            } else {
                Log.i(TAG,"今天刷新token已完成");
            }
            return;
        }
        //未登录
        Log.i(TAG,"未登录，不需要刷新token");
    }

    /**
     * 登录接口，两种情况一种是带有restorePayload的回传使用auth登录；否则使用免登录
     */
    public final void loginIfNeeded() {
        // Does nothing while a token exists. Auth login is chosen when resolveRestorePayload
        // yields a payload, and that call may also persist tmpRestorePayload.
        if (!hasToken()) {
            if (!TextUtils.isEmpty(resolveRestorePayload())) {
                authLogin();
            } else {
                ApiRequest<LoginInfoBean> request = createTouristLoginRequest();
                requestTouristLogin(request);
            }
        }
    }

    /**
     * restorePayload有值就走授权登录
     */
    public final void authLogin() {
        Log.i(TAG, "开始AuthLogin");
        final ApiRequest<LoginInfoBean> request = createAuthLoginRequest();
        request.onSuccess(AuthLoginSuccessCallback.INSTANCE);
        request.onError(AuthLoginErrorCallback.INSTANCE);
    }


    /**
     * Uses the loaded user's uid, else the stored uid, which is 0 if none was ever saved.
     */
    public final long getUid2() {
        UserInfoBean currentUser = getCurrentUser();
        return currentUser == null ? OnlineNumStore.getLong(KEY_USER_ID_CACHE,0L) : currentUser.getUid();
    }

    /**
     * Passing null makes the getters read the stored copies again.
     */
    public final void setUserInfo(@Nullable UserInfoBean user) {
        synchronized (LOCK) {
            currentUser = user;
            Unit unit = Unit.INSTANCE;
        }
    }

    @NotNull
    public final String getRestorePayload() {
        // The loaded user's payload wins over the stored one; the stored read is empty when
        // nothing was saved.
        UserInfoBean currentUser = getCurrentUser();
        if (currentUser != null) {
            return currentUser.getRestorePayLoad();
        } else {
            String string = OnlineNumStore.getString(KEY_RESTORE_PAYLOAD_CACHE,"");
            Intrinsics.checkNotNullExpressionValue(string, "PreferencesUtils.getStri…ESTORE_PAYLOAD_CACHE, \"\")");
            return string;
        }
    }

    /**
     * Updates the loaded user if there is one and always writes the stored copy, so both reads
     * give the same value afterwards.
     */
    public final void setRestorePayload(@NotNull String restorePayload) {
        UserInfoBean currentUser = getCurrentUser();
        if (currentUser != null) {
            currentUser.setRestorePayLoad(restorePayload);
        }
        OnlineNumStore.setString(KEY_RESTORE_PAYLOAD_CACHE,restorePayload);
    }

    @NotNull
    public final String getToken2() {
        // Same order as getRestorePayload: the in-memory token first, then the stored token, which
        // is empty when logged out.
        UserInfoBean currentUser = getCurrentUser();
        if (currentUser != null) {
            return currentUser.getToken();
        } else {
            String string = OnlineNumStore.getString(KEY_BIZ_TOKEN_CACHE,"");
            Intrinsics.checkNotNullExpressionValue(string, "PreferencesUtils.getStri…(KEY_BIZ_TOKEN_CACHE, \"\")");
            return string;
        }
    }

    /**
     * Being logged in means nothing more than a non-empty token from getToken2.
     */
    public final boolean hasToken() {
        return getToken2().length() > 0;
    }

    @NotNull
    public final String resolveRestorePayload() {
        // Resolution order: stored or loaded payload, then tmpRestorePayload, then empty. For
        // example, if the stored payload is empty and tmpRestorePayload is "abc", "abc" is saved
        // through setRestorePayload and returned, so the next call takes the first branch.
        Log.i(TAG, "getTruelyRestorePayload restorePayLoad: " + getRestorePayload() + " tmpRestorePayLoad: " + tmpRestorePayload);
        if (!TextUtils.isEmpty(getRestorePayload())) {
            return getRestorePayload();
        }
        String tmpPayload = tmpRestorePayload;
        if(!TextUtils.isEmpty(tmpPayload)) {
            // TextUtils.isEmpty is true for null, so this branch is not taken after the check
            // above.
            if (tmpPayload == null) {
                Intrinsics.throwNpe();
            }
            // Persisting here means a later getRestorePayload finds the value without the
            // temporary field.
            setRestorePayload(tmpPayload);
            return tmpRestorePayload;
        }
        return "";
    }

    /**
     * Writes the in-memory token if a user is loaded, and always the stored one.
     */
    public final void setToken(String token) {
        UserInfoBean currentUser = getCurrentUser();
        if (currentUser != null) {
            currentUser.setToken(token);
        }
        OnlineNumStore.setString(KEY_BIZ_TOKEN_CACHE,token);
    }

    public final void requestTouristLogin(ApiRequest<LoginInfoBean> request) {
        Log.d(TAG, "get tourist account");
        // The request passed in already carries its handlers from createTouristLoginRequest.
        HttpRequest r = HappyHttp.INSTANCE.newPostRequest(true);
        r.setUrl(UrlConfig.INSTANCE.getTouristLoginUrl());
        r.send(request);
    }

    public final void updateLoginInfo(LoginInfoBean loginInfo) {
        synchronized (LOCK) {
            // A login with an empty token is rejected: nothing is stored, and an error is logged
            // and reported instead.
            if (!(loginInfo.getUserInfo().getToken().length() == 0)) {
                // User, token, uid, payload and the login flag are all written while LOCK is held,
                // so a reader using LOCK sees the in-memory user update as a whole.
                INSTANCE.setUserInfo(loginInfo.getUserInfo());
                OnlineNumStore.setString(AccountManager.KEY_BIZ_TOKEN_CACHE,loginInfo.getUserInfo().getToken());
                OnlineNumStore.setLong(AccountManager.KEY_USER_ID_CACHE,loginInfo.getUserInfo().getUid());
                OnlineNumStore.setString(AccountManager.KEY_RESTORE_PAYLOAD_CACHE,loginInfo.getUserInfo().getRestorePayLoad());
                OnlineNumStore.setBoolean(AccountManager.KEY_ACCOUNT_IS_LOGIN,true);
                Log.i(TAG,"updateLoginInfo loginInfo: "+loginInfo.getUserInfo().getRestorePayLoad());
                //登录成功获取到restorePayload
                if(!TextUtils.isEmpty(loginInfo.getUserInfo().getRestorePayLoad())) {
                    StringCallback stringCallback = AppContext.getStringCallback();
                    if(stringCallback != null) {
                        stringCallback.onString(loginInfo.getUserInfo().getRestorePayLoad());
                    }
                }
                // Runs only after the new token is stored.
                GameTokenManager.requestGameToken();
                return;
            }
            Log.e(TAG, "更新用户数据，token为空");
            ErrorReporter2 reporter = new ErrorReporter2();
            reporter.report(1, 2, "请求到的数据为空");
        }
    }

}
