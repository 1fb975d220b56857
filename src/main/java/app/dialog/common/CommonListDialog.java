/*
 * A dialog pinned to the bottom of the screen that shows an optional title, a vertical list of
 * options and a cancel button. Callers assign `title` and `items` before the dialog is first
 * shown, because onCreate reads both once while it builds the views. onCreate clears the decor
 * padding, makes the window full width and wrap-content high at the bottom, and gives it the
 * R.style.widget_BottomToTopAnim animation. It then hands the items and a callback that dismisses
 * the dialog to an OptionAdapter on the recycler, and wires the cancel button to cancel().
 */
package app.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.AppHelperKt;
import app.ui.widget.list.ListDividerDecoration;

import im.priredor.widgets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CommonListDialog extends Dialog {
    public String title = "";
    /**
     * onCreate passes this list to the adapter only once. A later setItems swaps the field, but
     * onCreate does not run again to hand over the new list.
     */
    public List<CommonListItem> items = new ArrayList();

    public CommonListDialog(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public final void setItems(List<CommonListItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.items = list;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.widget_common_dialog_list);
        Window window = getWindow();
        // getWindow() can return null. That is turned into a NullPointerException here instead of
        // failing later at the padding call.
        if (window == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        Window window2 = getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window2, "window");
        WindowManager.LayoutParams attributes = window2.getAttributes();
        // -1 is MATCH_PARENT, -2 is WRAP_CONTENT and 80 is Gravity.BOTTOM, so the dialog spans the
        // screen width and sits at the bottom edge only as tall as its content.
        attributes.width = -1;
        attributes.height = -2;
        attributes.gravity = 80;
        attributes.windowAnimations = R.style.widget_BottomToTopAnim;
        // An empty ColorDrawable has color 0, which is fully transparent. It replaces the default
        // dialog frame so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The adapter receives this callback so that a row can close the dialog without holding a
        // reference to the dialog itself.
        Function0<Unit> dismissAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismiss();
                return Unit.INSTANCE;
            }
        };
        OptionAdapter optionAdapter = new OptionAdapter(context, this.items, dismissAction);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            Context context2 = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "context");
            // The divider thickness is 1dp, converted to pixels for the current screen density
            // through dip2px.
            recyclerView.addItemDecoration(new ListDividerDecoration(AppHelperKt.dip2px(context2, 1.0f), Color.parseColor("#33C3C9D4"), 0, 0, 0, false, 0, false, 252, null));
            recyclerView.setAdapter(optionAdapter);
        }
        TextView textView = (TextView) findViewById(R.id.title_tv);
        if (textView != null) {
            boolean z = true;
            // An empty title hides the header with GONE (8), so it takes no space. Any other title
            // is shown with VISIBLE (0).
            if (this.title.length() <= 0) {
                z = false;
            }
            if (z) {
                textView.setVisibility(0);
                textView.setText(this.title);
            } else {
                textView.setVisibility(8);
            }
        }
        TextView textView2 = (TextView) findViewById(R.id.btn_cancel);
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // cancel() fires any cancel listener and then dismisses. The adapter's
                    // callback calls dismiss() directly.
                    cancel();
                }
            });
        }
    }
}
