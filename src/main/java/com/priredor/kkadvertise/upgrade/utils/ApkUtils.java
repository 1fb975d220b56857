/*
 * Wraps package manager and download manager calls for the upgrade flow. It launches apps, reads
 * version and archive info, enqueues the APK into the app's external Downloads folder as
 * kk_keyboard.apk, and reads progress back by download id. It also picks an installer by SDK
 * level. Download ids flow from download into queryDownloadState and getDownloadUriByDownloadId,
 * with 0 meaning nothing was enqueued.
 */
package com.priredor.kkadvertise.upgrade.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.priredor.kkadvertise.R;
import app.update.installer.ApkInstaller;
import app.update.installer.LegacyApkInstaller;
import app.update.installer.FileProviderApkInstaller;
import app.update.installer.PermissionApkInstaller;
import com.priredor.kkadvertise.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * APK相关工具类
 */
public final class ApkUtils {
    /**
     * 打开应用启动Activity
     */
    public static void launchActivity(Context context, String packageName) {
        try {
            // Any failure, such as a package that is not installed, is caught and nothing opens.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
        }
    }


    /**
     * get current app verCode
     */
    public static int getInstalledVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        int verCode;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.versionCode;
            return verCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 is returned both for a null context and when this app's own package cannot be looked
        // up.
        return 0;
    }

    /**
     * 获取APK安装包应用信息
     *
     * @param context 上下文
     * @param apkFile apk文件
     */
    public static PackageInfo getPackageInfo(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        // Parses the archive's manifest without installing it, and GET_ACTIVITIES also fills in
        // its activity list.
        return packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }


    /**
     * 检查应用是否已安装
     *
     * @param accessibilityPackageName 应用包名
     */
    public static boolean checkAppInstalled(Context context, String accessibilityPackageName) {
        if (accessibilityPackageName == null || accessibilityPackageName.isEmpty()) {
            return false;
        }

        PackageInfo pi = null;
        try {
            // A successful lookup means the package is installed. NameNotFoundException leaves pi
            // null, and the method returns false.
            pi = context.getPackageManager().getPackageInfo(accessibilityPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            return true;
        }
        return false;
    }

    /**
     * 尝试打开下载管理列表页面
     */
    public static void goDownloadedListActivity(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 下载APK【默认Apk名为kk_keyboard.apk】
     *
     * @param url     下载链接
     */
    public static long download(Context context, String version, String url) {
        // The notification title is the upgrade string with the version filled in, and the
        // description is left empty.
        String title = String.format(context.getString(R.string.upgrade_downloading_new_version), version);
        return download(context, url, title, "");
    }

    /**
     * 下载App
     */
    public static long download(Context context, String url, String title, String description) {

        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }

        Uri uri = Uri.parse(url);
        // When the system downloads provider is disabled, the user is sent to its settings page
        // and 0 is returned instead of enqueuing.
        if (!downLoadMangerIsEnable(context)) {
            startToSettingDownloadManager(context);//提示开启下载器
            return 0;
        }
        try {
            // 开始下载
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中及下载完成后均显示通知

            //下载到应用外部文件目录的Download目录下
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "kk_keyboard.apk");

            request.setTitle(title);
            request.setDescription(description);
            request.setMimeType("application/vnd.android.package-archive");
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id that callers store to query progress later.
            return dm.enqueue(request);
        } catch (Exception e) {
            L.d("download", "apk download error:" + e.getMessage());
            Toast.makeText(context, context.getText(R.string.upgrade_download_error), Toast.LENGTH_SHORT).show();
        }
        // 0 signals failure to callers, which is also why queryDownloadState rejects an id of 0.
        return 0;
    }

    /**
     * 查询APK下载进度信息
     * <0： 下载出错/无效的downloadId/系统服务不可用
     * 0-1： 正常下载中
     */
    public static float queryDownloadState(Context context, long downloadId) {
        if (context == null || downloadId == 0) {
            return -1;
        }

        // 通过ＩＤ查询该下载项状态
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return -1;
        }

        // Filtering by id gives at most one row, and an unknown id gives an empty cursor, which is
        // handled just below.
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c == null) {
            return -1;
        }

        if (!c.moveToFirst()) {
            if (!c.isClosed()) {
                c.close();
            }
            return -1;
        }

        //当前已经下载的字节
        int byteDownloadSoFar = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        int byteDownloadTotal = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

        // All columns are read before this point because the cursor cannot be read after it is
        // closed.
        if (!c.isClosed()) {
            c.close();
        }

        if (status == DownloadManager.STATUS_FAILED) {
            return -1;
        }

        // Returns the fraction of bytes received. For example, 512 of 2048 bytes gives 0.25, and a
        // finished download gives 1.0.
        return byteDownloadSoFar * 1.0f / (byteDownloadTotal * 1.0f);
    }

    /**
     * 根据下载id获取当前下载文件的uri
     *
     * @param downId  下载id
     * @return 下载文件的uri
     */
    public static Uri getDownloadUriByDownloadId(Context context, long downId) {
        // Only -1 is rejected here, and the Uri comes from the download manager's record for that
        // id.
        if (context == null || downId == -1) return null;
        DownloadManager d_manager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (d_manager == null) return null;
        return d_manager.getUriForDownloadedFile(downId);
    }

    /**
     * 校验下载提供者是否可用
     */
    public static boolean downLoadMangerIsEnable(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        // Default and enabled states pass, while any of the three disabled states blocks
        // downloads.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return false;
        }
        return true;
    }

    /**
     * 打开系统下载管理器设置页面
     */
    public static void startToSettingDownloadManager(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the app-details page of the downloads provider so the user can re-enable it.
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Falls back to the general application list when the details page has no handler,
                // and a second failure is ignored.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception ex) {

            }
        }
    }

    public static <T> void install(Context context, T data) {
        ApkInstaller installer = getApkInnerInstaller(context);
        if (installer == null) {
            return;
        }

        // Dispatches on the runtime type: a String goes to the path overload, a Uri to the Uri
        // overload, and any other type does nothing.
        if (data instanceof String) {
            installer.install((String) data);
        } else if (data instanceof Uri) {
            installer.install((Uri) data);
        }
    }

    /**
     * 获取应用包安装工具
     */
    public static ApkInstaller getApkInnerInstaller(Context context) {
        ApkInstaller installer;
        // API 26 and up uses the permission installer, 24–25 the FileProvider one, and older
        // levels the legacy one, so every branch yields an installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installer = new PermissionApkInstaller(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installer = new FileProviderApkInstaller(context);
        } else {
            installer = new LegacyApkInstaller(context);
        }
        return installer;
    }

    //copy assets中的apk文件到外部缓存目录
    public static void readAssertResource(Context context, String strAssertFileName) {
        if (context == null || TextUtils.isEmpty(strAssertFileName)) {
            return;
        }
        if (context.getExternalCacheDir() == null || !context.getExternalCacheDir().exists()) {
            return;
        }

        String filePathAndroidRoot = context.getExternalCacheDir().getAbsolutePath();
        // An existing apk.apk in the external cache is kept, so the asset is copied only once.
        if ((new File(filePathAndroidRoot, "apk.apk")).exists()) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(strAssertFileName);
            String filePath = context.getExternalCacheDir().getAbsolutePath();
            fos = new FileOutputStream(new File(filePath, "apk.apk"));

            //循环从InputStream流中读取数据
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception e1) {
                e.printStackTrace();
            }
            // After an IO error the partial apk.apk is deleted, so the existence check above will
            // not treat it as complete.
            new File(filePathAndroidRoot, "apk.apk").delete();
        }
    }
}
