/*
 * Static helpers for the upgrade flow. They fetch upgrade info with signed request headers, either
 * into LiveData or through a Retrofit callback, validate the response and show UpgradeDialog.
 * checkUpgradeType chooses download, install or redownload by comparing the server version code,
 * the installed version code, and the package info of the APK at StoragePaths.getKkTopApkFile.
 * startDownload enqueues through DownloadUtils and saves the download id in CacheManager.
 * getDownloadProgress later reads that id so a second download is not started while one is
 * running.
 */
package app.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.gyf.barlibrary.R;
import com.tencent.bugly.crashreport.CrashReport;

import app.common.AppInfo2;
import app.common.Logger;
import app.result.CommonUtilKt;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.storage.StoragePaths;
import app.update.download.DownloadUtils;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;
import im.priredor.topnews.upgrade.responses.Version;

import java.io.File;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

public final class UpgradeHelper2 {

    public static void observeUpgradeInfo(
            MutableLiveData<Resource2<BaseData<UpgradeInfo>>>
                    liveData) {
        Map<String, String> headers = getRequestHeaders();
        AppRepositories.getInstance().checkUpgrade(
                headers,
                liveData
        );
    }

    public static File getDownloadedApkFile(Context context) {
        return StoragePaths.getKkTopApkFile(context);
    }

    public static float getDownloadProgress(Context context) {
        // Stays -1 when no id is stored, the id is not a number, or the progress lookup throws.
        // startDownload treats -1 as not downloading.
        float progress = -1f;
        try {
            String idStr = CacheManager.getInstance().get(SettingKey.UPGRADE_CURRENT_DOWNLOAD_ID);
            long downloadId = Long.parseLong(idStr);
            progress = DownloadUtils.getDownloadProgress(context, downloadId);
        } catch (Exception ignored) {
        }
        return progress;
    }


    public static void requestUpgradeInfo(Callback<BaseData<UpgradeInfo>> callback) {
        Map<String, String> headers = getRequestHeaders();
        AppRepositories.getInstance().checkUpgradeWithCallback(headers, callback);
    }

    public static Map<String, String> getRequestHeaders() {
        return AppInfo2.buildSignedParams().toMap();
    }


    public static boolean isUpgradeResponseValid(Response<BaseData<UpgradeInfo>> response) {
        // Checks short-circuit left to right, so the body is never read when the response is null
        // or unsuccessful.
        return (response != null
                && response.isSuccessful() && response.body() != null
                && response.body().getData() != null);
    }

    public static void showUpgradeDialog(FragmentActivity activity, BaseData<UpgradeInfo> data) {
        UpgradeDialog dialogFragment = new UpgradeDialog();
        Bundle args = new Bundle();
        // The key must match the "data" key that UpgradeDialog reads in onActivityCreated.
        args.putSerializable("data", data);
        dialogFragment.setArguments(args);
        dialogFragment.show(
                activity.getSupportFragmentManager(),
                UpgradeDialog.class.getSimpleName()
        );
    }


    @SuppressWarnings("WeakerAccess")
    public static final int TYPE_DOWNLOAD = 1;  // 本地没有更高版本的 apk
    @SuppressWarnings("WeakerAccess")
    public static final int TYPE_INSTALL = 2;   // 有本地更高版本的 apk
    @SuppressWarnings("WeakerAccess")
    public static final int TYPE_AGAIN_DOWNLOAD = 3;  // 更高版本的 apk 损坏

    /**
     * 检查升级类型
     */
    public static int checkUpgradeType(Context context, Version version) {
        // Missing inputs fall back to TYPE_AGAIN_DOWNLOAD.
        if (context == null || version == null) {
            return TYPE_AGAIN_DOWNLOAD;
        }
        int versionCode = 0;
        try {
            // An unparseable code is reported and stays 0. It is then never newer than the
            // installed or stored code, so the result is install or again-download.
            versionCode = Integer.valueOf(version.getVersionCode());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (UpgradeHelper2.isDownloadedPackage(context, context.getPackageName())) {
            // Example: server 120, stored APK 110, installed 100. The stored APK is older than the
            // server version and 120 > 100, so this returns TYPE_DOWNLOAD.
            if (UpgradeHelper2.isDownloadedNewer(context, versionCode, version.getPackageName())) {
                if (UpgradeHelper2.isNewerVersion(context, versionCode)) {
                    return TYPE_DOWNLOAD;
                } else {
                    return TYPE_AGAIN_DOWNLOAD;
                }
            }
            // Example: server 110, stored 110, installed 100 gives TYPE_INSTALL. A stored code at
            // or below the installed one gives TYPE_AGAIN_DOWNLOAD.
            if (UpgradeHelper2.isDownloadedApkAvailable(context)) {
                return TYPE_INSTALL;
            } else {
                return TYPE_AGAIN_DOWNLOAD;
            }
        }
        // With no stored APK of this package, only a server code above the installed one offers a
        // download.
        if (UpgradeHelper2.isNewerVersion(context, versionCode)) {
            return TYPE_DOWNLOAD;
        }
        return TYPE_AGAIN_DOWNLOAD;
    }

    public static void startDownload(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        float progress = UpgradeHelper2.getDownloadProgress(context);
        // Only progress strictly between 0 and 1 counts as running. For example, 0.4 shows the
        // toast, while -1, 0 or 1 enqueue a new download.
        boolean isDownloading = progress > 0 && progress < 1;
        if (isDownloading) {
            CommonUtilKt.showToastResource(R.string.upgrade_toast_download_again);
        } else {
            long downloadId = DownloadUtils.enqueueNamedDownload(context, title, url);
            // An id of 0 is treated as a failed enqueue and leaves any earlier stored id in place.
            // The started toast is shown either way.
            if (downloadId != 0L) {
                CacheManager.getInstance().put(
                        SettingKey.UPGRADE_CURRENT_DOWNLOAD_ID,
                        String.valueOf(downloadId)
                );
            }
            CommonUtilKt.showToast(String.format(context.getString(R.string.upgrade_toast_download), title));
        }
    }

    public static boolean isDownloadedApkAvailable(Context context) {
        PackageInfo packageInfo = DownloadUtils.getApkPackageInfo(
                context,
                UpgradeHelper2.getDownloadedApkFile(context)
        );

        if (packageInfo != null && context.getPackageName().equals(packageInfo.packageName)) {
            Logger.logInfo("isDownloadedAndAvailable", "Current downloaded available apk version code is: " + packageInfo.versionCode);
            // The stored APK counts only if its code is strictly higher than the installed one.
            // Equal codes return false.
            return packageInfo.versionCode > DownloadUtils.getVersionCode(context);
        }

        return false;
    }

    public static boolean isDownloadedPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        final PackageInfo packageInfo = DownloadUtils.getApkPackageInfo(context, UpgradeHelper2.getDownloadedApkFile(context));
        return packageInfo != null && packageName.equals(packageInfo.packageName);
    }

    public static boolean isNewerVersion(Context context, int versionCode) {
        int currentVersionCode = DownloadUtils.getVersionCode(context);
        return versionCode > currentVersionCode;
    }

    public static boolean isDownloadedNewer(Context context, int versionCode, String packageName) {
        PackageInfo packageInfo = DownloadUtils.getApkPackageInfo(context, UpgradeHelper2.getDownloadedApkFile(context));
        // True when the server code is strictly above the stored APK's code, meaning the file on
        // disk is outdated.
        return packageInfo != null && packageName.equals(packageInfo.packageName) && versionCode > packageInfo.versionCode;
    }
}
