/*
 * Finds the ad configuration, preferring a copy saved in the app's data directory and falling back
 * to a JSON file bundled in assets. The saved copy is used only when it parses and its ad map is
 * non-empty. Any read or parse failure yields null instead of an exception.
 */
package app.gamelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.view.drag.AppContext;
import app.view.drag.AssetReader;
import app.view.drag.FileStorage;
import app.view.drag.PathUtils;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.InteractionAd;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Map;

public final class AdConfigLoader {

    public static final AdConfigLoader INSTANCE = new AdConfigLoader();

    /**
     * Example: a saved file whose ad map is {} parses but is passed over, so the asset file is
     * used; if the asset is also missing or unparsable, the result is null.
     */
    public static final CmGameAdConfig loadAdConfig() {
        CmGameAdConfig config = INSTANCE.readSavedAdConfig();
        if ((config != null ? config.getAdConfig() : null) != null) {
            Map<String, Map<String, Map<String, InteractionAd>>> adConfig = config.getAdConfig();
            if (adConfig == null) {
                Intrinsics.throwNpe();
            }

            if (!adConfig.isEmpty()) {
                Log.d("gamesdk_AdPool", "getAdConfig from saved data");
                return config;
            }
        }

        // Reached when the saved file is absent, is not valid JSON, or has a null or empty ad map.
        Context context = AppContext.getContext();
        String assetJson = AssetReader.readAsset(context, "cmgamesdk_ad_config.json");
        if (TextUtils.isEmpty((CharSequence)assetJson)) {
            Log.d("gamesdk_AdPool", "getAdConfig asset file data not found");
            return null;
        } else {
            try {
                // The asset config is returned without the non-empty check that the saved copy
                // must pass.
                CmGameAdConfig adConfig = (new Gson()).fromJson(assetJson, CmGameAdConfig.class);
                Log.d("gamesdk_AdPool", "getAdConfig assets data " + adConfig);
                return adConfig;
            } catch (Exception e) {
                Log.e("gamesdk_AdPool", "getAdConfig parse assets data error", e);
                return null;
            }
        }
    }

    /**
     * Builds the path from the normalized data directory followed by the file name, reads the
     * file, and returns null for empty content or JSON that Gson rejects. It does not check that
     * the ad map is filled.
     */
    public final CmGameAdConfig readSavedAdConfig() {
        StringBuilder sbFileName = new StringBuilder();
        File dataDir = FileStorage.INSTANCE.getDataDir(AppContext.getContext());
        String fileName = sbFileName.append(PathUtils.normalizeDir(dataDir != null ? dataDir.getPath() : null))
                .append("cmgamenet_ad_config.json").toString();
        String externalData = FileStorage.INSTANCE.readFile(fileName);
        if (TextUtils.isEmpty((CharSequence) externalData)) {
            Log.d("gamesdk_AdPool", "external data empty");
            return null;
        } else {
            try {
                return (new Gson()).fromJson(externalData, CmGameAdConfig.class);
            } catch (Exception e) {
                Log.e("gamesdk_AdPool", "parse external data error", e);
                return null;
            }
        }
        }
}
