/*
 * Static helpers used across the app: context and string access, view sizing and dp conversion,
 * object and bitmap files, GIF detection, permissions and the settings page, status bar styling
 * and the network type. Helpers that need a Context but take none use getAppContext, which reads
 * it from AppEnv. Most file helpers create missing parent folders and close their streams with
 * FileUtils.closeQuietly. They report failure by printing the stack trace and returning false or
 * null, without throwing. readAssetLine is the exception: it lets an IOException reach the caller.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.result.CommonUtilKt;
import app.update.download.NetworkUtils;
import app.update.download.ViewUtils;

import h.a.app.AppEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * The app's static helpers. The context comes from AppEnv, which the Application fills at start;
 * toasts and md5 delegate to app.result.CommonUtilKt, dp sizes to app.update.download.ViewUtils.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static Context getAppContext() {
        return AppEnv.INSTANCE.getContext2();
    }

    /**
     * Same result as getAppContext.
     */
    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Same result as getAppContext.
     */
    public static Context appContext() {
        return getAppContext();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * A null message shows nothing.
     */
    public static void showToast(String msg) {
        if (msg == null) {
            return;
        }
        CommonUtilKt.showToast(msg);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> list) {
        return isListEmpty(list);
    }

    /**
     * Sets the view's width and height, in pixels. Layout params of another class than
     * paramsClass are replaced by new ones of that class.
     */
    public static void setViewSize(Class<? extends ViewGroup.LayoutParams> paramsClass, View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // For example, a view in a FrameLayout given LinearLayout.LayoutParams.class gets new
        // params built by reflection with the class's public (int, int) constructor, so its old
        // margins and gravity are lost. If that constructor is missing or fails, plain
        // ViewGroup.LayoutParams are used.
        if (params == null || !paramsClass.isInstance(params)) {
            try {
                params = paramsClass.getConstructor(int.class, int.class).newInstance(width, height);
            } catch (Exception e) {
                e.printStackTrace();
                params = new ViewGroup.LayoutParams(width, height);
            }
        } else {
            // Params already of the requested class keep their other fields, such as margins and
            // weights.
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Dp to pixels, rounded to the nearest whole pixel.
     */
    public static float dp2px(float dp) {
        // At 2.625 pixels per dp, 10 dp gives 26.25 and rounds to 26. Math.round returns an int
        // here, which is widened back to float.
        return Math.round(dpToPx(dp));
    }

    /**
     * Dp to pixels, unrounded.
     */
    public static float dpToPx(float dp) {
        // The pixel size of 1 dp is scaled linearly by dp, so fractional and negative inputs pass
        // through unrounded.
        return ViewUtils.dpToPx(getAppContext(), 1) * dp;
    }

    public static int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String md5(String text) {
        return CommonUtilKt.md5(text);
    }

    /**
     * Writes the object with Java serialization; it must be Serializable. Failures are printed.
     */
    public static void saveObject(File file, Object obj) {
        ObjectOutputStream out = null;
        try {
            // If mkdirs fails, the FileOutputStream below throws, and the catch prints the error.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Opening the stream truncates an existing file, so a failed write can leave it empty
            // or partly written.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
        } catch (Exception e) {
            // Catching Exception also covers NotSerializableException when obj or one of its
            // fields cannot be serialized.
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * The object saved by saveObject, or null when the file is missing or cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // The cast is unchecked, so a T that does not match throws ClassCastException where
            // the caller uses the result, not here.
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed: if the ObjectInputStream constructor throws (for example on
            // an empty file), in stays null and only fileIn is still open.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(fileIn);
        }
    }

    /**
     * Saves the bitmap as a JPEG at full quality, replacing the file.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded; that false is returned
            // after the flush. Only IOException is caught here.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * True when the file starts with the GIF signature ("GIF87a" or "GIF89a").
     */
    public static boolean isGifFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[6];
            // A file shorter than 6 bytes, or a single read that returns fewer bytes, gives false.
            int read = in.read(head);
            if (read < 6) {
                return false;
            }
            // The header is decoded as US-ASCII, so each byte maps to one character for the
            // comparison.
            String sign = new String(head, "US-ASCII");
            return "GIF87a".equals(sign) || "GIF89a".equals(sign);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission() {
        // Checks WRITE_EXTERNAL_STORAGE against the application context.
        return checkPermission(getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            // A null context falls back to the application context, which is not an Activity, so
            // the new-task flag below is added.
            context = getAppContext();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The activity the view is shown in, or null.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // The walk unwraps wrappers such as a ContextThemeWrapper around the activity. An
        // application context ends at a base that is not a wrapper, and the method returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * White status bar with dark icons, drawn by the window.
     */
    public static void configureWindow(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared for
        // setStatusBarColor to take effect. On API 21 and 22 only these flags change.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.WHITE);
            View decor = window.getDecorView();
            // OR keeps the flags already set on the decor view, since the light status bar flag is
            // only available from API 23.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Seconds as "mm:ss" (see DateUtils.formatTime).
     */
    public static String formatTime(long seconds) {
        return DateUtils.formatTime(seconds);
    }

    /**
     * Wi-Fi or 4G.
     */
    public static boolean isFastNetwork() {
        String type = NetworkUtils.getNetworkType(getAppContext());
        // Any other network type, or no network, gives false.
        return NetworkUtils.TYPE_WIFI.equals(type) || NetworkUtils.TYPE_4G.equals(type);
    }

    /**
     * The first line of an asset file, trimmed, or null when it is empty.
     */
    public static String readAssetLine(Context context, String assetName) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            String line = reader.readLine();
            // A file with no lines gives null; a blank first line gives an empty string.
            return line == null ? null : line.trim();
        } finally {
            // Closing happens in finally, while an IOException from opening or reading the asset
            // still reaches the caller.
            FileUtils.closeQuietly(reader);
        }
    }
}
