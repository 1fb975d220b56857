/*
 * Reacts to the kick-out dialog's buttons: OK opens the login screen from the held activity, and
 * cancel does nothing.
 */
package app.common;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.activities.auth.LoginActivity;

public final class KickOutDialogListener implements ConfirmDialog.ActionListener {
    /**
     * Held so the login screen is started from the activity that showed the dialog.
     */
    public final AppCompatActivity activity;

    public KickOutDialogListener(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOk() {
        LoginActivity.companion.start(this.activity);
    }
}
