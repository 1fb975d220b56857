/*
 * Exposes device, account and load-timing data to a game page running in an H5GameActivity WebView
 * through the JavascriptInterface methods of the inner JsApi. The page reads the game token, uid,
 * anonymity flag, screen size and a saved startup timestamp, and pushes its best score and level
 * into OnlineNumStore. setState drives the shared PageTimer: "loading_begin" stamps a start time
 * and "loading_end" reports the elapsed load time. After that, lastGameName makes every later
 * state call for the same game return early.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.cmgame.activity.H5GameActivity;

import app.account.AccountManager;
import app.account.GameTokenManager;
import app.view.drag.OnlineNumStore;
import app.view.drag.TestModeChecker;

public class GameJsBridge {

    /**
     * html与手机交互接口的载体
     */
    public class JsApi {

        /**
         * Stores the page's best score under key js_setBestScore in OnlineNumStore; the value is
         * written as given, with no comparison against an earlier best here.
         */
        @JavascriptInterface
        public void setBestScore(int bestScore) {
            Log.d("gamesdk_JsInterface", "setBestScore");
            OnlineNumStore.putInt("js_setBestScore", bestScore);
        }

        /**
         * Same pattern as setBestScore, under key js_setBestLevel.
         */
        @JavascriptInterface
        public void setBestLevel(int bestLevel) {
            Log.d("gamesdk_JsInterface", "setBestLevel");
            OnlineNumStore.putInt("js_setBestLevel", bestLevel);
        }

        @JavascriptInterface
        public void setState(String state) {
            Log.d("gamesdk_JsInterface", "state:" + state);

            // 防止页面多次触发
            if (TextUtils.equals(lastGameName, activity.getGameName())) {
                return;
            }

            // Once loading_end has recorded the current game name, later states for that game
            // return early above. If both names are null, TextUtils.equals also treats them as
            // equal and the call is ignored. States other than the two cases fall through the
            // switch and do nothing.
            switch (state) {
                case "loading_begin":
                    // The start time stays in the shared PageTimer until loading_end consumes it.
                    pageTimer.setStartTime(System.currentTimeMillis()); // 记录开始时间
                    // 上报加载开始
                    if (activity.shouldReportLoad()) {
                        // The load-start event is sent only when the activity asks for it; the
                        // timer above is started either way.
                        GameLoadTracker.reportLoadStart(activity.getGameId(),
                                activity.getGameTag(), activity.isGameLoaded());
                    }
                    break;
                case "loading_end":
                    // Reports the time since loading_begin as a game_load page event, passing the
                    // game id as PageTimer's first argument; PageTimer does nothing if no start
                    // time was set.
                    pageTimer.reportPage(activity.getGameId(),
                            activity.getPageName(), "game_load", activity.isGameLoaded());
                    // Recording the name here arms the duplicate guard at the top for this game.
                    lastGameName = activity.getGameName();
                    break;
            }
        }

        // 返回value:string 游戏token字符串
        @JavascriptInterface
        public String getGameToken() {
            Log.d("gamesdk_JsInterface", "getGameToken");
            return GameTokenManager.getGameToken();
        }

        @JavascriptInterface
        public boolean isAnonymous() {
            // 仅当真正登录才返回false
            boolean result = !AccountManager.INSTANCE.hasToken();

            Log.d("gamesdk_JsInterface", "isAnonymous: " + result);
            return result;
        }

        @JavascriptInterface
        public void showToast(String text, boolean isLongToast) {
            Log.d("gamesdk_JsInterface", "showToast");
            if (isLongToast) {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        }

        // 返回value:boolean
        @JavascriptInterface
        public boolean isTestMode() {
            Log.d("gamesdk_JsInterface", "isTestMode");
            return TestModeChecker.isTestMode();
        }

        @JavascriptInterface
        public float getScreenHeightPixel() {
            Log.d("gamesdk_JsInterface", "getScreenHeightPixel");
            // Display height in pixels, widened from the int heightPixels to float;
            // getDisplayHeight returns the same value as an int.
            return activity.getResources().getDisplayMetrics().heightPixels;
        }

        @JavascriptInterface
        public float getScreenWidthPixel() {
            Log.d("gamesdk_JsInterface", "getScreenWidthPixel");
            return activity.getResources().getDisplayMetrics().widthPixels;
        }

        @JavascriptInterface
        public String getUserUid() {
            // Any exception from the account lookup yields an empty string instead of propagating
            // to the page.
            try {
                return Long.toString(AccountManager.INSTANCE.getUid2());
            } catch (Exception e) {

            }
            return "";
        }

        // 返回游戏进入时保存的时间戳
        @JavascriptInterface
        public long getStartupTimestamp() {
            Log.d("gamesdk_JsInterface", "getStartupTimestamp");
            // Without a game name there is no key to look up, so 0 is returned, the same as when
            // no timestamp was saved.
            if (TextUtils.isEmpty(activity.getGameName())) {
                return 0;
            }
            // The key is per game, e.g. game name snake reads startup_time_game_snake.
            return OnlineNumStore.getLong("startup_time_game_" + activity.getGameName(), 0L);
        }


        @JavascriptInterface
        public int getDisplayHeight() {
            Log.d("gamesdk_JsInterface", "getDisplayHeight");
            return activity.getResources().getDisplayMetrics().heightPixels;
        }

        @JavascriptInterface
        public int getDisplayWidth() {
            Log.d("gamesdk_JsInterface", "getDisplayWidth");
            return activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public H5GameActivity activity;
    /**
     * One timer per bridge, shared by all setState calls.
     */
    public PageTimer pageTimer;
    /**
     * Name of the game whose loading_end was last handled; null until the first one.
     */
    public String lastGameName;

    /**
     * The activity supplies game identity, reporting flags and the Context used for toasts and
     * display metrics.
     */
    public GameJsBridge(H5GameActivity activity) {
        this.activity = activity;
        pageTimer = new PageTimer();
    }
}
