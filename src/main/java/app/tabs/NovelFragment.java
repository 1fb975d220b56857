/*
 * Shows a web page inside this fragment by adding a WebViewFragment as a child into the container
 * layout. The container's top padding is first raised by the status bar height, and the child is
 * added only if the container does not already hold one. Companion.newInstance is the factory, and
 * view lookups go through an id cache that is cleared in onDestroyView.
 */
package app.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.R;

import app.crop.BaseFragment;

import im.priredor.topnews.activities.common.WebViewFragment;

import java.util.HashMap;

public final class NovelFragment extends BaseFragment {

    /**
     * Gives callers the NovelFragment.Companion.newInstance() factory; the fragment takes no
     * arguments.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final NovelFragment newInstance() {
            return new NovelFragment();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.layout_novel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The padding is applied on every call to this method and adds to the container's current
        // top padding.
        applyStatusBarPadding();
        // After recreation the child fragment manager restores the earlier WebViewFragment into
        // the container, so returning here avoids stacking a second one.
        if (getChildFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        // The page address and the false flag are passed to WebViewFragment.getInstance as given.
        WebViewFragment webViewFragment = WebViewFragment.getInstance("https://novel.example/home/cartoon/", false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, webViewFragment)
                .commit();
    }

    /**
     * 顶部内边距加上状态栏高度
     */
    public final void applyStatusBarPadding() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FrameLayout container = (FrameLayout) _$_findCachedViewById(im.priredor.topnews.R.id.container);
            if (container != null) {
                // Adds the status bar height to the existing top padding, for example 8 px plus a
                // 24 px bar gives 32 px; start, end and bottom padding are kept.
                int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
                container.setPadding(container.getPaddingStart(),
                        container.getPaddingTop() + statusBarHeight,
                        container.getPaddingEnd(),
                        container.getPaddingBottom());
            }
        }
    }

    public HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = _$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same lazy id cache as in the other tabs: it returns null while there is no view and repeats
     * findViewById for ids not yet found.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here stops a later view hierarchy from receiving the container from
        // the destroyed one.
        _$_clearFindViewByIdCache();
    }

}
