/*
 * Gson bean for a response holding a "resp_common" status block and a "data" object with game
 * info.
 */
package cmgame.sdk.app.gamelist.response;

import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.google.gson.annotations.SerializedName;

import cmgame.sdk.app.gamelist.response.common.ResponseCommon;

public class GameInfoResponse {

    @SerializedName("resp_common")
    private ResponseCommon respCommon;

    @SerializedName("data")
    private CmGameSdkInfo cmGameSdkInfo;

    public ResponseCommon getRespCommon() {
        return respCommon;
    }

    public CmGameSdkInfo getCmGameSdkInfo() {
        return cmGameSdkInfo;
    }

    /**
     * True only with a status block, ret 0 and non-null data; a missing "data" fails even when ret
     * is 0.
     */
    public boolean isSuccess() {
        return respCommon != null && respCommon.isSuccess() && cmGameSdkInfo != null;
    }
}
