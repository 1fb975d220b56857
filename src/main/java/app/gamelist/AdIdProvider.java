/*
 * Supplies ad slot ids. Each getter takes the id from server-side ad info when present, and
 * otherwise from the app's own ids under getTtInfo(). getAdInfo looks for that ad info first in
 * DataCache, then in the game info loaded by GameDataLoader. The two express ad configs come only
 * from the app configuration.
 */
package app.gamelist;

import com.cmcm.cmgame.gamedata.bean.AdInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;

import cmgame.sdk.DataCache;
import cmgame.sdk.GameSdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdIdProvider {

    public static final AdIdProvider INSTANCE = new AdIdProvider();

    /**
     * Only a null id triggers the fallback, so an empty string in the ad info is returned as it
     * is; every id getter below follows the same rule.
     */
    @NotNull
    public static final String getFullVideoId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String fullVideoId = adInfo != null ? adInfo.getFullVideoId() : null;
        return fullVideoId != null ? fullVideoId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getFullVideoId();
    }

    @NotNull
    public static final String getRewardVideoId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String rewardVideoId = adInfo != null ? adInfo.getRewardVideoId() : null;
        return rewardVideoId != null ? rewardVideoId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getRewardVideoId();
    }

    @NotNull
    public static final String getBannerId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String bannerId = adInfo != null ? adInfo.getBannerId() : null;
        return bannerId != null ? bannerId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getBannerId();
    }

    @NotNull
    public static final String getNativeBannerId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String nativeBannerId = adInfo != null ? adInfo.getNative_banner_id() : null;
        return nativeBannerId != null ? nativeBannerId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getNativeBannerId();
    }

    @NotNull
    public static final String getLoadingNativeId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String loadingNativeId = adInfo != null ? adInfo.getLoading_native_id() : null;
        return loadingNativeId != null ? loadingNativeId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getLoadingNativeId();
    }

    @NotNull
    public static final String getInterId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String interId = adInfo != null ? adInfo.getInterId() : null;
        return interId != null ? interId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getInterId();
    }

    @NotNull
    public static final String getExpressBannerId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String expressBannerId = adInfo != null ? adInfo.getExpressBannerId() : null;
        return expressBannerId != null ? expressBannerId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getExpressBannerId();
    }

    @NotNull
    public static final String getExpressInteractionId() {
        AdInfo adInfo = INSTANCE.getAdInfo();
        String expressInteractionId = adInfo != null ? adInfo.getExpressInteractionId() : null;
        return expressInteractionId != null ? expressInteractionId : GameSdk.INSTANCE.getAppInfo().getTtInfo().getExpressInteractionId();
    }

    /**
     * Unlike the id getters, this never consults server ad info, and the result may be null.
     */
    @Nullable
    public static final GameConfig.ExpressAdConfig getExpressBannerConfig() {
        return GameSdk.INSTANCE.getAppInfo().getTtInfo().getExpressBannerConfig();
    }

    @Nullable
    public static final GameConfig.ExpressAdConfig getExpressInteractionConfig() {
        return GameSdk.INSTANCE.getAppInfo().getTtInfo().getExpressInteractionConfig();
    }

    /**
     * Returns the first non-null AdInfo from the cached sdk info, then from GameDataLoader, else
     * null.
     */
    public final AdInfo getAdInfo() {
        CmGameSdkInfo sdkInfo = DataCache.INSTANCE.getSdkInfo();
        AdInfo adInfo;
        if (sdkInfo != null) {
            adInfo = sdkInfo.getAdInfo();
            if (adInfo != null) {
                return adInfo;
            }
        }

        // GameDataLoader keeps no cache, so each miss in DataCache re-reads and re-parses the
        // saved file or asset on the calling thread.
        sdkInfo = GameDataLoader.INSTANCE.getGameSdkInfo();
        if (sdkInfo != null) {
            adInfo = sdkInfo.getAdInfo();
            if (adInfo != null) {
                return adInfo;
            }
        }

        return null;
    }
}
