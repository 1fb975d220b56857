package app.dialog.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

import d.l.a.p;

import im.priredor.widgets.R;

import j.x.d.g_2;
import j.x.d.j_2;
import j.x.d.v;

import java.util.HashMap;

/**
 * The content comes from getContentViewId(), or from getContentView() when that id is 0.
 * onInitData runs only after onCreateView has returned.
 */
public abstract class BaseDialogFragment2 extends d.l.a.b {

    public static final Companion Companion = new Companion(null);

    public HashMap cachedViews;

    public static final String TAG;
    public boolean shouldLoadImmersionBar = true;

    static {
        // This takes the simple name of the Companion class, so every subclass shares the same
        // TAG.
        String simpleName = Companion.getClass().getSimpleName();
        j_2.a((Object) simpleName, "this::class.java.simpleName");
        TAG = simpleName;
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(g_2 defaultConstructorMarker) {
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
        setStyle(0, R.style.widget_InputTranslucentNoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        j_2.b(inflater, "inflater");
        // onDestroyView tears the bar down only under the same flag, so change the flag only
        // before onCreateView.
        if (this.shouldLoadImmersionBar) {
            ImmersionBar.with(this)
                    .statusBarColor(getStatueBarColor())
                    .statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true)
                    .fitsSystemWindows(true)
                    .init();
        }

        v viewRef = new v();
        viewRef.a = null;

        try {
            // Inflation errors are swallowed and leave the view null. A null root means the layout
            // root's own layout params are not applied.
            viewRef.a = inflater.inflate(getContentViewId(), null);
        } catch (Exception e) {

        }
        // An id of 0 makes the inflate above throw; that exception is swallowed and
        // getContentView() supplies the view instead.
        if (getContentViewId() == 0) {
            viewRef.a = getContentView();
        }

        View view = (View) viewRef.a;
        // With no view, onInitData is never called.
        if (view == null) {
            return (View) viewRef.a;
        }

        // Posted because getView() stays null until onCreateView returns, and subclasses look up
        // their views through it in onInitData.
        view.post(new Runnable() {

            @Override
            public final void run() {
                BaseDialogFragment2.this.onInitData((View) viewRef.a);
            }
        });
        return (View) viewRef.a;
    }

    public void onInitData(View view) {
        j_2.b(view, "view");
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
    public void show(d.l.a.j_2 manager, String tag) {
        j_2.b(manager, "manager");
        // Any exception from the preparatory transaction or from super.show is printed and
        // swallowed, so the dialog may not appear.
        try {
            p transaction = manager.b();
            if (transaction != null) {
                transaction.d(this);
                if (transaction != null) {
                    transaction.a();
                }
            }
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void show(d.l.a.j_2 manager) {
        j_2.b(manager, "manager");
        // Every subclass gets the same TAG.
        show(manager, TAG);
    }

    /**
     * This takes effect only if called before onCreateView.
     */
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
