package app.view.drag;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks the runtime permissions the game SDK asks for before starting a game or a reward video.
 */
public final class PermissionUtil {

    private static final String[] REQUIRED = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every permission the SDK needs is granted.
     */
    public static boolean hasPermissions() {
        Context context = AppContext.getContext();
        for (String permission : REQUIRED) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission() {
        return hasPermissions();
    }
}
