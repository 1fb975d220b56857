/*
 * Sends the app's log messages to android.util.Log at info, warn or debug level. The output, d and
 * two-argument log methods all log at debug level.
 */
package app.common;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public final class Logger {
    /**
     * The tag used by the one-argument log.
     */
    public static final String TAG = "PrireDor";

    private Logger() {
    }

    public static void logInfo(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void output(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
