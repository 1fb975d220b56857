package cmgame.sdk.report;

import game.stat.event.client.EventStat;

/**
 * Reports account request failures: action (1 tourist login, 2 refresh token, 3 game token,
 * 4 auth login), error type (1 failed, 2 empty data, 3 exception) and a message.
 */
public class ErrorReporter2 {

    public static final String TABLE = "gamesdk_account_error";

    public void report(int action, int errorType, String message) {
        EventStat.report(TABLE, "action=" + action + "&err_type=" + errorType + "&msg=" + message);
    }
}
