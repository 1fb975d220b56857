/*
 * A FrameLayout that inflates a pull-to-refresh layout around a BaseRecyclerView, forwards list
 * calls to that inner view, and asks a LoadMoreListener for more items as scrolling nears the end.
 * A scroll listener installed at construction runs checkLoadMore on every scroll. It fires only
 * when load-more is enabled, a listener is set and the footer created by setAdapter reports
 * canLoadMore. The footer exists only after setAdapter, so setLayoutManager should come first,
 * since the footer's span depends on it. bindLoadMoreState and setLoadMoreEnabled(true) also
 * depend on setAdapter having run.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.network.api.Resource2;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BaseRefreshRecyclerView extends FrameLayout {

    public PullRefreshLayout refreshLayout;
    public BaseRecyclerView innerRecyclerView;
    public LoadMoreListener loadMoreListener;
    public LoadMoreFooterView footerView;
    /**
     * Number of rows from the end at which load-more fires; for grid layouts it is multiplied by
     * the span count.
     */
    public int preLoadCount = 3;
    /**
     * False by default, so no footer is added and checkLoadMore returns at once until it is
     * enabled.
     */
    public boolean loadMoreEnabled;
    public boolean loadMoreTextVisibility = true;

    public BaseRefreshRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    public BaseRefreshRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_base_refresh_recycler_view, this, true);
        View findViewById = findViewById(R.id.refreshLayout);
        refreshLayout = (PullRefreshLayout) findViewById;
        findViewById = findViewById(R.id.baseRecyclerView);
        innerRecyclerView = (BaseRecyclerView) findViewById;
        refreshLayout.setEnabled(true);

        innerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                checkLoadMore(recyclerView, i, i2);
            }
        });
    }

    // 滚动到距离末尾不超过 preLoadCount 行时，通知加载更多
    public final void checkLoadMore(RecyclerView recyclerView, int i, int i2) {
        if (!loadMoreEnabled) {
            return;
        }
        if (loadMoreListener == null) {
            return;
        }
        boolean z = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Positions are as the layout manager reports them. With no layout manager the count
        // defaults to 1, no branch below matches, and nothing fires.
        int itemCount = layoutManager != null ? layoutManager.getItemCount() : 1;
        int i3 = itemCount - 1;
        // GridLayoutManager extends LinearLayoutManager, so it is excluded here to reach the
        // span-scaled threshold below. Linear example: with 20 items the last index is 19; if the
        // last visible position is 16, then 19 - 16 = 3, which is within a preLoadCount of 3, so
        // load-more fires.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            if ((i3 - ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()) <= preLoadCount) {
                z = true;
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // With 2 spans and preLoadCount 3 the window is 6 positions: a last visible position
            // of 13 among 20 items gives 19 - 13 = 6, which fires.
            if ((i3 - gridLayoutManager.findLastVisibleItemPosition()) <= preLoadCount * gridLayoutManager.getSpanCount()) {
                z = true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int[] iArr = new int[spanCount];
            // One last-visible position is returned per span. The loop keeps the largest, and
            // because it starts from 0, spans reporting a negative position are ignored.
            int[] positions = staggeredGridLayoutManager.findLastVisibleItemPositions(iArr);
            iArr = positions;
            int length = iArr.length;
            int i4 = 0;
            int i5 = 0;
            while (i4 < length) {
                int i6 = positions[i4];
                if (i6 > i5) {
                    i5 = i6;
                }
                i4++;
            }
            if ((i3 - i5) <= preLoadCount * staggeredGridLayoutManager.getSpanCount()) {
                z = true;
            }

        }
        // Layout managers of any other type never set the flag, so they never trigger load-more.
        if (!z) {
            return;
        }
        LoadMoreFooterView loadMoreFooterView = footerView;
        if (loadMoreFooterView != null) {
            // The check repeats on every scroll event inside the window, so canLoadMore is the
            // only guard against repeated onLoadMore calls. With no footer (before setAdapter),
            // nothing is called.
            if (loadMoreFooterView.canLoadMore()) {
                LoadMoreListener loadMoreListener = this.loadMoreListener;
                if (loadMoreListener == null) {
                    return;
                }
                loadMoreListener.onLoadMore();
            }
        }
    }

    public final void addFooterView(View footer) {
        innerRecyclerView.addFooterView(footer);
    }

    public final void addFooterViewAt(int i, View footer) {
        innerRecyclerView.addFooterViewAt(i, footer);
    }

    public final void addHeaderView(View header) {
        innerRecyclerView.addHeaderView(header);
    }

    public final void addItemDecoration(RecyclerView.ItemDecoration decor) {
        innerRecyclerView.addItemDecoration(decor);
    }

    public final <T> void bindLoadMoreState(LifecycleOwner lifecycleOwner, LiveData<Resource2<T>> loadMoreState, LiveData<Boolean> hasMore, Function0<Unit> retry) {
        LoadMoreFooterView loadMoreFooterView = this.footerView;
        // Does nothing before setAdapter, because the footer it would observe does not exist yet,
        // and the binding is not kept for a later footer.
        if (loadMoreFooterView != null) {
            loadMoreFooterView.observe(lifecycleOwner, loadMoreState, hasMore, retry);
        }
    }

    public final void removeFooterView(View footer) {
        innerRecyclerView.removeFooterView(footer);
    }

    public final void removeHeaderView(View header) {
        innerRecyclerView.removeHeaderView(header);
    }

    public final androidx.recyclerview.widget.RecyclerView getInnerRecyclerView() {
        return innerRecyclerView;
    }

    public final boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public final boolean getLoadMoreTextVisibility() {
        return loadMoreTextVisibility;
    }

    public final int getPreLoadCount() {
        return preLoadCount;
    }

    public final void scrollToPosition(int i) {
        innerRecyclerView.scrollToPosition(i);
    }

    public final void setAdapter(RecyclerView.Adapter<?> adapter) {
        innerRecyclerView.setAdapter(adapter);
        // Each call creates a new footer and drops the reference to the previous one.
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getContext());
        // The layout manager is read here, so it must be set before the adapter for the footer to
        // span every column of a staggered grid. The values -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT.
        if (innerRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            layoutParams.setFullSpan(true);
            loadMoreFooterView.setLayoutParams(layoutParams);
        } else {
            loadMoreFooterView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        loadMoreFooterView.setEndVisible(loadMoreTextVisibility);
        footerView = loadMoreFooterView;
        // The footer joins the list only if load-more is already on; otherwise
        // setLoadMoreEnabled(true) adds it later.
        if (loadMoreEnabled) {
            innerRecyclerView.addFooterView(footerView);
        }
    }

    @Override
    public void setBackgroundColor(int i) {
        // The colour goes to the refresh layout that fills this view, not to the frame itself.
        refreshLayout.setBackgroundColor(i);
    }

    public final void setLayoutManager(RecyclerView.LayoutManager manager) {
        innerRecyclerView.setLayoutManager(manager);
    }

    public final void setLoadMoreEnabled(boolean z) {
        this.loadMoreEnabled = z;
        if (z) {
            // footerView is passed as it is, including null when no adapter has been set yet.
            innerRecyclerView.addFooterView(footerView);
        } else {
            innerRecyclerView.removeFooterView(footerView);
        }
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public final void setLoadMoreTextVisibility(boolean z) {
        // Stored so that a footer created by a later setAdapter starts with the same setting.
        this.loadMoreTextVisibility = z;
        if (footerView != null) {
            footerView.setEndVisible(z);
        }
    }

    public final void setOnRefreshListener(PullRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public final void setPreLoadCount(int i) {
        preLoadCount = i;
    }

    public final void setRefreshEnabled(boolean z) {
        refreshLayout.setEnabled(z);
    }

    public final void setRefreshing(boolean z) {
        refreshLayout.setRefreshing(z);
    }


    public interface LoadMoreListener {
        void onLoadMore();
    }
}
