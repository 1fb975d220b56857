/*
 * Gson bean for a response holding a "resp_common" status block and a "data" object with
 * classify-tab info.
 */
package cmgame.sdk.app.gamelist.response;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.google.gson.annotations.SerializedName;

import cmgame.sdk.app.gamelist.response.common.ResponseCommon;

public class ClassifyTabsResponse {

    @SerializedName("resp_common")
    private ResponseCommon respCommon;

    @SerializedName("data")
    private CmGameClassifyTabsInfo cmGameClassifyTabsInfo;

    public ResponseCommon getRespCommon() {
        return respCommon;
    }

    public CmGameClassifyTabsInfo getCmGameClassifyTabsInfo() {
        return cmGameClassifyTabsInfo;
    }

    /**
     * Needs the status block, ret 0 and the data object; a ret of 0 with no "data" still counts as
     * a failure.
     */
    public boolean isSuccess() {
        return respCommon != null && respCommon.isSuccess() && cmGameClassifyTabsInfo != null;
    }
}
