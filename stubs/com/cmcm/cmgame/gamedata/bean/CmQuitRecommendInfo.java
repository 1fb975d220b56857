// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Holds the quit-recommend list (the app parses the items with Gson and sets them here).
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class CmQuitRecommendInfo {

    private List<QuitRecommendItemBean> quitGameList;
    private transient boolean fromRemote;

    public List<QuitRecommendItemBean> getQuitGameList() {
        return quitGameList;
    }

    public void setQuitGameList(List<QuitRecommendItemBean> quitGameList) {
        this.quitGameList = quitGameList;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }

    // Gson bean: one recommended game (the app reads none of its fields).
    public static class QuitRecommendItemBean {
    }
}
