/*
 * Sends one "gamesdk_gameload" event through EventStat each time a game page starts loading.
 */
package app.jsbridge;

import game.stat.event.client.EventStat;

/**
 * Reports that a game page started loading.
 */
public final class GameLoadTracker {

    public static final String TABLE = "gamesdk_gameload";

    private GameLoadTracker() {
    }

    public static void reportLoadStart(String gameId, String gameTag, boolean gameLoaded) {
        // scene is 2 when the game was already loaded and 1 otherwise; the values go into the
        // query text without encoding.
        EventStat.report(TABLE, "game_id=" + gameId + "&game_tag=" + gameTag + "&scene=" + (gameLoaded ? 2 : 1)
                + "&action=1");
    }
}
