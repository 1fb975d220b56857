/*
 * Shows a dialog built from the dialog_reply_close layout in which both the close icon and the
 * close text dismiss it, while the back key and touches outside do not. onInitData wires the two
 * buttons through a lazily filled id-to-view cache. onDestroyView empties that cache so a rebuilt
 * view is looked up afresh.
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

public final class CloseDialog extends BaseDialogFragment2 {
    /**
     * Maps view ids to views already found in the current view hierarchy and is created on the
     * first lookup.
     */
    public HashMap viewCache;

    /**
     * Call this only once the fragment's view exists, because a null lookup result would be
     * dereferenced here.
     */
    public final void bindCloseButtons() {
        ((ImageView) this._$_findCachedViewById(R.id.iv_close)).setOnClickListener(view -> dismiss());
        ((TextView) this._$_findCachedViewById(R.id.tv_close)).setOnClickListener(view -> dismiss());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for id, or else searches the root view and caches what it finds. A
     * null result is cached too, but it is searched again next time because null reads as absent.
     * With no root view yet, it returns null and caches nothing.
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
        return R.layout.dialog_reply_close;
    }

    @Override
    public int getStatueBarColor() {
        return R.color.close_dialog_status_bar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With both turned off, the close controls are the only way to end the dialog.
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
        this.bindCloseButtons();
    }
}
