package app.topic.adapter;

import androidx.fragment.app.Fragment;

import d.l.a.j_2;
import d.l.a.m_2;

import java.util.List;

/**
 * @Package: app.topic.adapter
 * @ClassName: FragmentListPagerAdapter
 * @Description: ViewPager 适配器
 */
public class FragmentListPagerAdapter extends m_2 {
    public List<Fragment> fragments;

    public FragmentListPagerAdapter(j_2 fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Position must be in 0..getCount()-1; the list is used as given, not copied.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list reports zero pages instead of throwing.
        return this.fragments != null ? this.fragments.size() : 0;
    }
}
