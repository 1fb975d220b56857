/*
 * Opens the phone-binding screen for the activity it was built with when the user presses the
 * confirm button of a ConfirmDialog; pressing cancel does nothing.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import h.a.chat.ChatManager;
import app.dialog.common.ConfirmDialog;

/**
 * The activity is fixed at construction so the confirm button opens binding on that same screen.
 */
public final class BindDialogListener implements ConfirmDialog.ActionListener {
    public final FragmentActivity activity;

    @Override
    public void onOk() {
        ChatManager.INSTANCE.getCallback().openBindPhone(this.activity);
    }

    @Override
    public void onCancel() {
    }

    public BindDialogListener(FragmentActivity activity) {
        this.activity = activity;
    }
}
