/*
 * Shows an upgrade dialog built from serialized upgrade data passed in its arguments under "data".
 * Once the activity exists it fills a MainUpgradeView with the changelog and a hint: the APK size,
 * or a downloading notice shown in grey instead of blue. The button label follows
 * UpgradeHelper2.checkUpgradeType. Clicking upgrade opens the app market, starts an in-app
 * download, or installs the already-downloaded APK, sending a pingback for the market and
 * self-download choices. Clicking dismiss closes the dialog and sends a close pingback.
 */
package app.upgrade;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.R;

import h.a.b.i.ui.pingback.PingbackClient;
import app.update.download.DownloadUtils;
import com.priredor.kkadvertise.upgrade.utils.AppMarketUtils;
import mobile.core.app.upgrade.download.UpgradeStatus;
import app.dialog.common.BaseDialogFragment2;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.upgrade.MainUpgradeView;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

/**
 * 升级对话框
 */
public class UpgradeDialog extends BaseDialogFragment2 {

    public MainUpgradeView upgradeView;

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public View getContentView() {
        // upgradeView is only assigned here, and onActivityCreated and updateButtonState
        // dereference it.
        upgradeView = new MainUpgradeView(getContext());
        return upgradeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BaseData<UpgradeInfo> data = null;
        // A missing argument bundle or a failed cast is caught, leaving data null so the dialog
        // dismisses itself below.
        try {
            data = (BaseData<UpgradeInfo>) getArguments().getSerializable("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || data.getData() == null) {
            dismiss();
            return;
        }
        final UpgradeInfo upgradeInfo = data.getData();
        String text = getString(R.string.upgrade_apk_size);
        try {
            // upgrade_apk_size is used as a format string. If formatting throws, the unformatted
            // resource text is kept.
            text = String.format(text, upgradeInfo.getApkSize());
        } catch (Exception ignored) {
        }
        boolean isDownloading = UpgradeStatus.isDownloading(getContext());
        if (isDownloading) {
            // While a download is running, this text replaces the size hint entirely.
            text = getString(R.string.upgrade_is_downloading);
        }
        try {
            // Server text carries literal backslash-n pairs, so "a\\nb" becomes two lines. A null
            // changelog throws here and the content text is left unset.
            String changeLog = upgradeInfo.getChangelog().replace("\\n","\n");
            upgradeView.setContentText(changeLog);
        } catch (Exception ignored) {
        }
        upgradeView.setTipsText(text);
        int downloadingColor = Color.parseColor("#A5A6AC");
        int downloadColor = Color.parseColor("#70B2FF");
        int textColor = isDownloading ? downloadingColor : downloadColor;
        upgradeView.setTipsTextColor(textColor);
        // Computed once, so the click handler acts on this value even if the download state
        // changes while the dialog is open.
        final int upgradeType = UpgradeHelper2.checkUpgradeType(getContext(), upgradeInfo.getVersion());
        updateButtonState(upgradeType);
        upgradeView.setMainUpgradeListener(new MainUpgradeView.MainUpgradeListener() {
            @Override
            public void onUpgradeClick(View view) {
                dismiss();
                if (upgradeInfo == null) {
                    return;
                }
                switch (upgradeType) {
                    case UpgradeHelper2.TYPE_DOWNLOAD:
                        // An updateMode of 1 sends the user to this package's app-market page. Any
                        // other value starts an in-app download of apkUrl, titled with the app
                        // name.
                        if (upgradeInfo.getUpdateMode() == 1) {
                            AppMarketUtils.toAppMarket(getContext(), getContext().getPackageName(), null);
                            // 发送打点：点击应用市场更新
                            PingbackClient.getInstance().sendNetStatus("ma_uptip_click.gif", UpgradeStatus.getStatus(getContext()), "market");
                        } else {
                            UpgradeHelper2.startDownload(getContext(), getString(R.string.app_name), upgradeInfo.getApkUrl());
                            // 发送打点：点击通知升级
                            PingbackClient.getInstance().sendNetStatus("ma_uptip_click.gif", UpgradeStatus.getStatus(getContext()), "self");
                        }
                        break;
                    case UpgradeHelper2.TYPE_INSTALL:
                        // Installs from the fixed downloaded-APK path that checkUpgradeType just
                        // found to hold a newer build of this app.
                        DownloadUtils.installApk(
                                getContext(),
                                UpgradeHelper2.getDownloadedApkFile(getContext()).getAbsolutePath()
                        );
                        break;
                    // For TYPE_AGAIN_DOWNLOAD the click only dismisses the dialog.
                    default:
                        break;
                }
            }

            @Override
            public void onDismissClick(View view) {
                dismiss();
                // 发送打点：关闭应用市场更新
                PingbackClient.getInstance().sendNetStatus("ma_uptip_close.gif", UpgradeStatus.getStatus(getContext()), "");
            }
        });
    }

    /**
     * Install hides the size tip because nothing remains to download. TYPE_AGAIN_DOWNLOAD and
     * unknown values leave the view's default label and tip visibility.
     */
    public final void updateButtonState(final int upgradeType) {
        switch (upgradeType) {
            case UpgradeHelper2.TYPE_DOWNLOAD:
                upgradeView.setUpgradeButtonText(getString(R.string.upgrade_button_download_update));
                upgradeView.setTipsVisibility(true);
                break;
            case UpgradeHelper2.TYPE_INSTALL:
                upgradeView.setUpgradeButtonText(getString(R.string.upgrade_button_install));
                upgradeView.setTipsVisibility(false);
                break;
            case UpgradeHelper2.TYPE_AGAIN_DOWNLOAD:
                break;
        }
    }
}
