package app.core.common.upgrade.download;

import android.content.Context;

import app.update.download.NetworkUtils;

/**
 * Network conditions for the upgrade download.
 */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    /** The current network type ("wifi", "4g", ..., "none"), sent with the upgrade pingbacks. */
    public static String getSource(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** Automatic upgrade checks and downloads run only on Wi-Fi. */
    public static boolean canAutoDownload(Context context) {
        return NetworkUtils.TYPE_WIFI.equals(NetworkUtils.getNetworkType(context));
    }
}
