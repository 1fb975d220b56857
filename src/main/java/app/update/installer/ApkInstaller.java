/*
 * Contract for installing an APK given either as a file path or as a Uri.
 */
package app.update.installer;

import android.net.Uri;

public interface ApkInstaller {
    void install(String filePath);

    void install(Uri uri);
}
