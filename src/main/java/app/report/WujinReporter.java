package app.report;

import game.stat.event.client.EventStat;

/**
 * Sends the query string from the game page to the "gamesdk_h5_wujin" table.
 */
public class WujinReporter {

    public static final String TABLE = "gamesdk_h5_wujin";

    public void report(String query) {
        EventStat.report(TABLE, query);
    }
}
