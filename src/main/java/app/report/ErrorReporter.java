package app.report;

import game.stat.event.client.EventStat;

/**
 * Sends the query string from the game page to the "gamesdk_h5game_errmsg" table.
 */
public class ErrorReporter {

    public static final String TABLE = "gamesdk_h5game_errmsg";

    public void report(String query) {
        EventStat.report(TABLE, query);
    }
}
