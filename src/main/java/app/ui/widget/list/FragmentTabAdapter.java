/*
 * Pager adapter that builds each page's fragment by reflection from a list of fragment classes. It
 * creates each fragment on first request and reuses it afterwards, with the page count taken from
 * the class list.
 */
package app.ui.widget.list;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Class<? extends Fragment>> fragmentClasses;
    public List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Class<? extends Fragment>> fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        // One null slot per class, so getItem can read and fill slots by position.
        this.fragments = new ArrayList<>(Collections.nCopies(fragmentClasses.size(), null));
    }

    // Creates the fragment for a position on first request and caches it
    @Override
    public Fragment getItem(int position) {
        if (this.fragments.get(position) == null) {
            Fragment fragment = null;
            try {
                // Requires a public no-argument constructor. On failure the slot stays null, null
                // is returned, and the next call tries again.
                fragment = this.fragmentClasses.get(position).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            this.fragments.set(position, fragment);
        }
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragmentClasses.size();
    }
}
