/*
 * Shows a dialog built from the dialog_copy_ok layout in which a tap on the root area dismisses it
 * and a tap on the OK button runs an optional Action. onInitData wires both taps through
 * CommonUtilKt.setOnThrottledClickListener, using two inner Function1 listeners. Views are found
 * through a lazily created map from view id to View, which onDestroyView empties so that lookups
 * after the view is rebuilt search the new hierarchy instead of returning old views. OK runs the
 * listener but does not itself dismiss the dialog.
 */
package app.comment.reply;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;
import h.a.b.i.callbacks.Action;

import im.priredor.topnews.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OkDialog extends BaseDialogFragment2 {
    /**
     * Maps a view id, boxed as Integer, to the View found for it; it stays null until the first
     * lookup.
     */
    public HashMap viewCache;

    public final void setOkListener(Action action) {
        this.okListener = action;
    }

    public final Action getOkListener() {
        return this.okListener;
    }

    /**
     * May be null; the OK click reads it at tap time, so setting it before or after the dialog is
     * shown both take effect.
     */
    public Action okListener;


    @Override
    public int getContentViewId() {
        return R.layout.dialog_copy_ok;
    }


    @Override
    public void onInitData(View view) {
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.dialogRoot);
        // The lookup returns null when the view hierarchy is absent or lacks the id, so each
        // listener is attached only when its view was found.
        if (constraintLayout != null) {
            CommonUtilKt.setOnThrottledClickListener(constraintLayout, new CloseClickListener());
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.btnOk);
        if (textView != null) {
            CommonUtilKt.setOnThrottledClickListener(textView, new OkClickListener());
        }
    }

    final class CloseClickListener extends Lambda<Unit> implements Function1<View, Unit> {
        public CloseClickListener() {
            // The argument 1 is the lambda's arity, matching the single View parameter of invoke.
            super(1);
        }

        @Override
        public final Unit invoke(View view) {
            OkDialog.this.dismiss();
            return Unit.INSTANCE;
        }
    }

    final class OkClickListener extends Lambda<Unit> implements Function1<View, Unit> {
        public OkClickListener() {
            super(1);
        }

        @Override
        public final Unit invoke(View view) {
            // Read through the getter at click time, so the latest Action set is run, and a null
            // one makes the tap do nothing.
            Action okListener = getOkListener();
            if (okListener != null) {
                okListener.invoke();
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed keeps the map from holding views of a hierarchy
        // that is no longer shown.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            // With no view yet, or after it is gone, null is returned and nothing is cached, so a
            // later call can still find the view.
            View view2 = getView();
            if (view2 == null) {
                return null;
            }

            view = view2.findViewById(i);

            // A null result from findViewById is stored too, but get then returns null again, so
            // that id is searched anew on each later call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
