/*
 * Background task that fetches the SDK game info for the current app id, with the version
 * parameter set to 0. On success it marks the info as remote, caches it in DataCache and saves it
 * as JSON in cmgamenetinfo.json in the cache directory. It then sends the local broadcast
 * action_game_info_update. A response that is not a success is handed to its ResponseCommon's
 * handleError, and any exception is logged and ends the task.
 */
package app.account;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import cmgame.sdk.DataCache;
import cmgame.sdk.app.gamelist.response.GameInfoResponse;
import cmgame.sdk.app.gamelist.response.common.ResponseCommon;
import app.view.drag.AppContext;
import app.view.drag.BackgroundTaskRunner;
import app.view.drag.FileStorage;
import app.view.drag.HttpClient;
import app.view.drag.PathUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class GameInfoTask implements BackgroundTaskRunner.Task {

    @Override
    public void run() {
        try {
            Map<String, Object> param = new HashMap<>();
            String appId = AppContext.getAppId();
            Intrinsics.checkNotNullExpressionValue(appId, "CmGameSdkConstant.getAppId()");
            param.put("app_id", appId);
            // Sent as the integer 0, not a string.
            param.put("ver", 0);
            GameInfoResponse response = HttpClient.getObject(
                    GameDataManager.GAME_INFO_URL,
                    param, GameInfoResponse.class
            );
            // Both a null response and a failed one take this branch; the string builder's text is
            // not used afterwards.
            if (response == null || !response.isSuccess()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Request ").append(GameDataManager.GAME_INFO_URL).append(" error and ret:");
                Intrinsics.checkNotNullExpressionValue(response, "getGameListRes");
                ResponseCommon respCommon = response.getRespCommon();
                Intrinsics.checkNotNullExpressionValue(respCommon, "getGameListRes.respCommon");
                respCommon.handleError();
            } else {
                // Marked as remote before caching.
                response.getCmGameSdkInfo().setFromRemote(true);
                DataCache.INSTANCE.cacheSdkInfo(response.getCmGameSdkInfo());
                File cacheDir = FileStorage.INSTANCE.getCacheDir(AppContext.getContext());
                String cmQuitRecommendInfoJson =
                        PathUtils.ensureDir(cacheDir != null ? cacheDir.getPath() : null) + "cmgamenetinfo.json";
                FileStorage.INSTANCE.writeString(cmQuitRecommendInfoJson,
                        new Gson().toJson(response.getCmGameSdkInfo()));
                Intent intent = new Intent("action_game_info_update");
                // Sent only after the cache and the file are written, so receivers see the new
                // data.
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
                return;
            }
        } catch (Exception e) {
            Log.e(GameDataManager.TAG_GAME_DATA, "GetGameData error", e);
            return;
        }
        // a failed response ends the task here
        return;
    }

    @Override
    public String getName() {
        return "getGameData";
    }
}
