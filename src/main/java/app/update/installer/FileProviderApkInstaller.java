/*
 * Installs an APK on API 24-25 by sharing it as a content URI: a path becomes a FileProvider URI,
 * which is then opened with the system package installer.
 */
package app.update.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class FileProviderApkInstaller extends BaseInstaller implements ApkInstaller {
    public FileProviderApkInstaller(Context context) {
        super(context);
    }

    @Override
    public void install(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName()+".fileprovider", file);

        this.install(uri);
    }

    @Override
    public void install(Uri uri) {
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer app open the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
