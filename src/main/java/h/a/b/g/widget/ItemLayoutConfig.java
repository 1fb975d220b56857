/*
 * Tells the adapter library's load-more footer which layout to use, and which child views in it
 * show the loading, load-ended and load-failed states.
 */
package h.a.b.g.widget;


import im.priredor.topnews.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class ItemLayoutConfig extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
