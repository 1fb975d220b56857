package app.report;

import game.stat.event.client.EventStat;

/**
 * Sends the query string from the game page to the "gamesdk_tbs_info" table.
 */
public class TbsReporter {

    public static final String TABLE = "gamesdk_tbs_info";

    public void report(String query) {
        EventStat.report(TABLE, query);
    }
}
