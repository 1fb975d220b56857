/*
 * Configures the game SDK and launches games. init must run first: it checks the app id and host,
 * publishes them into AppContext with a wrapped context, the image loader and user options, and
 * hands InitTask to TaskRunner. Only then does it set initialized and start the stats and TBS
 * services. initAccount does nothing until initialized is set; after that it logs in, refreshes
 * the token and fetches game, tab, ad and quit-recommend data. Game lists and tabs are read
 * cache-first through DataCache with a local fallback, and startGame opens H5GameActivity after
 * syncing account data.
 */
package cmgame.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import app.account.AccountManager;
import app.account.GameDataManager;
import app.gamelist.GameConfig;
import app.gamelist.GameDataLoader;
import game.sdk.core.listener.SdkListener;
import app.view.drag.AppContext;
import game.sdk.core.util.InitTask;
import game.sdk.core.util.TaskRunner;
import app.view.drag.TbsInfo;
import game.sdk.core.util.TextFormatUtil;

import java.util.List;

/**
 * Game SDK entry.
 */
public final class GameSdk {

    public static final GameSdk instance = new GameSdk();
    public static final GameSdk INSTANCE = instance;

    public static SdkListener sdkListener;
    /**
     * Built during class initialization from instance, which is declared just above; if this field
     * were moved above instance, createAppInfo would be called on null. init later replaces it
     * with the caller's config.
     */
    public static GameConfig appInfo = instance.createAppInfo();

    /**
     * Set only after init's checks and setup have run; while it is false, initAccount logs an
     * error and returns.
     */
    public static boolean initialized = false;

    /**
     * Default config with empty user and ad id holders, so getAppInfo is non-null before init.
     */
    public GameConfig createAppInfo() {
        GameConfig systemTypes = new GameConfig();
        systemTypes.setUserInfo(new GameConfig.UserInfo2());
        systemTypes.setTtInfo(new GameConfig.AdIds());
        return systemTypes;
    }

    public void initAccount() {
        if (!initialized) {
            Log.e("gamesdk_start", "please call[init Account] after init");
            return;
        }

        Log.i("gamesdk_start", "initCmGameAccount");
        AccountManager.INSTANCE.loginIfNeeded();
        AccountManager.INSTANCE.refreshToken();
        initAccountData();
    }

    public void initAccountData() {
        GameDataManager.INSTANCE.fetchGameInfo();
        GameDataManager.INSTANCE.fetchClassifyTabs();
        // Reads appInfo, so before init these fetches get whatever the default config holds.
        GameDataManager.INSTANCE.fetchAdConfig(appInfo.getAppId(), appInfo.getDefaultGameList());
        GameDataManager.fetchQuitRecommendInfo(appInfo.getAppId(), appInfo.getDefaultGameList());
    }

    public void initSdkServices() {
        TbsInfo.init(AppContext.getContext());
    }

    public GameConfig getAppInfo() {
        return appInfo;
    }

    /**
     * Returns game classify tab info list.
     */
    @Nullable
    public List<CmGameClassifyTabInfo> getClassifyTabs() {
        CmGameClassifyTabsInfo cache = DataCache.instance.getClassifyTabs();
        // A cache hit returns at once. On a miss the local tabs are loaded, cached and read back,
        // so a null or empty local result yields null because cacheClassifyTabs drops it.
        if (cache != null && cache.getTabs() != null) {
            return cache.getTabs();
        }

        CmGameClassifyTabsInfo tabsInfo = GameDataLoader.INSTANCE.loadClassifyTabs();
        DataCache.instance.cacheClassifyTabs(tabsInfo);
        CmGameClassifyTabsInfo tabs = DataCache.instance.getClassifyTabs();
        return tabs != null ? tabs.getTabs() : null;
    }

    /**
     * Returns game list (may be from memory cache).
     */
    @Nullable
    public List<GameInfo> getGameList() {
        CmGameSdkInfo cache = DataCache.instance.getSdkInfo();
        if (cache != null && cache.getGameList() != null) {
            return cache.getGameList();
        }

        // Same miss path as getClassifyTabs: an empty local game list is not cached, so the method
        // returns null in that case.
        CmGameSdkInfo sdkInfo = GameDataLoader.INSTANCE.getGameSdkInfo();
        DataCache.instance.cacheSdkInfo(sdkInfo);
        CmGameSdkInfo sdk = DataCache.instance.getSdkInfo();
        return sdk != null ? sdk.getGameList() : null;
    }

    public String getVersion() {
        return "1.1.5_20190902161657_ADMIN";
    }

    /**
     * Returns sdk listener.
     */
    public SdkListener getSdkListener() {
        return sdkListener;
    }

    /**
     * Start game by gameId.
     */
    public void startGameById(@NonNull String gameId) {
        GameInfo gameInfo = findGame(gameId);
        if (gameInfo != null) {
            startGame(gameInfo);
        } else {
            // An unknown id is a hard failure rather than a no-op; callers unsure of the id should
            // check findGame first.
            throw new IllegalStateException("game[" + gameId + "] not found");
        }
    }

    /**
     * init with application.
     *
     * @param cmGameAppInfo config to init
     */
    public void init(@NonNull Application app, @NonNull GameConfig cmGameAppInfo,
                     @NonNull ImageLoader imageLoader, boolean isInternational) {
        // Both checks run before any shared state is touched, so a rejected config leaves the SDK
        // uninitialized.
        if (TextUtils.isEmpty(cmGameAppInfo.getAppId())) {
            throw new IllegalArgumentException("you must supply app_id");
        }
        if (TextUtils.isEmpty(cmGameAppInfo.getAppHost())) {
            throw new IllegalArgumentException("you must supply base url");
        }

        Log.i("gamesdk_start", "initCmGameSdk");

        AppContextWrapper context = new AppContextWrapper(app, app);

        cmGameAppInfo.setAppId(TextFormatUtil.clearTail(cmGameAppInfo.getAppId(),
                new char[] {}));
        AppContext.setAppId(cmGameAppInfo.getAppId());

        cmGameAppInfo.setAppHost(TextFormatUtil.clearTail(cmGameAppInfo.getAppHost(),
                new char[] {}));
        AppContext.setAppHost(cmGameAppInfo.getAppHost());
        AppContext.setContext(context);
        AppContext.setDebug(isInternational);
        AppContext.setMute(cmGameAppInfo.getMute());
        AppContext.setQuitGameConfirm(cmGameAppInfo.getQuitGameConfirm());
        AppContext.setApplication(app);
        AppContext.setImageLoader(imageLoader);

        TaskRunner.execute(new InitTask(context));

        // The caller's config replaces the default only after its id and host have been trimmed
        // and published to AppContext.
        GameSdk.appInfo = cmGameAppInfo;
        initialized = true;

        StatsReporter.init(app);

        initSdkServices();
    }

    /**
     * Set game click callback.
     */
    public void setAppCallback(@NonNull GameClickCallback appCallback) {
        AppContext.setAppCallback(appCallback);
    }

    public void setPlayTimeCallback(PlayTimeCallback callback) {
        AppContext.setPlayTimeCallback(callback);
    }

    /**
     * Find game by game id.
     * @param gameId game id.
     * @return GameInfo object.
     */
    @Nullable
    public GameInfo findGame(String gameId) {
        // Linear scan for an exact id match; it may trigger a local load through getGameList.
        List<GameInfo> gameInfoList = getGameList();
        if (gameInfoList != null) {
            for (GameInfo game : gameInfoList) {
                if (TextUtils.equals(gameId, game.getGameId())) {
                    return game;
                }
            }
        }

        return null;
    }

    /**
     * Start game.
     */
    public void startGame(@NonNull GameInfo gameInfo) {
        // Both values are set by init, so calling this before init throws.
        if (AppContext.getContext() == null
                || AppContext.getApplication() == null) {
            throw new IllegalStateException("initCmGameSdk failed, check");
        }
        // Account sync and token refresh run before the launch, and the activity is started from
        // the Application context.
        AccountManager.INSTANCE.syncUserData();
        AccountManager.INSTANCE.refreshToken();
        H5GameActivity.launch(AppContext.getApplication(), gameInfo, null);
    }
}
