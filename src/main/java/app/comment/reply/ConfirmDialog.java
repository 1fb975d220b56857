/*
 * Shows a confirmation dialog in which the close icon and the close text only dismiss it, while
 * the go button dismisses it and then runs an optional callback. The callback is set through the
 * chainable setGoCallback. Views are found through a lazily built id cache that onDestroyView
 * clears. The back key and outside touches do not cancel the dialog.
 */
package app.comment.reply;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.common.BaseDialogFragment2;

import im.priredor.topnews.R;

import java.util.HashMap;

public final class ConfirmDialog extends BaseDialogFragment2 {
    /**
     * Optional action for the go button; when it is null, go only dismisses the dialog.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> goCallback;
    public HashMap viewCache;

    public final void bindButtons() {
        ((ImageView) this._$_findCachedViewById(R.id.iv_close)).setOnClickListener(view -> dismiss());
        ((TextView) this._$_findCachedViewById(R.id.tv_close)).setOnClickListener(view -> dismiss());
        ((TextView) this._$_findCachedViewById(R.id.tv_go)).setOnClickListener(view -> {
            // The dismiss is requested before the callback runs, so the callback cannot stop the
            // dialog from closing.
            dismiss();
            // The field is read at click time, so a callback set any time before the press is
            // used.
            kotlin.jvm.functions.Function0<kotlin.Unit> callback = goCallback;
            if (callback != null) {
                callback.invoke();
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same lookup as in the close dialog: it returns null while the fragment has no view, and the
     * casts in bindButtons would then fail.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_reply_confirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancelling is disabled, so only the three buttons end the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onInitData(View view) {
        super.onInitData(view);
        this.bindButtons();
    }

    /**
     * Returns this so the setter can be chained straight after the dialog is constructed.
     */
    public final ConfirmDialog setGoCallback(kotlin.jvm.functions.Function0<kotlin.Unit> invoke) {
        this.goCallback = invoke;

        return this;
    }
}
