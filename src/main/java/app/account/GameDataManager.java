/*
 * Starts background fetches of SDK data through BackgroundTaskRunner and holds the endpoints and
 * log tag the task classes use. Game info and classify tabs come from the base URL's config
 * endpoints. The quit recommendation list and the ad config come from JSON files picked by app id
 * or a shared default path, after the URL is passed through HostSetting.url. Each fetch caches the
 * result in DataCache and writes a copy to the cache directory.
 */
package app.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.google.gson.Gson;

import cmgame.sdk.DataCache;
import app.config.HostSetting;
import app.view.drag.AppContext;
import app.view.drag.BackgroundTaskRunner;
import app.view.drag.FileStorage;
import app.view.drag.HttpClient;
import app.view.drag.PathUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

public final class GameDataManager {

    /**
     * Log tag shared by the task classes in this package.
     */
    static final String TAG_GAME_DATA = "gamesdk_GameData";

    /**
     * Both URLs are built once when the class is initialized, from the base URL AppContext returns
     * at that moment.
     */
    public static final String GAME_INFO_URL = AppContext.getBaseUrl() + "/xyx_sdk/config/get_game_info";

    public static final String CLASSIFY_TABS_URL = AppContext.getBaseUrl() + "/xyx_sdk/config/get_classify_tabs";

    public static final GameDataManager INSTANCE = new GameDataManager();

    public final void fetchGameInfo() {
        BackgroundTaskRunner.submit(new GameInfoTask());
    }

    public final void fetchClassifyTabs() {
        BackgroundTaskRunner.submit(new ClassifyTabsTask());
    }

    /**
     * Does nothing while AppContext.isEnabled is false. isDefault picks the shared default file;
     * otherwise the app id becomes a path segment of the URL.
     */
    public static final void fetchQuitRecommendInfo(@NotNull final String appId, final boolean isDefault) {
        if (!AppContext.isEnabled()) {
            return;
        }
        final String url;
        if (isDefault) {
            url = HostSetting.url("https://superman.example/gamesdk/default/cmgamesdk_quit_recommend_info.json");
        } else {
            url = HostSetting.url("https://superman.example/gamesdk/" + appId + "/cmgamesdk_quit_recommend_info.json");
        }
        // The download and the parse run on the background runner, not on the caller's thread.
        BackgroundTaskRunner.submit(new BackgroundTaskRunner.Task() {
            @Override
            public void run() {
                String response = HttpClient.getString(url, null, null, null);
                Log.i(TAG_GAME_DATA, "getQuitRecommendInfoData got response " + (response != null ? response.length() : null));

                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The TypeToken subclass keeps the list's element type, so Gson builds
                        // QuitRecommendItemBean objects and not generic maps.
                        List<CmQuitRecommendInfo.QuitRecommendItemBean> quitRecommendList = new Gson()
                                .fromJson(response, new QuitRecommendListType().getType());
                        CmQuitRecommendInfo cmQuitRecommendInfo = new CmQuitRecommendInfo();
                        cmQuitRecommendInfo.setFromRemote(true);
                        cmQuitRecommendInfo.setQuitGameList(quitRecommendList);
                        DataCache.INSTANCE.cacheQuitRecommend(cmQuitRecommendInfo);
                        File cacheDir = FileStorage.INSTANCE.getCacheDir(AppContext.getContext());
                        String cmquitrecommendinfojson = PathUtils.ensureDir(cacheDir != null ? cacheDir.getPath() : null) + "cmgamenet_quit_recommend_info.json";
                        // As with the ad config, the raw response is saved rather than the parsed
                        // object.
                        FileStorage.INSTANCE.writeString(cmquitrecommendinfojson, response);
                    } catch (Exception e) {
                        Log.e(TAG_GAME_DATA, "parse net data error", e);
                    }
                }
            }

            @NotNull
            @Override
            public String getName() {
                return "getQuitRecommendInfoData";
            }
        });
    }

    /**
     * Unlike fetchQuitRecommendInfo, this does not check AppContext.isEnabled before submitting.
     */
    public final void fetchAdConfig(@NotNull String appId, boolean isDefault) {
        String url;
        if (isDefault) {
            url = HostSetting.url("https://superman.example/gamesdk/default/cmgamesdk_ad_config.json");
        } else {
            url = HostSetting.url("https://superman.example/gamesdk/" + appId + "/cmgamesdk_ad_config.json");
        }

        BackgroundTaskRunner.submit(new AdConfigTask(url));
    }
}
