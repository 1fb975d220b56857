package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.a;
import com.google.gson.Gson;

import app.jsbridge.GameJsBridge;
import app.jsbridge.RewardJsBridge;
import app.view.drag.OnlineNumStore;

/**
 * The game page: the game's name over a WebView that loads the game's H5 page, with the game bridge
 * (GameJsBridge: scores, state, the user, the game token) and the ad bridge (RewardJsBridge: rewarded, banner
 * and interstitial ads, reports) added to the page as JavaScript objects. The ad calls load and show nothing
 * (no game ad network here).
 */
public class H5GameActivity extends Activity {

    /** The names the page reaches the bridges by. */
    public static final String GAME_JS_INTERFACE = "GameJsInterface";
    public static final String REWARD_JS_INTERFACE = "RewardVideoJsInterface";

    private static final String TAG = "gamesdk_H5Game";
    private static final String EXTRA_GAME_INFO = "ext_game_info";
    private static final String EXTRA_PAGE_NAME = "ext_page_name";

    private GameInfo gameInfo = new GameInfo();
    private String gameName;
    private String pageName = "";
    private boolean gameLoaded;
    private TextView nameView;
    private WebView webView;

    public static void launch(Context context, GameInfo gameInfo, a.a_2 report) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_GAME_INFO, new Gson().toJson(gameInfo));
        if (report != null) {
            intent.putExtra(EXTRA_PAGE_NAME, report.page);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void b(Context context, GameInfo gameInfo, a.a_2 report) {
        launch(context, gameInfo, report);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameInfo info = new Gson().fromJson(getIntent().getStringExtra(EXTRA_GAME_INFO), GameInfo.class);
        if (info != null) {
            gameInfo = info;
        }
        gameName = gameInfo.getName();
        String page = getIntent().getStringExtra(EXTRA_PAGE_NAME);
        if (page != null) {
            pageName = page;
        }
        nameView = new TextView(this);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(gameName);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new GameJsBridge(this).new JsApi(), GAME_JS_INTERFACE);
        webView.addJavascriptInterface(new RewardJsBridge(this).new RewardJsApi(), REWARD_JS_INTERFACE);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        screen.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(screen);
        // The page asks for this time (getStartupTimestamp) by the game's name.
        if (!TextUtils.isEmpty(gameName)) {
            OnlineNumStore.setLong("startup_time_game_" + gameName, System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(gameInfo.getGameUrl())) {
            webView.loadUrl(gameInfo.getGameUrl());
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public String getGameId() {
        return gameInfo.getGameId();
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    // The game's type tags, comma-separated.
    public String getGameTag() {
        return gameInfo.getTypeTagList() == null ? "" : TextUtils.join(",", gameInfo.getTypeTagList());
    }

    public int getGameType() {
        return gameInfo.getType();
    }

    // The page the game was opened from (the click report's page), "" when launched without a report.
    public String getPageName() {
        return pageName;
    }

    // True once the page has told its game name (onGameNameSet).
    public boolean isGameLoaded() {
        return gameLoaded;
    }

    public boolean shouldReportLoad() {
        return !TextUtils.isEmpty(getGameId());
    }

    // No X5 (TBS) kernel here.
    public boolean isTbsEnabled() {
        return false;
    }

    public void onGameNameSet() {
        gameLoaded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nameView != null) {
                    nameView.setText(gameName);
                }
            }
        });
    }

    public void loadBannerAd() {
        Log.d(TAG, "loadBannerAd: no ad loaded");
    }

    public void showBanner() {
        Log.d(TAG, "showBanner: no banner loaded");
    }

    public void hideBanner() {
        Log.d(TAG, "hideBanner: no banner shown");
    }

    public void loadInteractionAd() {
        Log.d(TAG, "loadInteractionAd: no ad loaded");
    }

    public void showInteractionAd() {
        Log.d(TAG, "showInteractionAd: no ad loaded");
    }

    public void showRewardVideo() {
        Log.d(TAG, "showRewardVideo: no video loaded");
    }

    // No reward video is ever shown.
    public boolean isRewardVideoShowing() {
        return false;
    }

    // After the permission page: go on to the reward video, as the bridge does when permissions are there.
    public void onPermissionResult() {
        if (!isRewardVideoShowing()) {
            showRewardVideo();
        }
    }
}
