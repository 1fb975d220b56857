/*
 * Lists saved search history entries, optionally trimmed to a fixed number of rows. setHistory
 * replaces the full backing list, and showAll and showLimited toggle the trimming. Each of these
 * calls refreshList, which submits either the first maxCount entries or a copy of all of them.
 * DiffCallback matches entries by equality and treats them as changed only when the name differs.
 * Each ViewHolder shows the name, hides its divider in one small-list case, and forwards row and
 * delete clicks to the Listener.
 */
package app.search.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;

import app.crop.DiffListAdapter;
import app.result.CommonUtilKt;

import im.priredor.topnews.repository.def.HistoryEntity;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends DiffListAdapter<HistoryEntity> {
    /**
     * Row cap used while limited; onBindViewHolder also checks it when deciding on the divider.
     */
    public final int maxCount;
    /**
     * Starts true, so a new adapter shows at most maxCount rows until showAll is called.
     */
    public boolean limited;
    public Listener listener;

    /**
     * The full history, changed only by setHistory; the displayed list is derived from it.
     */
    public final ArrayList<HistoryEntity> historyList = new ArrayList<>();

    public HistoryAdapter(int maxCount) {
        this.maxCount = maxCount;
        limited = true;
    }

    public final void setListener(Listener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public final void showAll() {
        limited = false;
        refreshList();
    }

    public final void showLimited() {
        limited = true;
        refreshList();
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final void setHistory(List<? extends HistoryEntity> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        historyList.clear();
        historyList.addAll(list);
        refreshList();
    }

    // When limited, only the first maxCount entries are shown.
    public final void refreshList() {
        List<HistoryEntity> showHistoryList;
        if (limited) {
            // subList is a view backed by historyList, while the unlimited branch hands over a
            // separate list from toList. For example, maxCount 3 with 5 entries shows 3 rows, and
            // with 2 entries it shows 2, because min keeps the end index in range.
            showHistoryList = historyList.subList(0, Math.min(maxCount, historyList.size()));
            Intrinsics.checkExpressionValueIsNotNull(showHistoryList, "historyList.subList(0, M…xSize, historyList.size))");
        } else {
            showHistoryList = CollectionsKt.toList(historyList);
        }
        submitData(showHistoryList);
    }

    @Override
    public DiffUtil.Callback createDiffCallback() {
        return new DiffCallback(getData(), getDiffItems());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return ViewHolder.companion.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof ViewHolder) {
            // The divider is hidden only on the last row, and only when both maxCount and the
            // shown item count are below 3. For example, maxCount 2 with 2 rows hides it at
            // position 1, while maxCount 5 keeps every divider visible.
            boolean lastItem = maxCount < 3 && getItemCount() < 3 && position == getItemCount() - 1;
            ((ViewHolder) holder).bind(getItem(position), listener, lastItem);
        }
    }

    public interface Listener {
        void onItemClick(HistoryEntity entity);

        void onDeleteClick(HistoryEntity entity);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView deleteView;
        public final View dividerView;

        public static final Companion companion = new Companion();

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            nameView = itemView.findViewById(R.id.tv_history);
            deleteView = itemView.findViewById(R.id.iv_delete);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public final void bind(final HistoryEntity history, final Listener listener, boolean lastItem) {
            Intrinsics.checkParameterIsNotNull(history, "history");
            nameView.setText(history.getName());

            if (lastItem) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // Click handlers are replaced on every bind and capture this row's entity, so a
            // recycled view reports the entry it now shows. With no listener, clicks do nothing.
            CommonUtilKt.setOnThrottledClickListener(itemView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (listener != null) {
                        listener.onItemClick(history);
                    }
                    return Unit.INSTANCE;
                }
            });

            CommonUtilKt.setOnThrottledClickListener(deleteView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (listener != null) {
                        listener.onDeleteClick(history);
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        public static final class Companion {
            public final ViewHolder create(ViewGroup parentView) {
                Intrinsics.checkParameterIsNotNull(parentView, "parentView");
                // Inflated without attaching to the parent, because RecyclerView attaches rows
                // itself.
                View view = LayoutInflater.from(parentView.getContext())
                        .inflate(R.layout.item_history, parentView, false);
                return new ViewHolder(view);
            }
        }
    }

    public static final class DiffCallback extends DiffUtil.Callback {
        public final List<HistoryEntity> oldList;
        public final List<HistoryEntity> newList;

        public DiffCallback(List<? extends HistoryEntity> oldList, List<? extends HistoryEntity> newList) {
            Intrinsics.checkParameterIsNotNull(oldList, "oldList");
            Intrinsics.checkParameterIsNotNull(newList, "newList");
            this.oldList = (List<HistoryEntity>) oldList;
            this.newList = (List<HistoryEntity>) newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Whole-entity equality decides whether two rows are the same entry; their contents
            // are then compared by name alone.
            return Intrinsics.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryEntity oldItem = oldList.get(oldItemPosition);
            HistoryEntity newItem = newList.get(newItemPosition);
            return Intrinsics.areEqual(oldItem.getName(), newItem.getName());
        }
    }
}
