/*
 * Asks the user for permission to install unknown-source packages, then passes the APK Uri from
 * the launching intent to the installer. Confirming the dialog opens the system settings page for
 * this app, and onActivityResult installs if the permission is now granted. onResume installs
 * directly when the permission is already present. Both paths share mHasInstalled, so one launch
 * triggers at most one install.
 */
package com.priredor.kkadvertise.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.priredor.kkadvertise.R;
import com.priredor.kkadvertise.custom.CommonDialog;
import app.update.installer.PermissionApkInstaller;

/**
 * 处理安装权限弹窗
 * 仅适用于8.0及以上系统
 * <p>
 * 在未授权未知来源安装权限时，通过 startActivityForResult 方式启动系统设置页面。
 * 用户授权后立即开始安装。
 */
public class InstallerPermissionTransActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult uses to recognise the return from the settings page.
     */
    public static final int PERMISSION_REQUEST_RESULT = 100;

    public Uri mUri;
    /**
     * Needed because, on return from settings, onActivityResult runs before onResume and both
     * check the permission.
     */
    public boolean mHasInstalled;

    private void close() {
        finish();
    }

    private void installApk() {
        PermissionApkInstaller ApkInnerInstaller8_X = new PermissionApkInstaller(this);
        ApkInnerInstaller8_X.install(mUri);
    }

    /**
     * 通过 startActivityForResult 方式打开安装权限界面
     */
    private void startInstallPermissionSettingActivity() {
        // The package: Uri makes settings open the toggle for this app instead of a list of all
        // apps.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        try {
            startActivityForResult(intent, PERMISSION_REQUEST_RESULT);
        } catch (Exception e) {
            // If no activity can handle the settings intent, the screen finishes without
            // installing.
            close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERMISSION_REQUEST_RESULT) {
            if (resultCode == RESULT_OK) {
                if (getPackageManager().canRequestPackageInstalls() && !mHasInstalled) {
                    installApk();
                    mHasInstalled = true;
                }
            }
        }
        // The activity finishes on every result, including a refusal or a different request code.
        close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The intent data carries the APK Uri that installApk later passes on.
            mUri = getIntent().getData();
        }

        if (mUri == null) {
            close();
        }

        CommonDialog mDialog = new CommonDialog();
        mDialog.setTitle(getString(R.string.dialog_message_install_permission));
        mDialog.setShouldLoadImmersionBar(false);
        mDialog.setIcon(R.drawable.advertise_icon_authority);
        mDialog.setLeftBtnText(getString(R.string.cancel));
        mDialog.setRightBtnText(getString(R.string.allow_permission));
        mDialog.setOnClickListener(new CommonDialog.OnClickListener() {
            @Override
            public void onOk() {
                startInstallPermissionSettingActivity();
            }

            @Override
            public void onCancel() {
                close();
            }
        });
        mDialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    public void onResume() {
        super.onResume();

        // 已获得安装权限且尚未安装时，直接安装并关闭
        if (getPackageManager().canRequestPackageInstalls() && !mHasInstalled) {
            installApk();
            mHasInstalled = true;
            close();
        }
    }
}
