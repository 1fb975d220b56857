/*
 * Installs an APK below API 24 by opening a file URI with the package installer.
 */
package app.update.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.upgrade.UpgradeHelper2;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class LegacyApkInstaller extends BaseInstaller implements ApkInstaller {
    public LegacyApkInstaller(Context context) {
        super(context);
    }

    @Override
    public void install(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        // A missing file ends silently, with no installer shown.
        if (!file.exists()) {
            return;
        }

        // A file URI works without a FileProvider on these older versions.
        Uri uri = Uri.fromFile(file);
        this.install(uri);
    }

    @Override
    public void install(Uri uri) {
        if (uri == null) {
            return;
        }

        // A content uri is replaced by the path of the downloaded apk file.
        if (uri.getScheme().equals("content")) {
            // Calling install(String) yields a file URI, so the recursion goes only one level
            // deep.
            this.install(UpgradeHelper2.getDownloadedApkFile(context).getAbsolutePath());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No read grant is set, since grant flags apply to content URIs and not to file URIs.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
