/*
 * Loads game data by reading JSON files the app saved in its data directory. For game info and
 * category tabs, it falls back to a JSON file bundled in assets when the saved copy is missing,
 * unparsable or has an empty list. Every call parses afresh with Gson, with no caching, and read
 * or parse failures are logged and turned into null. readSavedData is the generic reader behind
 * the quit-recommendation list.
 */
package app.gamelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.google.gson.Gson;

import app.view.drag.AppContext;
import app.view.drag.AssetReader;
import app.view.drag.FileStorage;
import app.view.drag.PathUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * 用来加载游戏在线配置数据和游戏信息
 */
public final class GameDataLoader {

    public static final GameDataLoader INSTANCE = new GameDataLoader();

    /**
     * Example: a saved file with "tabs": [] logs the empty-list message and uses the asset. A
     * missing saved file skips that message and goes straight to the asset.
     */
    @Nullable
    public final CmGameClassifyTabsInfo loadClassifyTabs() {
        CmGameClassifyTabsInfo GameClassifyInfo = this.readSavedClassifyInfo();
        if (GameClassifyInfo != null) {
            if (GameClassifyInfo.getTabs() != null) {
                Collection tabs = GameClassifyInfo.getTabs();
                if (tabs == null) {
                    Intrinsics.throwNpe();
                }

                if (!tabs.isEmpty()) {
                    Log.d("gamesdk_GameData", "GameClassifyInfo from net file $ " + GameClassifyInfo);
                    return GameClassifyInfo;
                }
            }
            Log.d("gamesdk_GameData", "GameClassifyInfo from net file gameList is null");
        }

        Context context = AppContext.getContext();
        String assetJson = AssetReader.readAsset(context, "cmgamesdk_classify_tabs.json");
        if (android.text.TextUtils.isEmpty((CharSequence)assetJson)) {
            Log.d("gamesdk_GameData", "GameClassifyInfo assets file data not found");
            return null;
        } else {
            // The asset result is returned without checking that its tabs are filled.
            try {
                CmGameClassifyTabsInfo loadClassifyTabs =  (new Gson()).fromJson(assetJson, CmGameClassifyTabsInfo.class);
                Log.d("gamesdk_GameData", "GameClassifyInfo assets data " + loadClassifyTabs);
                return loadClassifyTabs;
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "GameClassifyInfo parse  assets CmGameClassifyInfo data error", e);
                return null;
            }
        }

    }

    /**
     * There is no asset fallback here: a missing, unparsable or empty saved list all give null.
     */
    public final List<CmQuitRecommendInfo.QuitRecommendItemBean> loadQuitRecommendList() {
        // The TypeToken subclass keeps the element type that erasure would drop, so Gson builds
        // QuitRecommendItemBean objects instead of plain maps.
        Type type = (new QuitRecommendTypeToken()).getType();
        Intrinsics.checkExpressionValueIsNotNull(type, "object : TypeToken<List<…{\n\n                }.type");
        List list = (List)this.<List<CmQuitRecommendInfo.QuitRecommendItemBean>>readSavedData("cmgamenet_quit_recommend_info.json", type);
        if (list != null && !list.isEmpty()) {
            Log.d("gamesdk_GameData", "RecommendInfo from net file $ $quitRecommendList");
            return list;
        } else {
            return null;
        }
    }

    /**
     * Runs the full load each time, so every call repeats the file reads and parsing.
     */
    @Nullable
    public final CmGameSdkInfo getGameSdkInfo() {
        return this.loadGameSdkInfo();
    }

    /**
     * Saved game info is used only when its game list is non-empty; otherwise the bundled
     * cmgamesdkinfo.json is parsed, and that result is returned without the list check.
     */
    public final CmGameSdkInfo loadGameSdkInfo() {
        CmGameSdkInfo GameInfo = this.readSavedGameSdkInfo();
        if (GameInfo != null) {
            if (GameInfo.getGameList() != null) {
                Collection gameList = GameInfo.getGameList();
                if (gameList == null) {
                    Intrinsics.throwNpe();
                }

                if (!gameList.isEmpty()) {
                    Log.d("gamesdk_GameData", "GameInfo from net file $ " + GameInfo);
                    return GameInfo;
                }
            }

            Log.d("gamesdk_GameData", "GameInfo from net file gameList is null");
        }

        Context context = AppContext.getContext();
        String assets = AssetReader.readAsset(context, "cmgamesdkinfo.json");
        if (TextUtils.isEmpty((CharSequence)assets)) {
            Log.d("gamesdk_GameData", "GameInfo assets data not found");
            return null;
        } else {
            try {
                CmGameSdkInfo cmGameSdkInfo = (new Gson()).fromJson(assets, CmGameSdkInfo.class);
                Log.d("gamesdk_GameData", "GameInfo assets data " + cmGameSdkInfo);
                return cmGameSdkInfo;
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "GameInfo parse assets data error", e);
                return null;
            }
        }

    }

    /**
     * When no data directory is available, a null path is passed on to normalizeDir. Returns null
     * for empty content or JSON that Gson rejects.
     */
    public final CmGameSdkInfo readSavedGameSdkInfo() {
        StringBuilder sbFileName = new StringBuilder();
        File dataDir = FileStorage.INSTANCE.getDataDir(AppContext.getContext());
        String fileName = sbFileName.append(PathUtils.normalizeDir(dataDir != null ? dataDir.getPath() : null))
                .append("cmgamenetinfo.json").toString();
        String externalData = FileStorage.INSTANCE.readFile(fileName);
        if (TextUtils.isEmpty((CharSequence) externalData)) {
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile external data empty");
            return null;
        } else {
            try {
                return (new Gson()).fromJson(externalData, CmGameSdkInfo.class);
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "GameInfoFromSavedFile parse external data error", e);
                return null;
            }
        }
    }

    /**
     * Follows the same path and parse rules as readSavedGameSdkInfo, applied to the category tabs
     * file.
     */
    public final CmGameClassifyTabsInfo readSavedClassifyInfo() {
        StringBuilder sbFileName = new StringBuilder();
        File dataDir = FileStorage.INSTANCE.getDataDir(AppContext.getContext());
        String fileName = sbFileName.append(PathUtils.normalizeDir(dataDir != null ? dataDir.getPath() : null))
                .append("cmgamenet_classify_info.json").toString();
        String externalData = FileStorage.INSTANCE.readFile(fileName);
        if (TextUtils.isEmpty((CharSequence) externalData)) {
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile external data empty");
            return null;
        } else {
            try {
                return (new Gson()).fromJson(externalData, CmGameClassifyTabsInfo.class);
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "GameInfoFromSavedFile parse external data error", e);
                return null;
            }
        }
    }

    /**
     * Unlike the other readers, this one requires a data directory and throws NullPointerException
     * when getDataDir returns null. The result is cast unchecked to the caller's DataBean type, so
     * type must describe that same type.
     */
    public final <DataBean> DataBean readSavedData(String fileName, Type type) {
        StringBuilder sbFileName = new StringBuilder();
        File dataDir = FileStorage.INSTANCE.getDataDir(AppContext.getContext());
        if (dataDir == null) {
            Intrinsics.throwNpe();
        }

        String filePath = sbFileName.append(PathUtils.normalizeDir(dataDir.getPath())).append(fileName).toString();
        String externalData = FileStorage.INSTANCE.readFile(filePath);
        if (TextUtils.isEmpty((CharSequence) externalData)) {
            Log.d("gamesdk_GameData", "DataFromSavedFile external data empty");
            return null;
        } else {
            try {
                return (new Gson()).fromJson(externalData, type);
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "DataFromSavedFile parse external data error", e);
                return null;
            }
        }
    }
}
