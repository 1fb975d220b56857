package com.priredor.kkadvertise.custom;

import app.dialog.common.ConfirmDialog;

/**
 * Two-button dialog of the ad module. It shows the shared confirm layout (icon, title, left and
 * right buttons) and reports the buttons through {@link OnClickListener}: the right button calls
 * onOk, the left button, the back key and a tap outside the content call onCancel. Either way the
 * dialog is dismissed afterwards.
 */
public class CommonDialog extends ConfirmDialog {

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    public OnClickListener onClickListener;

    /**
     * A null listener leaves the buttons only dismissing the dialog.
     */
    public final void setOnClickListener(final OnClickListener listener) {
        this.onClickListener = listener;
        setActionListener(new ActionListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onOk() {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }
}
