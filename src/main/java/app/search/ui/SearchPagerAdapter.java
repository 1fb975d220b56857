/*
 * Supplies one SearchTabFragment per title to a ViewPager and keeps the first fragment built for
 * each position so other code can reach it. Every fragment it creates gets the adapter's two
 * callbacks, one for searching from a tab and one for updating the search hint. setTitles sets the
 * page count.
 */
package app.search.ui;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import app.search.tab.SearchTabFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

// 搜索结果分页适配器，按位置创建并缓存 SearchTabFragment
public final class SearchPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<String> titles;
    public final SparseArray<SearchTabFragment> fragments;
    public final Function2<String, SearchTabType, Unit> doSearch;
    public final Function1<String, Unit> setSearchHint;

    public final void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);//addAll将集合外的对象添加进集合
        // The page count follows titles, so this notify is what makes the pager add or drop pages.
        this.notifyDataSetChanged();
    }

    public final SearchTabFragment getCachedFragment(int position) {
        // Returns null for any position that getItem has not built yet.
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.titles.size();
    }

    public CharSequence getPageTitle(int position) {
        return (CharSequence)this.titles.get(position);
    }

    public Fragment getItem(int position) {
        SearchTabFragment fragment = SearchTabFragment.Companion.createInstance(position);
        fragment.setOnTabSelectedListener(this.doSearch);
        fragment.setOnKeywordChangedListener(this.setSearchHint);
        // A repeat call for the same position still returns a new fragment, but the cache keeps
        // the first one; for example, two calls for position 1 leave the first instance cached.
        if(this.fragments.get(position) == null) {
            this.fragments.put(position, fragment);
        }
        return fragment;
    }

    public SearchPagerAdapter(FragmentManager fm, Function2<? super String, ? super SearchTabType, Unit> doSearch, Function1<? super String, Unit> setSearchHint) {
        super(fm);

        this.doSearch = (Function2<String, SearchTabType, Unit>) doSearch;
        this.setSearchHint = (Function1<String, Unit>) setSearchHint;
        this.titles = new ArrayList();
        this.fragments = new SparseArray();
    }
}
