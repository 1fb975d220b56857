// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// One row of the classified game list: a title (type 1) or a game (type 2); lastPlayed is set by the app.
package com.cmcm.cmgame.gamedata.bean;

public class GameClassifyNode {

    private String uuid;
    private int type;
    private String title;
    private GameInfo gameInfo;
    private boolean lastPlayed;

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public boolean isLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(boolean lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
