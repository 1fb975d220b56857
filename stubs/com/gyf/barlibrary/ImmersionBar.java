// Stand-in for ImmersionBar 2.x (not served by any registry): only what the app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects status bar settings for an activity, fragment or dialog fragment and applies them to its Window on
 * init(). Settings are kept per host until destroy(), so a later with(host).init() applies them again.
 */
public class ImmersionBar {
    private static final Map<Object, Params> PARAMS = new WeakHashMap<>();

    /** The settings of one host; the view is held weakly so the host can still be collected. */
    private static final class Params {
        int statusBarColorRes;
        boolean darkFont;
        boolean autoDarkFont;
        float darkAlpha;
        boolean fits;
        boolean keyboard;
        boolean navigationBar = true;
        WeakReference<View> statusBarView;
        BarHide hide;
    }

    private final Object host;
    private final Activity activity;
    private final Window window;
    private Params params;

    private ImmersionBar(Object host, Activity activity, Window window) {
        this.host = host;
        this.activity = activity;
        this.window = window;
        Params stored = PARAMS.get(host);
        if (stored == null) {
            stored = new Params();
            PARAMS.put(host, stored);
        }
        this.params = stored;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity, activity.getWindow());
    }

    /** A fragment's bars are its activity's. */
    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.requireActivity();
        return new ImmersionBar(fragment, activity, activity.getWindow());
    }

    /** A dialog fragment's bars are its dialog window's, or its activity's while it has no dialog. */
    public static ImmersionBar with(DialogFragment fragment) {
        Activity activity = fragment.requireActivity();
        Dialog dialog = fragment.getDialog();
        return new ImmersionBar(fragment, activity, dialog != null ? dialog.getWindow() : activity.getWindow());
    }

    /** Back to the defaults: transparent bar drawn over the content, light icons, bars shown. */
    public ImmersionBar reset() {
        params = new Params();
        PARAMS.put(host, params);
        return this;
    }

    /** colorRes: a colour resource id, resolved on init(). */
    public ImmersionBar statusBarColor(int colorRes) {
        params.statusBarColorRes = colorRes;
        return this;
    }

    /**
     * Dark status bar icons. Where the system can't draw dark icons (below Android 6), the bar colour is
     * darkened by alpha (0..1) instead.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        params.darkFont = darkFont;
        params.autoDarkFont = false;
        params.darkAlpha = alpha;
        return this;
    }

    /** Dark icons chosen from the bar colour: dark on a light colour, light on a dark one. */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean enable, float alpha) {
        params.autoDarkFont = enable;
        params.darkAlpha = alpha;
        return this;
    }

    /** true: the content starts below the status bar; false: it is drawn behind it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        params.fits = fits;
        return this;
    }

    /** The window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        params.keyboard = enable;
        return this;
    }

    /** Whether init() also paints the navigation bar (black); false leaves it as the theme has it. */
    public ImmersionBar navigationBarEnable(boolean enable) {
        params.navigationBar = enable;
        return this;
    }

    /** A view in the layout that stands in for the status bar: init() gives it the bar's height and colour. */
    public ImmersionBar statusBarView(View view) {
        params.statusBarView = view == null ? null : new WeakReference<>(view);
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        params.hide = barHide;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        Params p = params;
        int color = p.statusBarColorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, p.statusBarColorRes);
        boolean dark = p.autoDarkFont ? Color.alpha(color) > 0 && ColorUtils.calculateLuminance(color) > 0.5 : p.darkFont;
        if (dark && Build.VERSION.SDK_INT < 23) {
            color = ColorUtils.blendARGB(color, Color.BLACK, p.darkAlpha);
        }
        boolean hidden = p.hide == BarHide.FLAG_HIDE_STATUS_BAR;
        View bar = p.statusBarView == null ? null : p.statusBarView.get();
        boolean underStatusBar = !p.fits || bar != null;

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (underStatusBar) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hidden) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (dark && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(bar != null ? Color.TRANSPARENT : color);
            if (p.navigationBar) window.setNavigationBarColor(Color.BLACK);
        } else if (underStatusBar) {
            // Android 4.4 can only make the bar translucent to let the content run under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (bar != null) {
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null) {
                lp.height = hidden ? 0 : getStatusBarHeight(activity);
                bar.setLayoutParams(lp);
            }
            bar.setBackgroundColor(color);
        }
        if (p.keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Forgets this host's settings. */
    public void destroy() {
        PARAMS.remove(host);
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return systemDimen(activity, landscape ? "navigation_bar_height_landscape" : "navigation_bar_height");
    }

    /** True when the display is larger than the area apps get, i.e. a navigation bar takes the rest. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /** A dimension of the platform's own resources ("android" package), in pixels; 0 where there is none. */
    private static int systemDimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
