// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the refresh-token response data ("refresh_token", "restore_payload", the server's snake_case keys).
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenBean {

    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("restore_payload")
    private String restorePayload;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRestorePayload() {
        return restorePayload;
    }
}
