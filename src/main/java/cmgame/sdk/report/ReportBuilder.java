/*
 * Builds game-list events as key=value pairs joined by "&" and passes each string to
 * EventStat.report under one table. Every reportClick overload sends action=2 and reportShow sends
 * action=1. The click overloads differ only in which fields they carry and in what order.
 * joinTypeTags flattens a tag list into the single tags value these methods take.
 */
package cmgame.sdk.report;

import java.util.List;

import game.stat.event.client.EventStat;

/**
 * Show and click events of the game list.
 */
public class ReportBuilder {

    public static final String TABLE = "gamesdk_game_list";

    /**
     * The tags joined with ",", or "" for none.
     */
    public static String joinTypeTags(List<String> tags) {
        // Null and empty lists both give "", so the tags key is still present with an empty value.
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            // A comma goes only between tags, so ["a", "b"] gives "a,b". A null element is
            // appended as the text "null".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tag);
        }
        return sb.toString();
    }

    public void reportClick(String gameName, String tags, int scene, short row, short column, int style) {
        // The short row and column print as plain decimal numbers.
        EventStat.report(TABLE, "action=2&game_name=" + gameName + "&tags=" + tags + "&scene=" + scene
                + "&row=" + row + "&column=" + column + "&style=" + style);
    }

    public void reportClick(int scene, String gameName, int row, int column, String tags) {
        EventStat.report(TABLE, "action=2&scene=" + scene + "&game_name=" + gameName + "&row=" + row
                + "&column=" + column + "&tags=" + tags);
    }

    public void reportClick(int scene, String gameName, int row, int column, String tags, String source,
                            int style, int mode) {
        EventStat.report(TABLE, "action=2&scene=" + scene + "&game_name=" + gameName + "&row=" + row
                + "&column=" + column + "&tags=" + tags + "&source=" + source + "&style=" + style
                + "&mode=" + mode);
    }

    public void reportShow(int scene, String gameName, int row, int column, String tags, String source,
                           int style, int mode) {
        EventStat.report(TABLE, "action=1&scene=" + scene + "&game_name=" + gameName + "&row=" + row
                + "&column=" + column + "&tags=" + tags + "&source=" + source + "&style=" + style
                + "&mode=" + mode);
    }
}
