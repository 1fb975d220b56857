/*
 * Confirm-dialog callback: OK opens the app's settings screen through the fragment's context and
 * then shows the stored toast text. Cancel does nothing.
 */
package app.collect;

import app.dialog.common.ConfirmDialog;
import app.common.AppUtils;
import app.result.CommonUtilKt;

public final class ConfirmListener implements ConfirmDialog.ActionListener {

    @Override
    public void onOk() {
        AppUtils.openAppSettings(this.fragment.getContext());
        // The toast is optional. A null text only skips the message, and settings have already
        // been opened by then.
        if (this.toastText != null) {
            CommonUtilKt.showToast(this.toastText);
        }
    }

    @Override
    public void onCancel() {
        // Empty implementation
    }

    public ConfirmListener(String toastText, ToastDialogFragment fragment) {
        this.toastText = toastText;
        this.fragment = fragment;
    }

    public final String toastText;
    public final ToastDialogFragment fragment;

}
