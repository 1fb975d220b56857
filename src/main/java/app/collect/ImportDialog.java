/*
 * Builds a centered, wrap-content dialog from the import layout, with two throttled click targets.
 * One is a close view that only dismisses. The other is an import label that forwards the click to
 * the caller's listener and then dismisses. The window is laid out edge to edge and given a
 * background drawable, and it can be cancelled by touching outside or pressing back. All setup
 * happens in the constructor, so the dialog is ready to show as soon as it is built.
 */
package app.collect;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.result.CommonUtilKt;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImportDialog extends Dialog {
	/**
	 * The listener is required. name may be null, in which case the label falls back to a fixed
	 * default word.
	 */
	public ImportDialog(Context context, String name,
			View.OnClickListener listener) {
		super(context);
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		// Window features must be requested before setContentView, so these two calls cannot be
		// swapped.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.dialog_collect_import);
		Window window = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window, "window");
		Window window2 = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window2, "window");
		// The window's current attributes are edited and then written back with setAttributes,
		// which is what makes the new gravity and size take effect.
		WindowManager.LayoutParams params = window2.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = ActionBar.LayoutParams.WRAP_CONTENT;
		params.height = ActionBar.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		Window window3 = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window3, "window");
		View document = window3.getDecorView();
		Intrinsics.checkExpressionValueIsNotNull(document, "window.decorView");
		window2 = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window2, "window");
		View decorView = window2.getDecorView();
		Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
		// ORs the stable, fullscreen and hide-navigation layout flags into the decor view's
		// existing flags, so flags already set are kept and content can lay out behind the system
		// bars.
		document.setSystemUiVisibility(
				decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		// setStatusBarColor exists only from API 21, hence the version guard around the status bar
		// calls.
		if ((Build.VERSION.SDK_INT >= 21)) {
			Window window4 = this.getWindow();
			Intrinsics.checkExpressionValueIsNotNull(window4, "window");
			window4.setStatusBarColor(0);
			this.getWindow().addFlags(Integer.MIN_VALUE);
		}

		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		decorView = this.findViewById(R.id.iv_close);
		Intrinsics.checkExpressionValueIsNotNull(decorView, "findViewById<View>(R.id.iv_close)");
		final class CloseClick extends Lambda<Unit> implements Function1<View, Unit> {
			CloseClick() {
				super(1);
			}

			@Override
			public Unit invoke(View it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				ImportDialog.this.dismiss();
				return Unit.INSTANCE;
			}
		}
		CommonUtilKt.setOnThrottledClickListener(decorView, new CloseClick());
		TextView importView = (TextView) this.findViewById(R.id.tvImport);
		Intrinsics.checkExpressionValueIsNotNull(importView, "tvImport");
		// The label is the fixed prefix followed by the given name. For example, a name of GIF
		// gives the prefix plus GIF, and a null name uses the fixed default word instead.
		importView.setText("导入" + (name != null ? name : "图片"));
		final class ImportClick extends Lambda<Unit> implements Function1<View, Unit> {
			ImportClick() {
				super(1);
			}

			@Override
			public Unit invoke(View it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				// The caller's listener runs before dismissal, so inside its callback the dialog
				// is still showing.
				listener.onClick(it);
				ImportDialog.this.dismiss();
				return Unit.INSTANCE;
			}
		}
		CommonUtilKt.setOnThrottledClickListener(importView, new ImportClick());
	}
}
