// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the ad slot ids of the game data; keys as in the app's own tt_info (GameConfig.AdIds).
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

public class AdInfo {

    @SerializedName("reward_video_id")
    private String rewardVideoId;
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("inter_id")
    private String interId;
    @SerializedName("full_video_id")
    private String fullVideoId;
    private String native_banner_id;
    private String loading_native_id;
    @SerializedName("express_banner_id")
    private String expressBannerId;
    @SerializedName("express_interaction_id")
    private String expressInteractionId;

    public String getRewardVideoId() {
        return rewardVideoId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterId() {
        return interId;
    }

    public String getFullVideoId() {
        return fullVideoId;
    }

    public String getNative_banner_id() {
        return native_banner_id;
    }

    public String getLoading_native_id() {
        return loading_native_id;
    }

    public String getExpressBannerId() {
        return expressBannerId;
    }

    public String getExpressInteractionId() {
        return expressInteractionId;
    }
}
