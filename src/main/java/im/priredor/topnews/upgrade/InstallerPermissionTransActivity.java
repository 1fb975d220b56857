/*
 * Screen started with an APK URI in its intent data that asks the user, through a ConfirmDialog,
 * to allow installs from this app. Confirming opens the system unknown-sources settings for this
 * package; cancelling finishes the screen. When the install permission is present, either on
 * resume or after settings return RESULT_OK, the APK goes to PermissionApkInstaller and the screen
 * finishes. The installPermissionRequested flag keeps onResume and onActivityResult from
 * installing twice.
 */
package im.priredor.topnews.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

import app.dialog.common.ConfirmDialog;
import app.update.installer.PermissionApkInstaller;
import im.priredor.topnews.R;

public class InstallerPermissionTransActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that only the settings screen started here leads to an
     * install.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 100;
    public Uri apkUri;
    /**
     * Set after the first install call; both install paths check it first.
     */
    public boolean installPermissionRequested;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(android.R.color.white).autoStatusBarDarkModeEnable(true, 0.2f).fitsSystemWindows(true).init();

        if (getIntent() != null) {
            apkUri = getIntent().getData();
        }
        // finish() only marks the activity to end; the rest of onCreate still runs and shows the
        // dialog.
        if (apkUri == null) {
            close();
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(this.getString(R.string.tips4));
        dialog.setShouldLoadImmersionBar(false);
        dialog.setIcon(R.drawable.icon_dialog_tips_pinweilvu);
        dialog.setLeftBtnText(getString(R.string.cancel));
        dialog.setRightBtnText(getString(R.string.tips6));
        // The two buttons route through the static helpers below, with the activity passed as the
        // instance.
        dialog.setActionListener(new ConfirmDialog.ActionListener() {
            @Override
            public void onCancel() {
                dialogCancel(InstallerPermissionTransActivity.this);
            }

            @Override
            public void onOk() {
                dialogConfirm(InstallerPermissionTransActivity.this);
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    public static void dialogCancel(InstallerPermissionTransActivity instance) {
        instance.close();
    }

    public static void dialogConfirm(InstallerPermissionTransActivity instance) {
        instance.startInstallPermissionSettingActivity();
    }


    /**
     * onResume also runs right after onCreate, so if the permission is already granted, the
     * install starts at once and the screen finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 如果不需要用户从“位置应用”设置页面返回时，再次触发安装操作可以把这段移除。
        if (getPackageManager().canRequestPackageInstalls() && !installPermissionRequested) {
            installApk();
            installPermissionRequested = true;
            close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    public final void close() {
        finish();
    }

    public final void startInstallPermissionSettingActivity() {
        // The package: scheme points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
        } catch (Exception e) {
            close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_APP_INSTALL && resultCode == Activity.RESULT_OK) {
            if (getPackageManager().canRequestPackageInstalls() && !installPermissionRequested) {
                installApk();
                installPermissionRequested = true;
            }
        }
        close();
    }

    /**
     * Uses the apkUri read in onCreate; both callers first confirm that the permission is granted.
     */
    public final void installApk() {
        PermissionApkInstaller installer = new PermissionApkInstaller(this);
        installer.install(apkUri);
    }

}
