package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Day and time helpers, in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True when both times fall on the same calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the time falls on today.
     */
    public static boolean isSameDay(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Whole days from a date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch milliseconds) to now.
     * Text that is none of these gives Long.MAX_VALUE.
     */
    public static long daysSince(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return Long.MAX_VALUE;
        }
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return null;
        }
        if (value.matches("\\d{9,}")) {
            return new Date(Long.parseLong(value));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour up. For example 65 gives "01:05".
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
