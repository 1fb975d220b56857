/*
 * Shows an HTML string as styled text in a dialog. Tapping the cancel button or the root dismisses
 * the dialog, while the content container absorbs its own taps. Content may arrive before or after
 * the view exists: onInitData renders whatever is stored when the view is built, and setContent
 * renders at once if the view is already there. Child views are found through a per-instance
 * id-to-view cache that onDestroyView empties, so a rebuilt view is searched afresh.
 */
package app.comment;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;
import im.priredor.topnews.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HtmlContentDialog extends BaseDialogFragment2 {
    public String content;
    /**
     * Maps each view id to the view found for it. It is filled on first lookup and cleared along
     * with the view, so it never hands back children of a destroyed hierarchy.
     */
    public HashMap viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A miss, or a cached null, falls through to a new search. Before the view exists, the
        // method returns null and caches nothing, so callers must handle a null result.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_html_content;
    }

    @Override
    public void onInitData(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        TextView textView = (TextView) _$_findCachedViewById(R.id.btnCancel);
        if (textView != null) {
            CommonUtilKt.setOnThrottledClickListener(textView, new CancelClick());
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.dialogRoot);
        if (constraintLayout != null) {
            CommonUtilKt.setOnThrottledClickListener(constraintLayout, new RootClick());
        }
        LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(R.id.contentContainer);
        if (linearLayout3 != null) {
            // swallows clicks so that touching the content does not dismiss the dialog
            CommonUtilKt.setOnThrottledClickListener(linearLayout3, EmptyClickHandler.INSTANCE);
        }
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.textContent);
        if (textView2 != null) {
            textView2.setText(Html.fromHtml(this.content));
        }
    }

    public final void setContent(String str) {
        // Only a changed value re-renders. The value is stored in either case, so onInitData
        // renders it later if the view does not exist yet.
        if (!Intrinsics.areEqual(this.content, str)) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.textContent);
            if (textView != null) {
                textView.setText(Html.fromHtml(str));
            }
        }
        this.content = str;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed drops the cached references to the old hierarchy.
        _$_clearFindViewByIdCache();
    }

    final class CancelClick extends Lambda<Unit> implements Function1<View, Unit> {
        CancelClick() {
            super(1);
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // dismissAllowingStateLoss lets the dismiss go through even after the host's state has
            // been saved.
            HtmlContentDialog.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        }
    }

    final class RootClick extends Lambda<Unit> implements Function1<View, Unit> {
        RootClick() {
            super(1);
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            HtmlContentDialog.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        }
    }
}
