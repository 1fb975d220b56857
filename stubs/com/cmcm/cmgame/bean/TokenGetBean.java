// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the pay-token request body the app builds ("app_id", "channel_id", "token").
package com.cmcm.cmgame.bean;

import java.util.List;

public class TokenGetBean {

    private String app_id;
    private List<String> channel_id;
    private String token;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setChannel_id(List<String> channel_id) {
        this.channel_id = channel_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
