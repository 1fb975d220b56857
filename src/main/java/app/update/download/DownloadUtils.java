/*
 * Helpers for downloading an APK through the system DownloadManager and handing it to an
 * installer. enqueueDownload returns a download id, or 0 on any failure. That id goes to
 * getDownloadProgress and getDownloadUri, and the file path or URI then goes to installApk. Before
 * anything is queued, the downloads provider must be enabled; if it is not, the user is sent to
 * its settings page instead. createInstaller picks the install strategy from the API level.
 */
package app.update.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.Logger;
import app.update.installer.ApkInstaller;
import app.update.installer.FileProviderApkInstaller;
import app.update.installer.LegacyApkInstaller;
import app.update.installer.PermissionApkInstaller;

import com.tencent.bugly.crashreport.CrashReport;

import im.priredor.topnews.R;

import java.io.File;

public final class DownloadUtils {
    /**
     * Accepts a file path or a Uri; any other type, or null, is silently dropped.
     */
    public static <T> void installApk(Context context, T data) {
        ApkInstaller installer = createInstaller(context);
        if (installer == null) {
            return;
        }

        if (data instanceof String) {
            installer.install((String) data);
        } else if (data instanceof Uri) {
            installer.install((Uri) data);
        }
    }

    public static ApkInstaller createInstaller(Context context) {
        // API 26 and up need the unknown-sources grant, API 24-25 need a FileProvider content URI,
        // and older versions install from a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Use permission install for guide user install apk file on android 8
            return new PermissionApkInstaller(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new FileProviderApkInstaller(context);
        } else {
            return new LegacyApkInstaller(context);
        }
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }

        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void openDownloadsPage(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 如果下载管理器失效，则引导用户到下载管理器处进行手动操作
     *
     * @param context 上下文 context
     */
    public static void openDownloadSettings(Context context) {
        try {
            // Opens the downloads provider's app-details page so the user can re-enable it; if no
            // activity handles that, it falls back to the general app list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashReport.postCatchedException(e);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e2) {
                CrashReport.postCatchedException(e2);
            }
        }
    }

    public static float getDownloadProgress(Context context, long downloadId) {
        // Returns -1 for an unusable id or a failed download, 0 while the total size is still
        // unknown, and otherwise a fraction from 0 to 1. An id of 0 counts as none, matching the 0
        // that enqueueDownload returns on failure.
        if (context == null || downloadId == 0L) {
            return -1.0f;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return -1.0f;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1.0f;
        }
        // No row means the id is unknown to the DownloadManager; from here on the cursor is closed
        // before each return.
        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return -1.0f;
        }
        int curSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (status == DownloadManager.STATUS_FAILED) {
            return -1.0f;
        }
        // DownloadManager reports a total of -1 until the size is known; returning 0 avoids a
        // negative ratio or a division by zero.
        if (total <= 0) {
            return 0f;
        }
        // Float arithmetic keeps partial progress: 512 of 2048 bytes gives 0.25, where int
        // division would give 0.
        return 1.0f * curSize / (1.0f * total);
    }

    public static Uri getDownloadUri(Context context, long downloadId) {
        if (context == null || downloadId == -1L) {
            return null;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return null;
        }
        try {
            // The DownloadManager gives null for downloads not yet completed, and exceptions also
            // end in null.
            return downloadManager.getUriForDownloadedFile(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static long enqueueDownload(Context context, String url, String title, String desc) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0L;
        }

        Uri uri = Uri.parse(url);

        // With the downloads provider disabled, nothing is queued: the user is sent to its
        // settings and 0 is returned.
        if (!isDownloadManagerEnabled(context)) {
            DownloadUtils.openDownloadSettings(context);
            return 0L;
        }
        //创建下载任务
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //指定下载到external file目录下
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "kk_top.apk");
            request.setTitle(title);
            request.setDescription(desc);
            request.setMimeType("application/vnd.android.package-archive");
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any failure, such as a URL the Request rejects, is logged and a tip toast is shown;
            // the method then returns 0.
            Logger.logInfo("download", "apk download error:" + e.getMessage());
            Toast.makeText(context,
                    context.getText(R.string.switch_downloadmanager_tips), Toast.LENGTH_SHORT).show();
        }
        return 0L;
    }

    public static long enqueueNamedDownload(Context context, String tag, String url) {
        // The title is the download-name template with the tag filled in, and the description is
        // left empty.
        String tips = context.getString(R.string.now_download_kk_name);
        String sizeStr = "";
        return enqueueDownload(context, url, String.format(tips, tag), sizeStr);
    }

    public static PackageInfo getApkPackageInfo(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        // Reads the manifest of an APK file that is not installed; the result is null when the
        // file cannot be parsed.
        return pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        boolean enabled = false;
        try {
            int state = context
                    .getApplicationContext()
                    .getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            // DEFAULT and ENABLED count as enabled. Any disabled state, or any error such as the
            // provider package not existing, gives false.
            enabled = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Throwable error) {
            // do nothing.
        }
        return enabled;
    }
}
