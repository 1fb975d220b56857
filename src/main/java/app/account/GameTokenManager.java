/*
 * Keeps a game token for the signed-in account. getGameToken returns whatever token is stored, and
 * starts a background request for a new one when none is stored or the last successful fetch is
 * over an hour old. requestGameToken posts the account token and app id to the pay-token endpoint.
 * It stores the returned token and its expiry through OnlineNumStore, then stamps tokenSaveTime.
 * Each failed fetch goes through onRequestFailed to retryRequest, which sends the request again
 * while the shared retryCount is under three; both static fields live only in memory and are
 * shared by all callers.
 */
package app.account;

import android.text.TextUtils;
import android.util.Log;

import cmgame.sdk.report.ErrorReporter2;
import app.view.drag.BackgroundTaskRunner;
import app.view.drag.HttpClient;
import app.view.drag.JsonUtils;
import app.view.drag.OnlineNumStore;

import cmgame.sdk.GameSdk;

import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description game token manager
 */
public class GameTokenManager {
    //缓存时间
    public static long tokenSaveTime = 0;
    //请求重试的次数
    public static int retryCount = 0;

    /**
     * Returns at once and never waits for the network. With no account token it asks for login and
     * returns null; otherwise it returns the stored token, which may be null or stale, and any
     * fetch it starts only updates storage for a later call.
     */
    public static String getGameToken() {
        if (TextUtils.isEmpty(AccountManager.INSTANCE.getToken())) {
            AccountManager.INSTANCE.loginIfNeeded();
            return null;
        } else {
            // The key "cmcp" is the same channel id that requestGameToken asks for and looks up in
            // the response map.
            String gameToken = OnlineNumStore.getString("cmcp", null);
            long expire_time = OnlineNumStore.getLong("cmcp-expire-time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            long currentTimeSecs = currentTimeMillis / 1000;
            Log.d("gamesdk_token", "getGameToken isLogin: " + AccountManager.INSTANCE.hasToken() +
                    " hasGameToken: " + !TextUtils.isEmpty(gameToken) + " expireTime: " + expire_time + " curTimeSecs: " + currentTimeSecs);
            //如果没有game token,则重新请求，限制1小时以内不要重复请求
            if ((TextUtils.isEmpty(gameToken) || isTokenExpired())) {
                // This runs as a background task, so the gameToken returned below is still the old
                // stored value even when a refresh was started.
                requestGameToken();
            }
            return gameToken;
        }
    }

    /**
     * Expiry is judged from tokenSaveTime, the in-memory time of the last successful fetch, not
     * from the stored server expiry; after a fresh start it is 0, so the first check always
     * reports expired. Example: saved at 1,000,000 ms and checked at 4,600,001 ms, the gap of
     * 3,600,001 ms is over 3,600,000, so the token counts as expired.
     */
    public static boolean isTokenExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        return tokenSaveTime == 0 || (currentTimeMillis - tokenSaveTime > TimeUnit.HOURS.toMillis(1));
    }

    /**
     * A null bean is ignored, leaving the previous token and expiry in place; the expiry is stored
     * exactly as the server sent it.
     */
    public static void persistGameToken(GameTokenBean gameTokenBean) {
        if (gameTokenBean == null) return;
        OnlineNumStore.putString("cmcp", gameTokenBean.getGame_token());
        OnlineNumStore.putLong("cmcp-expire-time", gameTokenBean.getExpire_time());
    }

    public static void requestGameToken() {
        String savedGameToken = OnlineNumStore.getString("cmcp", "");
        long expire_time = OnlineNumStore.getLong("cmcp-expire-time", -1L);
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeSecs = currentTimeMillis / 1000;
        String token = AccountManager.INSTANCE.getToken();
        //根据过期时间计算出是免登游戏还是登陆游戏
        boolean isTempGameToken = (expire_time - TimeUnit.DAYS.toSeconds(30)) > currentTimeSecs;
        // Without an account token nothing is sent and no retry is scheduled; the method only
        // logs.
        if (android.text.TextUtils.isEmpty(token)) {
            Log.d("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: " + isTempGameToken + " hasSavedGameToken: " + !TextUtils.isEmpty(savedGameToken));
            return;
        }
        // isTemp is true only when the stored expiry, in seconds, is more than 30 days (2,592,000
        // s) ahead of now. Example: expiry 3,700,000 and now 1,000,000 give 1,108,000 > 1,000,000,
        // so true. The default of -1 for no stored expiry gives false. The final copy lets the
        // anonymous task read it.
        final boolean isTemp = isTempGameToken;
        //如果token 不为空，则直接调用远端接口
        BackgroundTaskRunner.execute(new BackgroundTaskRunner.Task() {
            @Override
            public void run() {
                TokenGetBean bean = new TokenGetBean();
                bean.setApp_id(GameSdk.INSTANCE.getAppInfo().getAppId());
                bean.setToken(token);
                // Only one channel is requested, and the same "cmcp" key is read back from the
                // response map.
                List<String> channels = new ArrayList<>();
                channels.add("cmcp");
                bean.setChannel_id(channels);
                String reqJson = JsonUtils.toJson(bean);
                String getTokenUrl = PayUrlConfig.INSTANCE.getPayTokenUrl();

                try {
                    Log.d("gamesdk_token", "getTokenUrl: " + getTokenUrl);
                    String body = HttpClient.post(getTokenUrl, null, reqJson);
                    // The body is parsed as a success envelope around a map from channel id to
                    // token bean.
                    ResponseBean<Map<String, GameTokenBean>> tokenBean = JsonUtils
                            .fromJson(new TypeToken<ResponseBean<Map<String, GameTokenBean>>>() {
                            }, body);
                    if (tokenBean != null && tokenBean.isSuccess()) {
                        Map<String, GameTokenBean> map = tokenBean.getData();
                        // A successful response with no data, or with no "cmcp" entry, is handled
                        // as a failure.
                        GameTokenBean gameTokenBean = map == null ? null : map.get("cmcp");
                        if (gameTokenBean != null) {
                            long expire_time = gameTokenBean.getExpire_time();
                            Log.d("gamesdk_token", "saveGameTokenToLocal isTempGameToken: " + isTemp + " expire_time: " + expire_time);
                            // The token is stored before tokenSaveTime is set, so isTokenExpired
                            // only turns false once the new value can be read.
                            saveGameToken(gameTokenBean);
                            setTokenSaveTime(System.currentTimeMillis());
                        } else {
                            Log.d("gamesdk_token", "initGameAccountInfo fail response: " + body);
                            // Each failure kind reports a different second argument: 2 here for
                            // missing data, 1 for an unsuccessful response, 3 for an exception.
                            new ErrorReporter2().report(3, 2, "请求到的数据为空");
                            onRequestFailed();
                        }
                    } else {
                        Log.d("gamesdk_token", "initGameAccountInfo fail2 response: " + body);
                        onRequestFailed();
                        new ErrorReporter2().report(3, 1, "请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                    onRequestFailed();
                    new ErrorReporter2().report(3, 3, "请求异常");
                }
            }

            @Override
            public String getName() {
                return "initGameAccountInfo";
            }
        });
    }

    /**
     * Makes sure a fresh game token is on its way: the same check as getGameToken, without using
     * the result.
     */
    public static void syncGameToken() {
        getGameToken();
    }

    public static void saveGameToken(GameTokenBean gameTokenBean) {
        persistGameToken(gameTokenBean);
    }

    /**
     * Every failure path in the request task comes through here.
     */
    public static void onRequestFailed() {
        retryRequest();
    }

    /**
     * With retryCount starting at 0, a fetch that keeps failing is sent four times: the first
     * attempt plus three retries. The fourth failure finds retryCount at 3, stops and sets it back
     * to 0. Only this stopping branch resets the counter, and every request in progress shares it.
     */
    public static void retryRequest() {
        if (retryCount < 3) {
            retryCount++; // 增加重试次数
            requestGameToken(); // 重新调用接口
        } else {
            // 重试次数已达上限，不再进行重试
            retryCount = 0;
        }
    }

    /**
     * Returns the value just stored.
     */
    public static long setTokenSaveTime(long time) {
        tokenSaveTime = time;
        return tokenSaveTime;
    }
}
