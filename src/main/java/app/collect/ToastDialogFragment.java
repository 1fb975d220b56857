/*
 * Turns the confirm dialog into a prompt whose title and toast text travel in the fragment's
 * arguments bundle. The factory stores them, and onCreate reads them back to set the title, icon,
 * button labels and a ConfirmListener that opens app settings and then shows the toast. It also
 * keeps a lazily built cache of views looked up by id, which is emptied when the view is
 * destroyed.
 */
package app.collect;


import im.priredor.topnews.R;
import android.os.Bundle;
import android.view.View;

import app.dialog.common.ConfirmDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ToastDialogFragment extends ConfirmDialog {

	public static final Factory FACTORY = new Factory(null);

	public static final class Factory {
		public Factory() {
		}

		public final ToastDialogFragment newInstance(String titleString,
				String toastString, boolean shouldLoadImmersionBar) {
			Intrinsics.checkParameterIsNotNull(titleString, "titleString");
			Intrinsics.checkParameterIsNotNull(toastString, "toastString");
			// Putting the strings in arguments rather than fields lets them survive when the
			// fragment is recreated.
			ToastDialogFragment dialog = new ToastDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", titleString);
			bundle.putString("toast", toastString);
			dialog.setArguments(bundle);
			dialog.setShouldLoadImmersionBar(shouldLoadImmersionBar);
			return dialog;
		}

		public Factory(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments nothing is configured here, so the dialog keeps whatever the base
		// class sets and has no action listener from this class.
		if ((arguments != null)) {
			String title = arguments.getString("title");
			String toast = arguments.getString("toast");
			setTitle(title);
			setIcon(R.drawable.permission_toast_dialog_icon);
			setRightBtnText("去打开");
			setLeftBtnText("取消");
			setActionListener(new ConfirmListener(toast, this));
		}
	}

	@Override
	public void _$_clearFindViewByIdCache() {
		if ((this.viewCache != null)) {
			this.viewCache.clear();
		}
	}

	@Override
	public View _$_findCachedViewById(int resId) {
		if ((this.viewCache == null)) {
			this.viewCache = (new HashMap());
		}

		View view2 = (View) this.viewCache.get(resId);
		// A cache miss, or a cached null, triggers a fresh lookup in the root view. Before the
		// view exists the method returns null and caches nothing.
		if (view2 == null) {
			View root = this.getView();
			if (root == null) {
				return null;
			}
			view2 = root.findViewById(resId);
			this.viewCache.put(resId, view2);
		}
		return view2;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this._$_clearFindViewByIdCache();
	}

	public HashMap viewCache;
}
