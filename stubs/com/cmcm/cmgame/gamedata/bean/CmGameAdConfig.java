// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the ad config, a three-level map down to InteractionAd. fromRemote is runtime state, not part of the JSON.
package com.cmcm.cmgame.gamedata.bean;

import java.util.Map;

public class CmGameAdConfig {

    private Map<String, Map<String, Map<String, InteractionAd>>> adConfig;
    private transient boolean fromRemote;

    public Map<String, Map<String, Map<String, InteractionAd>>> getAdConfig() {
        return adConfig;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
