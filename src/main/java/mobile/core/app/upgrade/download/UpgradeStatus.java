package mobile.core.app.upgrade.download;

import android.content.Context;

import app.update.download.NetworkUtils;
import app.upgrade.UpgradeHelper2;

/**
 * State of the upgrade download, for the upgrade dialog.
 */
public final class UpgradeStatus {
    private UpgradeStatus() {
    }

    /** The current network type, sent with the upgrade dialog pingbacks. */
    public static String getStatus(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** True while the stored upgrade download is partway (progress strictly between 0 and 1). */
    public static boolean isDownloading(Context context) {
        float progress = UpgradeHelper2.getDownloadProgress(context);
        return progress > 0 && progress < 1f;
    }
}
