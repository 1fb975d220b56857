/*
 * Background task that downloads the ad configuration from the URL it was built with and parses it
 * into CmGameAdConfig. The parsed config is marked as remote and put in DataCache, and the raw
 * response is written to cmgamenet_ad_config.json in the cache directory. An empty or null
 * response changes nothing, and a parse or write failure is only logged.
 */
package app.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.google.gson.Gson;

import cmgame.sdk.DataCache;
import app.view.drag.AppContext;
import app.view.drag.BackgroundTaskRunner;
import app.view.drag.FileStorage;
import app.view.drag.HttpClient;
import app.view.drag.PathUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class AdConfigTask implements BackgroundTaskRunner.Task {

    @NotNull
    public final String url;

    public AdConfigTask(@NotNull String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // The three null arguments are passed straight to HttpClient.getString.
        String response = HttpClient.getString(url, null, null, null);
        Log.i(GameDataManager.TAG_GAME_DATA, "getGameAdConfigData got response " + (response != null ? response.length() : null));
        if (!TextUtils.isEmpty(response)) {
            try {
                CmGameAdConfig cmGameAdConfig =
                        new Gson().fromJson(response, CmGameAdConfig.class);
                // Marks the config as coming from the network before it is cached.
                cmGameAdConfig.setFromRemote(true);
                DataCache.INSTANCE.cacheAdConfig(cmGameAdConfig);
                File cacheDir = FileStorage.INSTANCE.getCacheDir(AppContext.getContext());
                // The raw response text is written rather than re-serialized, so the file holds
                // exactly what the server sent.
                String cmquitrecommendinfojson = PathUtils.ensureDir(cacheDir != null ? cacheDir.getPath() : null) + "cmgamenet_ad_config.json";
                FileStorage.INSTANCE.writeString(cmquitrecommendinfojson, response);
            } catch (Exception e) {
                Log.e(GameDataManager.TAG_GAME_DATA, "parse net data error", e);
            }
        }
    }

    @NotNull
    @Override
    public String getName() {
        return "getGameAdConfigData";
    }
}
