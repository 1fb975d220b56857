/*
 * A confirmation dialog with one confirm button, plus close and cancel views that only dismiss it.
 * Callers set the button label and click action through chained setters, before or after the view
 * exists. The label is kept in buttonText so that a label set early is applied when onInitData
 * binds the views. A confirm click runs the stored listener and then dismisses the dialog.
 */
package app.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

/**
 * 通用对话
 */
public final class ConfirmDialog extends BaseDialogFragment2 {
    /**
     * Shared factory object; newInstance returns a dialog with the default label and no listener.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Stays null until onInitData finds it in the layout.
     */
    public TextView confirmView;
    /**
     * Label used when setButtonText is never called.
     */
    public String buttonText = "确认";
    /**
     * May stay null, in which case a confirm click only dismisses.
     */
    public View.OnClickListener clickListener;

    @NotNull
    public final ConfirmDialog setButtonText(@NotNull String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");

        this.buttonText = text;

        // Before onInitData the view is null, so the text is only stored here and applied later
        // from buttonText.
        if (confirmView != null ) {
            confirmView.setText(text);
        }

        // Returns this so calls can be chained, for example
        // newInstance().setButtonText(...).setClickListener(...).
        return this;
    }

    @NotNull
    public final ConfirmDialog setClickListener(@NotNull View.OnClickListener listener) {

        Intrinsics.checkParameterIsNotNull(listener, "listener");

        this.clickListener = listener;
        return this;
    }


    @Override
    public int getContentViewId() {

        return R.layout.dialog_crop_confirm;
    }


    @Override
    @NotNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkExpressionValueIsNotNull(dialog, "super.onCreateDialog(savedInstanceState)");
        // The dialog closes on back press and on a touch outside its window.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        Context context = getContext();
        // The window background comes from a color resource and needs a context, so it is skipped
        // while the fragment is detached or has no window.
        if (context != null && window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, com.priredor.kkadvertise.R.color.black_4)));
        }

        if (window != null) {
            // Sets the enter and exit animation style for the dialog window.
            window.setWindowAnimations(R.style.widget_BottomToTopAnim);
        }
        return dialog;
    }


    @Override
    public void onInitData(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");


        // The content layout must contain tv_confirm, because the next line uses the result
        // without a null check.
        confirmView = view.findViewById(R.id.tv_confirm);

        confirmView.setText(buttonText);
        CommonUtilKt.setOnThrottledClickListener(confirmView, new Function1<View,Unit>(){
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The listener runs before dismiss, so it still sees the dialog shown.
                if (null != clickListener) {
                    clickListener.onClick(it);
                }
                dismiss();
                return Unit.INSTANCE;
            }

        });


        CommonUtilKt.setOnThrottledClickListener(view.findViewById(R.id.iv_close), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });
        // The cancel view id comes from a different resource class than the other two ids.
        CommonUtilKt.setOnThrottledClickListener(view.findViewById(com.netease.nim.uikit.R.id.tv_cancel), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });
        // Also marks the fragment cancelable, to match the settings on the dialog.
        setCancelable(true);
    }


    /**
     * 内部类
     */
    public static final class Companion {

        @NotNull
        public final ConfirmDialog newInstance() {
            return new ConfirmDialog();
        }

        public Companion() {
        }

        // $FF: synthetic method
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public HashMap viewCache;
    @Override
    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    /**
     * Clears the view cache, if any, once the superclass has torn down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }



}
