/*
 * Supplies four pages and their titles for a pager, taking the page count and titles from the
 * tabTitleIds array. Only position 0 is cached: its fragment is held by a soft reference in
 * pageCache and reused while it survives. Positions 1 to 3 get a new fragment on every getItem
 * call.
 */
package app.tabs;


import im.priredor.topnews.R;
import android.util.SparseArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.crop.BaseFragment;
import app.follow.recommend.InfoStreamFragment;
import app.infostream.resources.ResourcesPostListFragment;
import app.feed.square.SquareFeedFragment;

import java.lang.ref.SoftReference;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


    // Tab标题
    public final int[] tabTitleIds = new int[]{R.string.info_stream_follow, R.string.info_stream_recommend, R.string.info_stream_square, R.string.info_stream_resources};
    /**
     * Built in the constructor with the same settings as in MainPagerAdapter: opacity from 0.5 to
     * 1 and scale from 0.8 to 1 about the centre, over 300 ms.
     */
    public AnimationSet pageAnimation;
    
    /**
     * Keyed by position, and only position 0 is ever written.
     */
    public SparseArray<SoftReference<BaseFragment>> pageCache = new SparseArray<>();

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager);
        new SparseArray<>();
        new SparseArray<>();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pageAnimation = new AnimationSet(true);
        pageAnimation.addAnimation(alphaAnimation);
        pageAnimation.addAnimation(scaleAnimation);
        pageAnimation.setDuration(300L);
        pageAnimation.setInterpolator(new AnticipateOvershootInterpolator());
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                SoftReference<BaseFragment> ref = pageCache.get(position);
                InfoStreamFragment resourcesListFragment;
                // The instanceof check also rejects a cleared reference, because get() then
                // returns null. A new fragment is then created and replaces the cache entry.
                if (ref != null && ref.get() instanceof InfoStreamFragment) {

                    resourcesListFragment = (InfoStreamFragment) ref.get();
                } else {

                    resourcesListFragment = InfoStreamFragment.Companion.newInstance();
                    pageCache.put(position, new SoftReference<>(resourcesListFragment));
                }

                return resourcesListFragment;

            case 1:
                // This InfoStreamFragment is a different class from the one at position 0, taken
                // from the adapter package.
                return app.infostream.adapter.InfoStreamFragment.companion.newInstance();

            case 2:
                return SquareFeedFragment.Companion.createInstance();

            case 3:
                return ResourcesPostListFragment.Companion.create();

            default:

        }
        // Positions outside 0 to 3 return null.
        return null;
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title array fall back to the superclass title.
        if (position < tabTitleIds.length) {
            return AppUtils.getAppContext().getString(tabTitleIds[position]);
        } else {
            return super.getPageTitle(position);
        }
    }
}
