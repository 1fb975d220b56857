// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: one game token of the pay-token response ("game_token", "expire_time" in seconds).
package com.cmcm.cmgame.bean;

public class GameTokenBean {

    private String game_token;
    private long expire_time;

    public String getGame_token() {
        return game_token;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
