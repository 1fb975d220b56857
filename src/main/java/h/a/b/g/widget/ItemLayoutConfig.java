package h.a.b.g.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class ItemLayoutConfig extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return 2131493454;
    }

    @Override
    public int getLoadEndViewId() {
        return 2131297050;
    }

    @Override
    public int getLoadFailViewId() {
        return 2131297051;
    }

    @Override
    public int getLoadingViewId() {
        return 2131297052;
    }
}
