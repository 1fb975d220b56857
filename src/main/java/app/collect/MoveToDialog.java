/*
 * Shows a bottom-anchored sheet that lists the given resource types as move-to rows, plus a cancel
 * view. updateTypes keeps the types list and the adapter's title strings in the same order, so a
 * clicked row's position indexes straight into types. The item-click handler dismisses the dialog
 * and then reports the row view and the matching type to an OnTypeSelectedListener. The listener
 * can be passed to the constructor or set later, and updateTypes can be called again to refresh
 * the rows.
 */
package app.collect;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gyf.barlibrary.ImmersionBar;

import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.collections.ArraysKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class MoveToDialog extends Dialog {
	/**
	 * Backing list for row positions. It must hold the same order and count as the adapter's
	 * entries, and updateTypes keeps the two in step.
	 */
	public final ArrayList<ResourceType> types = new ArrayList<>();
	public final ListView listView;
	public final MoveToAdapter adapter;

	public MoveToDialog(Context context,
			List<? extends ResourceType> typeList,
			MoveToDialog.OnTypeSelectedListener listener) {
		super(context);
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(typeList, "typeList");
		this.requestWindowFeature(1);
		this.setContentView(R.layout.dialog_move_to);
		Window window = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window, "window");
		Window window1 = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window1, "window");
		WindowManager.LayoutParams params = window1.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = -1;
		params.height = ActionBar.LayoutParams.WRAP_CONTENT;
		// When the host is an Activity with a navigation bar, the window is lifted by that bar's
		// height so the rows are not hidden under it. Any other context leaves y unchanged.
		if ((context instanceof Activity)
				&& ImmersionBar.hasNavigationBar((Activity) context)) {
			params.y = ImmersionBar.getNavigationBarHeight((Activity) context);
		}

		window.setAttributes(params);
		window = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window, "window");
		View tempDecorView = window.getDecorView();
		Intrinsics.checkExpressionValueIsNotNull(tempDecorView, "window.decorView");
		window1 = this.getWindow();
		Intrinsics.checkExpressionValueIsNotNull(window1, "window");
		View decorView = window1.getDecorView();
		Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
		// Keeps the decor view's existing flags and adds the stable, fullscreen and
		// hide-navigation layout flags.
		tempDecorView
				.setSystemUiVisibility(
						decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		// The status bar color setter needs API 21, so this block is skipped on older versions.
		if ((Build.VERSION.SDK_INT >= 21)) {
			window = this.getWindow();
			Intrinsics.checkExpressionValueIsNotNull(window, "window");
			window.setStatusBarColor(0);
			window.addFlags(Integer.MIN_VALUE);
		}

		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.widget_BottomToTopAnim);
		tempDecorView = this.findViewById(R.id.lvType);
		Intrinsics.checkExpressionValueIsNotNull(tempDecorView, "findViewById(R.id.lvType)");
		this.listView = (ListView) tempDecorView;
		// The adapter must exist before updateTypes runs, because updateTypes clears and refills
		// it.
		this.adapter = new MoveToAdapter(context);
		this.listView.setAdapter(this.adapter);
		this.updateTypes(typeList);
		// The listener is optional here. Without it, tapping a row does nothing until
		// setOnTypeSelectedListener is called.
		if ((listener != null)) {
			this.setOnTypeSelectedListener(listener);
		}

		tempDecorView = this.findViewById(R.id.tvCancel);
		Intrinsics.checkExpressionValueIsNotNull(tempDecorView, "findViewById<View>(R.id.tvCancel)");
		final class DismissClick extends Lambda<Unit> implements Function1<View, Unit> {
			DismissClick() {
				super(1);
			}

			@Override
			public Unit invoke(View it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				MoveToDialog.this.dismiss();
				return Unit.INSTANCE;
			}
		}
		CommonUtilKt.setOnThrottledClickListener(tempDecorView, new DismissClick());
		this.setCancelable(true);
	}

	/**
	 * Static accessor the anonymous item-click handler uses to read the dialog's types list.
	 */
	public static final ArrayList getTypes(MoveToDialog dialog) {
		return dialog.types;
	}

	/**
	 * Replaces both the types list and the adapter rows, and an empty list leaves both empty. Each
	 * title is the fixed prefix followed by the type's title, so a type titled Photos becomes the
	 * prefix then Photos.
	 */
	public final void updateTypes(List<? extends ResourceType> list) {
		Intrinsics.checkParameterIsNotNull(list, "list");
		this.types.clear();
		this.types.addAll(list);
		int size = list.size();
		String[] titles = new String[size];

		for (int i = 0; i < size; ++i) {
			String title = "移动到" + list.get(i).getTitle();
			titles[i] = title;
		}

		// Clearing before addAll stops old rows from staying in front of the new ones.
		this.adapter.clear();
		this.adapter.addAll(ArraysKt.toList(titles));
	}

	public final void setOnTypeSelectedListener(final OnTypeSelectedListener listener) {
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		// Each call replaces any earlier item-click listener on the list, so only the listener set
		// last is notified.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismisses first, then reads the type at the clicked position. Position maps
				// directly because rows and types share order.
				MoveToDialog.this.dismiss();
				OnTypeSelectedListener dialog = listener;
				Intrinsics.checkExpressionValueIsNotNull(view, "view");
				ResourceType itz = (ResourceType) MoveToDialog
						.getTypes(MoveToDialog.this).get(position);
				Intrinsics.checkExpressionValueIsNotNull(itz, "typeList[position]");
				dialog.onTypeSelected(view, itz);
			}
		});
	}

	/**
	 * String adapter using the single-item row layout. Its rows are the title strings built in
	 * updateTypes.
	 */
	public static final class MoveToAdapter extends ArrayAdapter<String> {

		public MoveToAdapter(Context context) {
			super(context, R.layout.item_move_to_type);
			Intrinsics.checkParameterIsNotNull(context, "context");
		}
	}

	public interface OnTypeSelectedListener {

		/**
		 * Receives the tapped row's view and the resource type shown in that row.
		 */
		void onTypeSelected(View view, ResourceType resourceType);
	}
}
