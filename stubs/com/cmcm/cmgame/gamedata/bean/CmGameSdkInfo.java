// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the game info (game list and ad ids). fromRemote is runtime state, not part of the JSON.
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class CmGameSdkInfo {

    private List<GameInfo> gameList;
    private AdInfo adInfo;
    private transient boolean fromRemote;

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
