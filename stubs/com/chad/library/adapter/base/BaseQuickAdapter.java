// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only what the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each row inflates the layout for its view type and is bound by
 * convert. With a LoadMoreView and a RequestLoadMoreListener set, a footer row follows the data;
 * binding it asks the listener for the next page until loadMoreEnd is called; after loadMoreFail a tap on it asks again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int LOADING_VIEW = 0x00000222;
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_END = 3;
    private static final int STATUS_FAIL = 4;

    protected Context mContext;
    int mLayoutResId;
    List<T> mData;

    private OnItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private boolean nextLoadEnable;
    private boolean endGone;
    private int loadStatus = STATUS_DEFAULT;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        nextLoadEnable = loadMoreListener != null;
        endGone = false;
        loadStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int before = footerCount();
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
        if (before == 0 && footerCount() == 1) {
            notifyItemInserted(mData.size());
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        int before = footerCount();
        this.loadMoreView = loadMoreView;
        refreshFooter(before);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = footerCount();
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.nextLoadEnable = listener != null;
        this.endGone = false;
        this.loadStatus = STATUS_DEFAULT;
        refreshFooter(before);
    }

    /** The requested page has arrived: the footer may ask for the next one when it is shown again. */
    public void loadMoreComplete() {
        if (!nextLoadEnable) {
            return;
        }
        int before = footerCount();
        loadStatus = STATUS_DEFAULT;
        refreshFooter(before);
    }

    /** The requested page failed: the footer shows its fail view, and a tap on it asks again. */
    public void loadMoreFail() {
        int before = footerCount();
        loadStatus = STATUS_FAIL;
        refreshFooter(before);
    }

    /** No more pages: the footer shows its end view, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        int before = footerCount();
        nextLoadEnable = false;
        endGone = gone;
        loadStatus = STATUS_END;
        refreshFooter(before);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Adapter positions equal data indices here, because this stub has only data rows and the
        // load-more row. The library also places header, footer and empty-view rows around the
        // data, with addHeaderView rows coming before it.
        return mData.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? itemTypeAt(position) : LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == LOADING_VIEW) {
            K footer = (K) new BaseViewHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false));
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadStatus == STATUS_FAIL) {
                        loadStatus = STATUS_DEFAULT;
                        notifyItemChanged(mData.size());
                    }
                }
            });
            return footer;
        }
        final K holder = (K) new BaseViewHolder(inflater.inflate(layoutFor(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION && position < mData.size()) {
                    itemClickListener.onItemClick(BaseQuickAdapter.this, view, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindFooter(holder);
        } else {
            convert(holder, mData.get(position));
        }
    }

    /** In a grid, the footer (and any other full-width type) spans the whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpan(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    int itemTypeAt(int position) {
        return 0;
    }

    int layoutFor(int viewType) {
        return mLayoutResId;
    }

    boolean isFullSpan(int viewType) {
        return viewType == LOADING_VIEW;
    }

    private int footerCount() {
        // In this stub no footer row appears until setLoadMoreView is called, since loadMoreView
        // starts as null. The library's adapter starts with a default SimpleLoadMoreView instead.
        boolean shown = loadMoreListener != null && loadMoreView != null && !mData.isEmpty();
        return shown && (nextLoadEnable || !endGone) ? 1 : 0;
    }

    private void refreshFooter(int before) {
        int after = footerCount();
        int position = mData.size();
        if (before == 1 && after == 0) {
            notifyItemRemoved(position);
        } else if (before == 0 && after == 1) {
            notifyItemInserted(position);
        } else if (after == 1) {
            notifyItemChanged(position);
        }
    }

    private void bindFooter(K holder) {
        if (loadStatus == STATUS_DEFAULT && nextLoadEnable) {
            loadStatus = STATUS_LOADING;
            View host = recyclerView != null ? recyclerView : holder.itemView;
            host.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null && loadStatus == STATUS_LOADING) {
                        loadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
        boolean end = loadStatus == STATUS_END;
        boolean fail = loadStatus == STATUS_FAIL;
        showIn(holder, loadMoreView.getLoadingViewId(), !end && !fail);
        showIn(holder, loadMoreView.getLoadEndViewId(), end);
        showIn(holder, loadMoreView.getLoadFailViewId(), fail);
    }

    private static void showIn(BaseViewHolder holder, int viewId, boolean shown) {
        View view = holder.itemView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
