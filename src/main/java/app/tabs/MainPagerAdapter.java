/*
 * Supplies the fragments, titles and custom tab views for a pager whose pages live in the ordered
 * tabs map, so a page's position is the index of its key in insertion order. The constructor
 * builds the map and the shared icon animation. setupTabs then inflates a view for each tab and
 * stores weak references to its icon and badge. setBadgeCount and playTabAnimation read those
 * references, so both do nothing for a tab until setupTabs has run. Fragments are handed out
 * through resolveFragment, which keeps one soft-referenced instance per tab.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.evrovan.speech.audio.R;

import app.common.AppUtils;

import im.priredor.topnews.activities.main.MeFragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public AnimationSet pageAnimation;
    /**
     * Positions are resolved through fresh copies of keySet or values, so the LinkedHashMap
     * insertion order fixes every tab's position.
     */
    public LinkedHashMap<String, TabInfo> tabs = new LinkedHashMap<>();

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
        initAnimation();
        tabs.put("main", new TabInfo(R.drawable.tab_main_selected, R.string.tab_title_main));

        // The reading tab exists only above API level 19. Without it, message moves from position
        // 2 to 1 and my moves from 3 to 2, so callers should find positions with indexOfTab rather
        // than fixed numbers.
        if (Build.VERSION.SDK_INT > 19) {
            tabs.put("reading", new TabInfo(R.drawable.tab_reading_selected, R.string.tab_title_reading));
        }
        tabs.put("message", new TabInfo(R.drawable.tab_message_selected, R.string.tab_title_message));
        tabs.put("my", new TabInfo(R.drawable.tab_my_selected, R.string.tab_title_my));
    }

    /**
     * One AnimationSet is shared by every icon. It fades from half to full opacity while scaling
     * from 80% to 100% around the view's centre over 300 ms, with an interpolator that dips back
     * before overshooting.
     */
    public final void initAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pageAnimation = new AnimationSet(true);
        pageAnimation.addAnimation(alphaAnimation);
        pageAnimation.addAnimation(scaleAnimation);
        pageAnimation.setDuration(300L);
        pageAnimation.setInterpolator(new AnticipateOvershootInterpolator());
    }


    public TabInfo getTab(int position) {
        // The values are copied into a list on each call, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return new ArrayList<TabInfo>(tabs.values()).get(position);
    }

    public String getTabKey(int position) {
        return new ArrayList<String>(tabs.keySet()).get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public Fragment getItem(int position) {
        // Each case builds a new fragment as the argument before resolveFragment runs, even when
        // the cached one is returned and the new one is dropped. A key with no case yields null.
        switch (getTabKey(position)) {
            case "main":
                return resolveFragment(tabs.get(getTabKey(position)), InfoStreamFragment.Companion.createFragment());
            case "reading":
                return resolveFragment(tabs.get(getTabKey(position)), NovelFragment.Companion.newInstance());
            case "message":
                return resolveFragment(tabs.get(getTabKey(position)), new MessageFragment2());
            case "my":
                return resolveFragment(tabs.get(getTabKey(position)), MeFragment.Companion.create());
        }
        return null;
    }

    /**
     * The first call for a tab stores service in a soft reference and returns it. Later calls
     * ignore service and return what the reference holds, unless it has been cleared.
     */
    public final Fragment resolveFragment(TabInfo tabInfo, Fragment service) {
        Fragment fragment;
        SoftReference<Fragment> reference = tabInfo.getFragmentRef();
        fragment = reference != null ? reference.get() : null;
        if (fragment == null) {
            fragment = service;
            tabInfo.setFragmentRef(new SoftReference<>(fragment));
        }
        return fragment;
    }

    public void setBadgeCount(String badgeKey, int count) {
        // Returns quietly for an unknown key, before setupTabs has stored a badge view, and once
        // that view has been collected.
        if (tabs.get(badgeKey) != null && tabs.get(badgeKey).getBadgeView() != null) {
            View view = tabs.get(badgeKey).getBadgeView().get();
            if (view == null) {
                return;
            }

            // Zero or negative counts hide the badge. For my the badge shows no text, while other
            // tabs show the number capped at 99+: a count of 7 shows 7 and 120 shows 99+.
            if (count <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    if (badgeKey.equals("my")) {
                        ((TextView) view).setText(null);
                    } else {
                        ((TextView) view).setText(count > 99 ? "99+" : String.valueOf(count));
                    }
                }
            }
        }

    }

    public int indexOfTab(String key) {
        // Returns -1 for a key not in the map, for example reading on API 19 or lower.
        return new ArrayList<String>(tabs.keySet()).indexOf(key);
    }

    /**
     * Plays the shared animation on the tab's icon. It does nothing before setupTabs or after the
     * icon view is gone.
     */
    public void playTabAnimation(int position) {
        TabInfo tabInfo = getTab(position);
        if (tabInfo.getIconView() == null) {
            return;
        }
        View view = tabInfo.getIconView().get();
        if (view == null) {
            return;
        }
        view.startAnimation(pageAnimation);
    }


    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from each tab's string resource through the application context, and larger
        // positions fall back to the superclass.
        if (position < tabs.size()) {
            return AppUtils.getAppContext().getString(getTab(position).getTitleRes());
        } else {
            return super.getPageTitle(position);
        }
    }


    public void setupTabs(TabLayout tabsLayout) {
        int childCount = getCount();
        int tabCount = tabsLayout.getTabCount();
        // Only the first min(tab count, page count) tabs are set up, so TabLayout tabs beyond the
        // pages keep their default look.
        for (int i = 0; i < tabCount && i < childCount; i++) {
            TabLayout.Tab tab = tabsLayout.getTabAt(i);
            String key = getTabKey(i);
            @SuppressLint("InflateParams") View tabRoot = View.inflate(tabsLayout.getContext(), R.layout.item_tab_button, null);
            TextView titleView = tabRoot.findViewById(R.id.text);
            ImageView iconView = tabRoot.findViewById(com.netease.nim.uikit.R.id.image);

            // The first tab shows its icon without the title text.
            if (i == 0) {
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
            }

            iconView.setImageResource(tabs.get(key).getIconRes());
            // Icon and title resource ids are also kept as view tags.
            iconView.setTag(tabs.get(key).getIconRes());
            titleView.setText(tabs.get(key).getTitleRes());
            titleView.setTag(tabs.get(key).getTitleRes());

            View badgeView;
            // The my tab uses the ivRedPoint view as its badge and the other tabs use a text view,
            // matching the textless badge in setBadgeCount.
            if (key.equals("my")) {
                badgeView = tabRoot.findViewById(R.id.ivRedPoint);
            } else {
                badgeView = tabRoot.findViewById(R.id.textView);
            }
            // Weak references let the inflated views be collected with the tab layout instead of
            // being held by the adapter.
            tabs.get(key).setBadgeView(new WeakReference<View>(badgeView));
            tabs.get(key).setIconView(new WeakReference<>(iconView));

            // The references above are stored even when getTabAt returns null, but the view is
            // then never attached. Otherwise the tab's tag is set to its map key.
            if (tab != null) {
                tab.setTag(key);
                tab.setCustomView(tabRoot);
            }
        }
    }
}
