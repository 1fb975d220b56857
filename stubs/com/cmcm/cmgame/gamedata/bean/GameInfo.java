// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: one game of the game list.
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

public class GameInfo {

    private String gameId;
    private String name;
    private String iconUrl;
    private String gameUrl;
    private List<String> typeTagList;
    private int type;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The game's H5 page. */
    public String getGameUrl() {
        return gameUrl;
    }

    public List<String> getTypeTagList() {
        return typeTagList;
    }

    public int getType() {
        return type;
    }
}
