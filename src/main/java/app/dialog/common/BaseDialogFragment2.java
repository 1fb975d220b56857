/*
 * Base dialog fragment that gets its content view from a layout id, or from getContentView when
 * that id is 0, and can style the status bar with ImmersionBar while the view exists. onCreateView
 * builds the view and posts onInitData to it, so subclasses bind their widgets once the view has
 * been returned and is reachable through getView. shouldLoadImmersionBar controls both the setup
 * in onCreateView and the teardown in onDestroyView. onDestroyView ends by clearing the view
 * lookup cache that subclasses fill.
 */
package app.dialog.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.priredor.widgets.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public abstract class BaseDialogFragment2 extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    public HashMap cachedViews;

    /**
     * Default tag for show(FragmentManager). It holds the simple name of the nested Companion
     * class, so every subclass uses the same tag.
     */
    public static final String TAG;
    /**
     * Read in both onCreateView and onDestroyView; change it before the view is created so that
     * setup and teardown stay paired.
     */
    public boolean shouldLoadImmersionBar = true;

    static {
        String simpleName = Companion.getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull((Object) simpleName, "this::class.java.simpleName");
        TAG = simpleName;
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public abstract int getContentViewId();

    public View getContentView() {
        return new View(getContext());
    }

    public int getStatueBarColor() {
        return R.color.widget_black_66;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is DialogFragment.STYLE_NORMAL, so the theme argument alone gives the translucent,
        // title-less look.
        setStyle(0, R.style.widget_InputTranslucentNoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        if (this.shouldLoadImmersionBar) {
            ImmersionBar.with(this)
                    .statusBarColor(getStatueBarColor())
                    .statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true)
                    .fitsSystemWindows(true)
                    .init();
        }

        Ref.ObjectRef viewRef = new Ref.ObjectRef();
        viewRef.element = null;

        try {
            // Inflation errors for a non-zero id are rethrown. A null root means the layout
            // root's own layout params are not applied.
            viewRef.element = inflater.inflate(getContentViewId(), null);
        } catch (Exception e) {
            // With id 0 the inflate attempt is expected to fail, and the error is dropped so the
            // fallback below can supply the view.
            if (getContentViewId() != 0) {
                throw e;
            }
        }
        // Id 0 selects the view built in code. The default returns an empty View, so subclasses
        // that use id 0 override getContentView.
        if (getContentViewId() == 0) {
            viewRef.element = getContentView();
        }

        View view = (View) viewRef.element;
        if (view == null) {
            return (View) viewRef.element;
        }

        // Posting delays onInitData until onCreateView has returned and the fragment holds the
        // view, so lookups through getView() succeed. A null view skips this, and onInitData never
        // runs.
        view.post(new Runnable() {

            @Override
            public final void run() {
                BaseDialogFragment2.this.onInitData((View) viewRef.element);
            }
        });
        return (View) viewRef.element;
    }

    public void onInitData(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    @Override
    public void onDestroyView() {
        if ((shouldLoadImmersionBar) && getDialog() != null) {
            ImmersionBar.with(this).destroy();
        }
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        try {
            // The fragment is first removed in its own committed transaction and then added again
            // by super.show. An exception from either step is printed, and the dialog is not
            // shown.
            FragmentTransaction transaction = manager.beginTransaction();
            if (transaction != null) {
                transaction.remove(this);
                if (transaction != null) {
                    transaction.commit();
                }
            }
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void show(FragmentManager manager) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        show(manager, TAG);
    }

    public final void setShouldLoadImmersionBar(boolean shouldLoadImmersionBar) {
        this.shouldLoadImmersionBar = shouldLoadImmersionBar;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
