/*
 * Handles the two buttons of the account-mismatch ConfirmDialog that KeyboardJumpHandler builds:
 * cancel closes the dialog, and ok clears data through AppRepositories and opens the login screen
 * with the stored context.
 */
package app.crop;

import android.content.Context;

import app.network.api.AppRepositories;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.activities.auth.LoginActivity;

public final class SwitchDialogListener implements ConfirmDialog.ActionListener {

    private final ConfirmDialog dialog;
    private final Context context;
    private final String nickname;
    private final String keyboardAccount;

    public SwitchDialogListener(ConfirmDialog dialog, Context context, String nickname, String keyboardAccount) {
        this.dialog = dialog;
        this.context = context;
        this.nickname = nickname;
        this.keyboardAccount = keyboardAccount;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onOk() {
        // Clearing happens before login starts, and this path does not dismiss the dialog itself.
        AppRepositories.getInstance().clearAllAndNotify();
        LoginActivity.companion.start(context);
    }
}
