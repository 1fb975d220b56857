/*
 * Keeps one tab's icon and title resource ids, together with references filled in later: weak
 * references to its badge and icon views, and a soft reference to its fragment.
 */
package app.tabs;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class TabInfo {
    public int iconRes;
    public int titleRes;
    /**
     * These stay null until MainPagerAdapter.setupTabs assigns them, and get() may return null
     * once the views are collected.
     */
    public WeakReference<View> badgeView;
    public WeakReference<View> iconView;
    public SoftReference<Fragment> fragmentRef;

    public TabInfo(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public void setFragmentRef(SoftReference<Fragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    public SoftReference<Fragment> getFragmentRef() {
        return fragmentRef;
    }

    public int getIconRes() {
        return iconRes;
    }

    public WeakReference<View> getBadgeView() {
        return badgeView;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public WeakReference<View> getIconView() {
        return iconView;
    }

    public void setBadgeView(WeakReference<View> badgeView) {
        this.badgeView = badgeView;
    }

    public void setIconView(WeakReference<View> iconView) {
        this.iconView = iconView;
    }
}
