package app.report;

import game.stat.event.client.EventStat;

/**
 * Sends the game-load query string from the game page.
 */
public final class GameLoadReporter {

    public static final String TABLE = "gamesdk_gameload";

    private GameLoadReporter() {
    }

    public static void report(String query) {
        EventStat.report(TABLE, query);
    }
}
