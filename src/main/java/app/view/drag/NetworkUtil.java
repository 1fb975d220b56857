package app.view.drag;

import android.content.Context;

import app.update.download.NetworkUtils;

/**
 * The game SDK's name for the app's network-state helper, {@link NetworkUtils}.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * "wifi", "2g", "3g", "4g", "unknown" or "none".
     */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
