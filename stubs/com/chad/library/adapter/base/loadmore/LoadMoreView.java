// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only what the app calls.
package com.chad.library.adapter.base.loadmore;

/** Describes the load-more footer row: its layout and the views shown while loading, on failure and at the end. */
public abstract class LoadMoreView {
    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadFailViewId();

    public abstract int getLoadEndViewId();
}
