/*
 * Exposes ad control and event reporting to the game page through the JavascriptInterface methods
 * of RewardJsApi, forwarding most calls to the owning H5GameActivity. startRewardVideo checks the
 * network, then on the UI thread either requests permissions or shows the reward video. reportData
 * routes each event by a substring of its name to one of several reporters. Before sending, it
 * fills in query parameters the page left out and, for most event kinds, appends the x5 flag from
 * buildQuery.
 */
package app.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.PermissionRequestActivity;

import app.report.ErrorReporter;
import app.report.GameLoadReporter;
import app.report.GameTimeReporter;
import app.report.TbsReporter;
import app.report.WujinReporter;
import app.view.drag.AppContext;
import app.view.drag.NetworkUtil;
import app.view.drag.PermissionUtil;
import app.view.drag.TbsInfo;

/**
 * 激励视频
 */
public class RewardJsBridge {

    /**
     * Log tag shared by all RewardJsApi methods.
     */
    public static String TAG = "gamesdk_Reward";

    public class RewardJsApi {

        @JavascriptInterface
        public void startRewardVideo() {
            Log.d(TAG, "startRewardVideo");

            // Without a network only a toast is shown and nothing is posted to the UI thread.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.cmgame_sdk_net_error_text,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // JavaScript interface calls arrive on a WebView background thread, so the permission
            // check and the ad display are posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Missing permissions take priority: the video is not shown here, and the
                    // activity's onPermissionResult callback handles what follows.
                    if (!PermissionUtil.hasPermissions()) {
                        PermissionRequestActivity.requestPermissions(activity,
                                new PermissionRequestActivity.PermissionCallback() {
                                    @Override
                                    public void onResult() {
                                        activity.onPermissionResult();
                                    }
                                }, 1);
                    } else {
                        // Skips a second show while one is already on screen, so repeated page
                        // calls do not stack videos.
                        if (!activity.isRewardVideoShowing()) {
                            activity.showRewardVideo();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void setBannerAdId(String posId) {
            // posId is not used; the call only triggers the activity's banner load.
            Log.d(TAG, "setBannerAdId");
            activity.loadBannerAd();
        }

        @JavascriptInterface
        public void setInteractionPosId(String adId) {
            // adId is not used; the call only triggers the activity's interaction ad load.
            Log.d(TAG, "setInteractionPosId");
            activity.loadInteractionAd();
        }

        @JavascriptInterface
        public void setRewardVideoADId(String adId) {
            // Only logs; the id is not stored.
            Log.d(TAG, "setRewardVideoADId");
        }

        @JavascriptInterface
        public void setGameName(String gameName) {
            Log.d(TAG, "setGameName");
            // The name is set first, then the activity is notified.
            activity.setGameName(gameName);
            activity.onGameNameSet();
        }

        @JavascriptInterface
        public void showBanner() {
            Log.d(TAG, "showBanner");
            activity.showBanner();
        }

        @JavascriptInterface
        public void hideBanner() {
            Log.d(TAG, "hideBanner");
            activity.hideBanner();
        }

        @JavascriptInterface
        public void showInteractionAd() {
            Log.d(TAG, "showInteractionAd");
            activity.showInteractionAd();
        }

        @JavascriptInterface
        public void Log(String msg) {
            Log.d(TAG, "Log");
            // Writes the page's message to logcat under the reward tag.
            Log.d(TAG, msg);
        }

        @JavascriptInterface
        /**
         * 上报事件
         */
        public void reportData(String eventName, String querystring) {

            // A null or empty name or query drops the event.
            if (eventName == null || querystring == null || eventName.isEmpty() || querystring.isEmpty()) {
                return;
            }

            // Routing uses contains in this order and the first match wins, so a name holding both
            // _game_h5_wujin and _gametime goes only to WujinReporter; a name matching none is
            // dropped silently.
            if (eventName.contains("_game_h5_wujin")) {
                if (querystring != null) {
                    // A parameter counts as present if it follows an & or starts the string;
                    // otherwise it is appended. uptime2 is in whole seconds, e.g. 12345678 ms
                    // gives 12345.
                    if (!querystring.contains("&uptime2=") &&
                            !querystring.startsWith("uptime2=")) {
                        querystring += "&uptime2=" + System.currentTimeMillis() / 1000;
                    }
                    if (!querystring.contains("&network=") &&
                            !querystring.startsWith("network=")) {
                        querystring += "&network=" + NetworkUtil.getNetworkType(AppContext.getContext());
                    }
                    if (!querystring.contains("&game_ver=") &&
                            !querystring.startsWith("game_ver=")) {
                        // game_ver and sdk_ver are added with empty values.
                        querystring += "&game_ver=";
                    }
                    if (!querystring.contains("&sdk_ver=") &&
                            !querystring.startsWith("sdk_ver=")) {
                        querystring += "&sdk_ver=";
                    }
                    if (!querystring.contains("&game_type=") &&
                            !querystring.startsWith("game_type=")) {
                        querystring += "&game_type=";
                        querystring += activity.getGameType();
                    }

                    // Worked example with TBS off: a=1 becomes
                    // a=1&uptime2=<s>&network=<type>&game_ver=&sdk_ver=&game_type=<type>&x5=1.
                    querystring += buildQuery();

                    // 上报这个事件
                    WujinReporter reporter = new WujinReporter();
                    reporter.report(querystring);
                }
            } else if (eventName.contains("_gametime")) {
                if (querystring != null) {
                    // Unlike wujin events, no uptime2, sdk_ver or game_type is filled in here.
                    if (!querystring.contains("&network=") &&
                            !querystring.startsWith("network=")) {
                        querystring += "&network=" + NetworkUtil.getNetworkType(AppContext.getContext());
                    }
                    if (!querystring.contains("&game_ver=") &&
                            !querystring.startsWith("game_ver=")) {
                        querystring += "&game_ver=";
                    }

                    querystring += buildQuery();

                    // 上报这个事件
                    GameTimeReporter reporter = new GameTimeReporter();
                    reporter.report(querystring);
                }
            } else if (eventName.contains("_business_h5game_errmsg")) {
                if (querystring != null) {
                    // Error events get only uptime2 and network, and no x5 flag.
                    if (!querystring.contains("&uptime2=") &&
                            !querystring.startsWith("uptime2=")) {
                        querystring += "&uptime2=" + System.currentTimeMillis() / 1000;
                    }
                    if (!querystring.contains("&network=") &&
                            !querystring.startsWith("network=")) {
                        querystring += "&network=" + NetworkUtil.getNetworkType(AppContext.getContext());
                    }

                    // 上报这个事件
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.report(querystring);
                }
            } else if (eventName.contains("_tbs_info_report")) {
                if (querystring != null) {

                    // 判断是否有内核
                    int tbsVersion = 0;
                    String tbsPackageName = "";
                    if (activity.isTbsEnabled()) {
                        tbsVersion = TbsInfo.version;
                        tbsPackageName = TbsInfo.packageName;
                    }

                    // These three parameters are appended without checking whether the page
                    // already sent them.
                    querystring += "&version=1";
                    querystring += "&tbs_version=" + tbsVersion;
                    querystring += "&tbs_package=" + tbsPackageName;

                    // 上报这个事件
                    TbsReporter reporter = new TbsReporter();
                    reporter.report(querystring);
                }
            } else if (eventName.contains("_gameload")) {
                if (querystring != null) {
                    // Game-load events always get scene=0 plus the x5 flag, and GameLoadReporter
                    // is called statically.
                    querystring += "&scene=0";
                    querystring += buildQuery();

                    GameLoadReporter.report(querystring);
                }
            }

        }

        /**
         * Returns &x5=2 when the activity has TBS enabled and &x5=1 otherwise; appended to wujin,
         * gametime and gameload queries.
         */
        public final String buildQuery() {
            boolean hasTBS = activity.isTbsEnabled();
            int isTBSInitialized = hasTBS ? 2 : 1;
            return "&x5=" + isTBSInitialized;
        }

    }

    /**
     * Receives every forwarded call and supplies the game type and TBS state for reports.
     */
    public H5GameActivity activity;

    public RewardJsBridge(H5GameActivity activity) {
        this.activity = activity;
    }
}
