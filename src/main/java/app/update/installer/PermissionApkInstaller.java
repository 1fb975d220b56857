/*
 * Installs an APK on API 26 and later, where installing from unknown sources needs a per-app
 * grant. A path becomes a FileProvider content URI. If the app cannot yet request installs, the
 * URI goes to InstallerPermissionTransActivity instead; otherwise the system installer is opened
 * with read access to it.
 */
package app.update.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;

import im.priredor.topnews.upgrade.InstallerPermissionTransActivity;

import java.io.File;

public class PermissionApkInstaller extends BaseInstaller implements ApkInstaller {

    public PermissionApkInstaller(Context context) {
        super(context);
    }

    public static void openInstallPermissionPage(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        Intent intent = new Intent(context, InstallerPermissionTransActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void install(Uri uri) {
        if (uri == null) {
            return;
        }

        // Without the grant nothing is installed here; the permission page receives the URI.
        if (!context.getPackageManager().canRequestPackageInstalls()) {
            openInstallPermissionPage(context, uri);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static Uri getApkUri(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // Same authority as FileProviderApkInstaller; it must match a FileProvider declared in the
        // manifest.
        return FileProvider.getUriForFile(context,
                context.getPackageName()+".fileprovider", file);
    }

    @Override
    public void install(String filePath) {
        // An empty path or a missing file gives a null URI, which install(Uri) ignores.
        Uri uri = getApkUri(context, filePath);
        install(uri);
    }
}
