/*
 * Collects one play-time event through setters and sends it to the gamesdk_playtime table as a
 * single query string through EventStat.
 */
package game.sdk.core.report;

import game.stat.event.client.EventStat;

/**
 * One play-time report: how many seconds a game was played.
 */
public class PlayReport {

    public static final String TABLE = "gamesdk_playtime";

    private String source = "";
    private String category = "";
    private String gameId = "";
    private int seconds;

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void report() {
        // Values go in as they are, not encoded; unset strings give empty values, as in
        // "source=&category=", and unset seconds gives play_time=0.
        EventStat.report(TABLE, "source=" + source + "&category=" + category + "&game_id=" + gameId
                + "&play_time=" + seconds);
    }
}
