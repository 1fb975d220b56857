// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: one entry of the app's stored last-played list.
package com.cmcm.cmgame.bean;

public class PlayGameBean {

    private String gameId;
    private long lastPlayTime;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}
