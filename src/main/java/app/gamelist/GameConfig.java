/*
 * Holds the app's game configuration as deserialized by Gson, with the ad slot ids nested in AdIds
 * under tt_info. The field initializers and the no-argument constructor supply the values used for
 * keys missing from the JSON. String fields start as empty strings rather than null.
 */
package app.gamelist;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GameConfig {

    @SerializedName("appid")
    public String appId = "";

    @SerializedName("apphost")
    public String appHost = "";

    /**
     * Defaults to true when the key is missing, because Gson keeps initializer values for absent
     * keys when a no-argument constructor exists.
     */
    @SerializedName("defaultGameList")
    public boolean defaultGameList = true;

    /**
     * mute and quitGameConfirmFlag default to false when their keys are absent.
     */
    @SerializedName("mute")
    public boolean mute;

    @SerializedName("quitGameConfirmFlag")
    public boolean quitGameConfirmFlag;

    @SerializedName("tt_info")
    public AdIds ttInfo;

    /**
     * Gson runs this constructor, so ttInfo starts as an AdIds whose ids are all empty strings; a
     * tt_info object in the JSON replaces it.
     */
    public GameConfig() {
        new UserInfo2();
        this.ttInfo = new AdIds();
    }

    @NotNull
    public final String getAppHost() {
        return this.appHost;
    }

    @NotNull
    public final String getAppId() {
        return this.appId;
    }

    public final boolean getDefaultGameList() {
        return this.defaultGameList;
    }

    public final boolean getMute() {
        return this.mute;
    }

    /**
     * Exposed under a shorter name than the field; the JSON key still follows the field's
     * annotation.
     */
    public final boolean getQuitGameConfirm() {
        return this.quitGameConfirmFlag;
    }

    @NotNull
    public final AdIds getTtInfo() {
        return this.ttInfo;
    }

    public final void setAppHost(@NotNull String appHost) {
        // Kotlin's check throws on null, so the @NotNull getter never hands out a null from this
        // setter.
        Intrinsics.checkParameterIsNotNull(appHost, "<set-?>");
        this.appHost = appHost;
    }

    public final void setAppId(@NotNull String appId) {
        Intrinsics.checkParameterIsNotNull(appId, "<set-?>");
        this.appId = appId;
    }

    public final void setQuitGameConfirm(boolean quitGameConfirm) {
        this.quitGameConfirmFlag = quitGameConfirm;
    }

    public final void setTtInfo(@NotNull AdIds ttInfo) {
        Intrinsics.checkParameterIsNotNull(ttInfo, "<set-?>");
        this.ttInfo = ttInfo;
    }

    public final void setUserInfo(@NotNull UserInfo2 userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "<set-?>");
    }

    /**
     * Size settings for an express ad slot, kept in AdIds under express_banner_config and
     * express_interaction_config.
     */
    public static final class ExpressAdConfig {

        public final int getHeight() {
            throw null;
        }

        public final int getWidth() {
            throw null;
        }
    }

    /**
     * Ad slot ids from the tt_info object. Each snake_case JSON key maps to the camelCase field
     * named in its annotation, for example reward_video_id to rewardVideoId.
     */
    public static final class AdIds {

        @NotNull
        public final String getBannerId() {
            return this.bannerId;
        }

        @NotNull
        public final String getExpressInteractionId() {
            return this.expressInteractionId;
        }

        @NotNull
        public final String getFullVideoId() {
            return this.fullVideoId;
        }

        @NotNull
        public final String getInterId() {
            return this.interId;
        }

        @NotNull
        public final String getLoadingNativeId() {
            return this.loadingNativeId;
        }

        @NotNull
        public final String getNativeBannerId() {
            return this.nativeBannerId;
        }

        @NotNull
        public final String getRewardVideoId() {
            return this.rewardVideoId;
        }

        public final void setExpressBannerId(@NotNull String expressBannerId) {
            this.expressBannerId = expressBannerId;
        }

        public final void setExpressInteractionId(@NotNull String expressInteractionId) {
            this.expressInteractionId = expressInteractionId;
        }

        public final void setFullVideoId(@NotNull String fullVideoId) {
            this.fullVideoId = fullVideoId;
        }

        public final void setRewardVideoId(@NotNull String rewardVideoId) {
            this.rewardVideoId = rewardVideoId;
        }

        @NotNull
        public final String getExpressBannerId() {
            return this.expressBannerId;
        }

        /**
         * May be null: no initializer sets it, and Gson leaves it unset when the key is absent.
         */
        @Nullable
        public final GameConfig.ExpressAdConfig getExpressBannerConfig() {
            return this.expressBannerConfig;
        }

        @Nullable
        public final GameConfig.ExpressAdConfig getExpressInteractionConfig() {
            return this.expressInteractionConfig;
        }

    @SerializedName("reward_video_id")
        public String rewardVideoId = "";
    @SerializedName("banner_id")
        public String bannerId = "";
    @SerializedName("inter_id")
        public String interId = "";
    @SerializedName("inter_end_id")
        public String interEndId = "";
    @SerializedName("full_video_id")
        public String fullVideoId = "";
    @SerializedName("native_banner_id")
        public String nativeBannerId = "";
    @SerializedName("loading_native_id")
        public String loadingNativeId = "";
    @SerializedName("express_banner_id")
        public String expressBannerId = "";
    @SerializedName("express_banner_config")
        public GameConfig.ExpressAdConfig expressBannerConfig;
    @SerializedName("express_interaction_id")
        public String expressInteractionId = "";
    @SerializedName("express_interaction_config")
        public GameConfig.ExpressAdConfig expressInteractionConfig;
}

    /**
     * User fields mapped from the keys uid, token and gameToken, defaulting to 0 and empty
     * strings.
     */
    public static final class UserInfo2 {

    @SerializedName("uid")
        public Long uid = (long)0;
    @SerializedName("token")
        public String token = "";
    @SerializedName("gameToken")
        public String gameToken = "";
}
}
