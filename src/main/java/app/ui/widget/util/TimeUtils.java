package app.ui.widget.util;

import app.common.DateUtils;

/**
 * Time text for the record widgets; the code is in app.common.DateUtils.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String formatTime(long seconds) {
        return DateUtils.formatTime(seconds);
    }
}
