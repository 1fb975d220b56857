/*
 * Keeps a report-off flag in OnlineNumStore and passes game-click events, with their page, source,
 * version, row and column, to a.c().b after a debug log line.
 */
package app.view.drag;

import android.util.Log;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.a;

/**
 * Game-click reporting of the game list; the flag lets the host turn it off.
 */
public final class ReportUtil {

    /**
     * Stored as a boolean in the SDK's shared preferences file.
     */
    public static final String KEY_REPORT_DISABLED = "cmgame_report_disabled";

    private ReportUtil() {
    }

    public static boolean isReportDisabled() {
        // False by default, and also false before the SDK has a context.
        return OnlineNumStore.getBoolean(KEY_REPORT_DISABLED, false);
    }

    public static void setReportDisabled(boolean disabled) {
        OnlineNumStore.setBoolean(KEY_REPORT_DISABLED, disabled);
    }

    /**
     * Does not check isReportDisabled itself, so callers that honor the flag must test it first.
     */
    public static void reportGameClick(GameInfo gameInfo, a.a_2 report) {
        // With a null game or null report nothing is logged or sent.
        if (gameInfo == null || report == null) {
            return;
        }
        Log.d("gamesdk_report", "game click " + gameInfo.getGameId() + " page=" + report.page
                + " source=" + report.source + " row=" + report.row + " column=" + report.column);
        a.c().b(gameInfo.getGameId(), gameInfo.getTypeTagList(), report.page, report.source,
                report.version, report.row, report.column);
    }
}
