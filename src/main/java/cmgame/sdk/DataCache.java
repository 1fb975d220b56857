/*
 * Holds the game list, classify tabs, ad config and quit recommendations in static fields shared
 * by every caller, so both instance handles see the same data. Each cache method stores a value
 * only when the field is still empty or the new value reports it came from remote, so local data
 * fills a gap and remote data overrides it. Readers such as GameSdk check the cache first. On a
 * miss they load local data through GameDataLoader, push it through the matching cache method and
 * read the field back.
 */
package cmgame.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import app.gamelist.GameDataLoader;

import java.util.List;

/**
 * Memory store of game info.
 */
public final class DataCache {
    public static final DataCache instance = new DataCache();
    public static final DataCache INSTANCE = instance;

    public static CmGameSdkInfo sdkInfo;
    public static CmGameClassifyTabsInfo classifyTabs;
    public static CmGameAdConfig adConfig;
    public static CmQuitRecommendInfo quitRecommend;

    /**
     * Get quit recommend game list, loading the local one when none is cached.
     */
    @Nullable
    public static List<CmQuitRecommendInfo.QuitRecommendItemBean> getQuitRecommendList() {
        // A missing entry and an empty list both count as a miss and trigger a local load.
        if (quitRecommend == null || quitRecommend.getQuitGameList() == null
                || quitRecommend.getQuitGameList().size() <= 0) {
            List<CmQuitRecommendInfo.QuitRecommendItemBean> list =
                    GameDataLoader.INSTANCE.loadQuitRecommendList();
            CmQuitRecommendInfo info = new CmQuitRecommendInfo();
            info.setQuitGameList(list);
            DataCache.instance.cacheQuitRecommend(info);
            // Reads the field back instead of returning the loaded list. If a non-null entry was
            // already cached and the new info is not marked remote, cacheQuitRecommend keeps the
            // old entry, so the result is still that entry's list.
            return quitRecommend != null ? quitRecommend.getQuitGameList() : null;
        }

        return quitRecommend.getQuitGameList();
    }

    /**
     * Get cached classify tabs.
     */
    public CmGameClassifyTabsInfo getClassifyTabs() {
        return classifyTabs;
    }

    /**
     * Get cached ad config.
     */
    public CmGameAdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Get cached game sdk info.
     */
    public CmGameSdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * Cache game info to memory.
     */
    public synchronized void cacheSdkInfo(CmGameSdkInfo sdkInfo) {
        // Null or empty game lists are dropped, so the cache never trades data for nothing.
        // Example: a local list is cached, then a remote list arrives and replaces it, and a later
        // local list is ignored.
        if (sdkInfo != null && sdkInfo.getGameList() != null && sdkInfo.getGameList().size() > 0) {
            if (DataCache.sdkInfo == null || sdkInfo.isFromRemote()) {
                DataCache.sdkInfo = sdkInfo;
            }
        }
    }

    /**
     * Cache classify tabs to memory.
     */
    public synchronized void cacheClassifyTabs(CmGameClassifyTabsInfo classifyTabs) {
        if (classifyTabs != null && classifyTabs.getTabs() != null && classifyTabs.getTabs().size() > 0) {
            if (DataCache.classifyTabs == null || classifyTabs.isFromRemote()) {
                DataCache.classifyTabs = classifyTabs;
            }
        }
    }

    /**
     * Cache ad config to memory.
     */
    public synchronized void cacheAdConfig(CmGameAdConfig adConfig) {
        if (adConfig != null && adConfig.getAdConfig() != null && adConfig.getAdConfig().size() > 0) {
            if (DataCache.adConfig == null || adConfig.isFromRemote()) {
                DataCache.adConfig = adConfig;
            }
        }
    }

    /**
     * Cache quit recommend info to memory.
     */
    public synchronized void cacheQuitRecommend(CmQuitRecommendInfo quitRecommend) {
        // Unlike the other cache methods, this one accepts an info whose list is null or empty.
        if (quitRecommend == null) {
            return;
        }

        if (DataCache.quitRecommend == null || quitRecommend.isFromRemote()) {
            DataCache.quitRecommend = quitRecommend;
        }
    }

    /**
     * Find game by game id.
     *
     * @param gameId game id.
     * @return GameInfo.
     */
    @Nullable
    public GameInfo findGame(@NonNull String gameId) {
        // Goes through GameSdk.getGameList, which may load and cache local data when nothing is
        // cached yet.
        if (GameSdk.instance.getGameList() != null) {
            List<GameInfo> gameInfoList = GameSdk.instance.getGameList();
            for (GameInfo gameInfo : gameInfoList) {
                if (TextUtils.equals(gameId, gameInfo.getGameId())) {
                    return gameInfo;
                }
            }
        }

        return null;
    }
}
