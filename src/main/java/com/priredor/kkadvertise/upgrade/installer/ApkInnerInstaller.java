/*
 * Lets callers install an APK given either a Uri or a file path string.
 */
package com.priredor.kkadvertise.upgrade.installer;

import android.net.Uri;

/**
 * 应用包安装
 */
public interface ApkInnerInstaller {

	void install(Uri uri);

	void install(String apkFile);
}
