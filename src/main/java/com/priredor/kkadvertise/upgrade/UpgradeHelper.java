/*
 * Starts the upgrade APK download through ApkUtils unless one is already under way. It stores the
 * download id in settings so later calls can read progress back from the system download manager.
 */
package com.priredor.kkadvertise.upgrade;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.priredor.kkadvertise.R;
import com.priredor.kkadvertise.settings.SettingField;
import com.priredor.kkadvertise.settings.SettingMgr;
import com.priredor.kkadvertise.upgrade.utils.ApkUtils;

import java.io.File;

/**
 * 升级助手
 */
public final class UpgradeHelper {

    /**
     * 获取下载的APK文件
     */
    public static File getDownloadApkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kk_keyboard.apk");
    }

    /**
     * 查询APK下载进度信息
     */
    public static float queryDownloadProcess(Context context) {
        // The result stays -1 when the stored id is missing or unparsable, or when the query
        // throws, so callers see that as no running download.
        float process = -1;
        try {
            String currentId = SettingMgr.getInstance().getValue(SettingField.UPGRADE_CURRENT_DOWNLOAD_ID);
            long downloadId = Long.valueOf(currentId);
            process = ApkUtils.queryDownloadState(context, downloadId);
        } catch (Exception e) {

        }
        return process;
    }

    /**
     * 开始下载APK
     *
     * @param url     apk地址
     */
    public static void startDownloadApk(Context context, String versionName, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        float process = queryDownloadProcess(context);
        // Only a fraction strictly between 0 and 1 counts as running. For example, 0.4 shows the
        // toast, while -1 (none or failed) or 1.0 (finished) starts a new download.
        if (process > 0 && process < 1) {
            Toast.makeText(context, context.getText(R.string.upgrade_downloading), Toast.LENGTH_SHORT).show();
        } else {
            long downId = ApkUtils.download(context, versionName, url);
            // ApkUtils.download returns 0 on failure, so a failed start leaves the previously
            // stored id in place.
            if (downId != 0) {
                SettingMgr.getInstance().setValue(SettingField.UPGRADE_CURRENT_DOWNLOAD_ID, String.valueOf(downId));
            }
            String format = String.format(context.getString(R.string.upgrade_downloading_new_version), versionName);
            Toast.makeText(context, format, Toast.LENGTH_SHORT).show();
        }
    }

}
