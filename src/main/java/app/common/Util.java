/*
 * Delegates every call to AppUtils. It gives the app context, MD5, permission checks and toasts.
 * md5 and genMD5 are the same call.
 */
package app.common;

import android.content.Context;

/**
 * Another name for AppUtils under which some callers reach the same helpers.
 */
public final class Util {

    private Util() {
    }

    public static Context appContext() {
        return AppUtils.getAppContext();
    }

    public static String md5(String text) {
        return AppUtils.md5(text);
    }

    public static String genMD5(String text) {
        return AppUtils.md5(text);
    }

    public static boolean hasWriteStoragePermission() {
        return AppUtils.hasWriteStoragePermission();
    }

    public static boolean hasPermission(Context context, String permission) {
        // Passes the call straight to AppUtils.checkPermission.
        return AppUtils.checkPermission(context, permission);
    }

    public static void showToast(String msg) {
        AppUtils.showToast(msg);
    }
}
