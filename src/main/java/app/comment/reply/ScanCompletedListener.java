/*
 * Provides a shared do-nothing callback for MediaScannerConnection.scanFile, used after a poster
 * is copied to the album folder.
 */
package app.comment.reply;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final ScanCompletedListener INSTANCE = new ScanCompletedListener();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
