/*
 * Reads the app's own versionCode and versionName from the PackageManager, returning 0 or "" when
 * there is no context or the lookup fails.
 */
package app.view.drag;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * The app's versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            // Flag 0 asks for the basic package record only, which already holds both version
            // fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest does not set it, so "" is returned instead.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
