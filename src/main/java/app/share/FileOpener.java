package app.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Hands a file to whatever app can view it (ACTION_VIEW with the given MIME type). A content:// uri from the
 * FileProvider is granted read access for that app. Used by the crash log viewer (CrashReportActivity).
 */
public final class FileOpener {

    private static final String TAG = "FileOpener";

    private FileOpener() {
    }

    /**
     * Returns true when a viewer was started; false when uri is null or no installed app handles the type.
     */
    public static boolean open(Context context, Uri uri, String mimeType) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(Intent.createChooser(intent, null)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app can open " + uri + " as " + mimeType, e);
            return false;
        }
    }
}
