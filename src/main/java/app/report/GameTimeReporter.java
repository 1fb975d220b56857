package app.report;

import game.stat.event.client.EventStat;

/**
 * Game time events: the page's own query string, or one page-load timing.
 */
public class GameTimeReporter {

    public static final String TABLE = "gamesdk_gametime";

    public void report(String query) {
        EventStat.report(TABLE, query);
    }

    /**
     * eventType 1: the game had not loaded yet, 2: it had.
     */
    public void reportLoadTime(String gameName, String pageType, int useTime, short eventType, String pageName) {
        EventStat.report(TABLE, "game_name=" + gameName + "&page_type=" + pageType + "&use_time=" + useTime
                + "&event_type=" + eventType + "&page_name=" + pageName);
    }
}
