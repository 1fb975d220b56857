// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the classify tabs. fromRemote is runtime state, not part of the JSON.
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class CmGameClassifyTabsInfo {

    private List<CmGameClassifyTabInfo> tabs;
    private transient boolean fromRemote;

    public List<CmGameClassifyTabInfo> getTabs() {
        return tabs;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
