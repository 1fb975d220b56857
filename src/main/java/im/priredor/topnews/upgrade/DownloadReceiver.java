/*
 * Reacts to two DownloadManager broadcasts: a finished download is handed to DownloadUtils for
 * installation, and a click on the download notification opens the downloads page. Any other
 * action is ignored.
 */
package im.priredor.topnews.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.update.download.DownloadUtils;

/**
 * @Description receiver which handle download completed event and download item clicked event.
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Takes its text from DownloadManager, not from this class, so the value is "DownloadManager".
     */
    public static final String TAG =
            DownloadManager.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning early here means the equals calls below never see a null action.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Falls back to -1 when the extra is missing, and that value is passed on unchecked.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadUtils.installApk(context, DownloadUtils.getDownloadUri(context, downloadId));
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            DownloadUtils.openDownloadsPage(context);
        }
    }
}
