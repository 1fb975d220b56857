package app.search.ui;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import app.search.tab.SearchTabFragment;

import d.l.a.j_2;
import d.l.a.m_2;

import im.priredor.topnews.repository.def.search.SearchTabType;

import j.q;
import j.x.c.l_2;
import j.x.c.p;

import java.util.ArrayList;
import java.util.List;

// 搜索结果分页适配器，按位置创建并缓存 SearchTabFragment
public final class SearchPagerAdapter extends m_2 {
    public final ArrayList<String> titles;
    public final SparseArray<SearchTabFragment> fragments;
    public final p<String, SearchTabType, q> doSearch;
    public final l_2<String, q> setSearchHint;

    /**
     * The page count follows the title list. The fragment cache is not cleared here, so cached
     * entries stay keyed by position.
     */
    public final void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);//addAll将集合外的对象添加进集合
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for a position whose fragment has not been created yet.
     */
    public final SearchTabFragment getCachedFragment(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.titles.size();
    }

    public CharSequence getPageTitle(int position) {
        return (CharSequence)this.titles.get(position);
    }

    /**
     * A new fragment is built on every call, but only the first one per position is cached. A
     * later call returns a fragment the cache does not hold.
     */
    public Fragment a(int position) {
        SearchTabFragment fragment = SearchTabFragment.Companion.newInstance(position);
        fragment.refreshVisibility(this.doSearch);
        fragment.setOnKeywordChanged(this.setSearchHint);
        if(this.fragments.get(position) == null) {
            this.fragments.put(position, fragment);
        }
        return fragment;
    }

    public SearchPagerAdapter(j_2 fm, p<? super String, ? super SearchTabType, q> doSearch, l_2<? super String, q> setSearchHint) {
        super(fm);

        // These casts only narrow the wildcard generics. They convert nothing.
        this.doSearch = (p<String, SearchTabType, q>) doSearch;
        this.setSearchHint = (l_2<String, q>) setSearchHint;
        this.titles = new ArrayList();
        this.fragments = new SparseArray();
    }
}
