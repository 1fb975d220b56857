/*
 * Resolves directories under the app's cache, external cache, files and shared external storage,
 * creating most of them on demand with mkdirs before returning them. Most methods read the static
 * appContext, so setContext must run before them or they throw a NullPointerException.
 * getFilesCrashDirPath, getDir and getKkTopApkFile take their own Context instead. Methods
 * returning String give paths ending in a separator, so a file name can be appended directly.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import com.gyf.barlibrary.R;

import app.common.AppUtils;
import app.common.FileUtils;

import java.io.File;

public class StoragePaths {

    public static Context appContext;

    static public void setContext(Context context){
        appContext = context;
    }

    public static String getUploadFileDirPath() {
        String cachePath = appContext.getApplicationContext().getCacheDir().getAbsolutePath();
        // For example, a cache dir "/data/.../cache" gives "/data/.../cache/upload_file/".
        String uploadPath = cachePath + "/upload_file/";
        File dir = new File(uploadPath);
        if (!dir.exists()) {
            // mkdirs also creates missing parents. Its result is ignored, so the path is returned
            // even if creation failed.
            dir.mkdirs();
        }
        return uploadPath;
    }

    public static File getInfostreamCacheDir() {
        File file = new File(appContext.getApplicationContext().getCacheDir(), "infostream_cache_dir");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }
    public static File getWebRequestCacheDir() {
        File file = new File(appContext.getApplicationContext().getCacheDir(), "web_request_cache_dir");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
    // 小程序
    public static File getMiniAppCacheDir() {
        // Unlike its siblings, this does not create mini_app_cache itself; only the parent is
        // ensured.
        return new File(getWebRequestCacheDir(), "mini_app_cache");
    }

    public static File getAdvertCacheDir() {
        File file = new File(appContext.getApplicationContext().getCacheDir(), "advert_cache_dir");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAdDir() {
        // getExternalCacheDir can return null when external storage is unavailable. A null parent
        // makes this File the relative path "ad".
        File file = new File(appContext.getApplicationContext().getExternalCacheDir(), "ad");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static File getHeadImageDir() {

        // Same "image/head" directory as getAvatarDir, so both return the same location.
        File file = new File(appContext.getApplicationContext().getExternalCacheDir(), "image/head");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static String getCrashDirPath() {
        // Nothing is created here; callers must make the directory before writing crash files.
        return Environment.getExternalStorageDirectory() + "/crash/";
    }

    public static String getFilesCrashDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/crash/";
    }

    public static String getAppRootDirPath() {
        String path;
        // Shared external storage is chosen when it is mounted or built in (not removable).
        // Otherwise the path falls back to the internal files dir plus the app_name string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "priredor" + File.separator + AppUtils.getAppContext().getString(R.string.app_name) + File.separator;
        } else {
            path = appContext.getFilesDir().getPath() + File.separator + AppUtils.getAppContext().getString(R.string.app_name) + File.separator;
        }
        return path;
    }

    public static File getVideoCoverDir() {
        File file = new File(appContext.getApplicationContext().getExternalCacheDir(), "video_cover");
        // 每次执行先删除
        FileUtils.deleteFile(file);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAvatarDir() {
        File file = new File(appContext.getApplicationContext().getExternalCacheDir(), "image/head");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getShareDir() {
        // Goes through getDir with the static appContext, so it is created under the external
        // cache like the other external directories.
        File file = getDir(appContext, "share");
        return file;
    }

    /**
     * The named directory under the external cache, created if missing.
     */
    public static File getDir(Context context, String name) {
        File file = new File(context.getApplicationContext().getExternalCacheDir(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The internal cache directory; recordings and upload thumbnails are written here.
     */
    public static File getCacheDir() {
        return appContext.getApplicationContext().getCacheDir();
    }

    public static File getKkTopApkFile(Context context) {
        // Only builds the path inside the app's external Downloads directory. The file is neither
        // created nor checked, and UpgradeHelper2 treats it as the downloaded upgrade package.
        return new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "kk_top.apk"
        );
    }
}
