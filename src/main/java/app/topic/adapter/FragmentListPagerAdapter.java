/*
 * Supplies a fixed list of fragments to a ViewPager through FragmentPagerAdapter. The requested
 * position is used as the index into the list, and the list size is the page count.
 */
package app.topic.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @Package: app.topic.adapter
 * @ClassName: FragmentListPagerAdapter
 * @Description: ViewPager 适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return this.fragments != null ? this.fragments.size() : 0;
    }
}
