package app.report;

import game.stat.event.client.EventStat;

/**
 * Ad events of the game SDK (1 shown, 2 clicked, 4 nothing to show, 21 loading failed).
 */
public class AdEventReporter {

    public static final String TABLE = "gamesdk_ad_event";

    public void report(String gameName, String posId, String adTitle, byte eventType, String adPlace,
                       String scene, String adKind, String platform) {
        EventStat.report(TABLE, "game_name=" + gameName + "&pos_id=" + posId + "&ad_title=" + adTitle
                + "&action=" + eventType + "&ad_place=" + adPlace + "&scene=" + scene
                + "&ad_type=" + adKind + "&platform=" + platform);
    }
}
