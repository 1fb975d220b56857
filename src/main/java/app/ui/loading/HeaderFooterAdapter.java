/*
 * Wraps another RecyclerView adapter so a list of fixed header views comes before its items and a
 * list of fixed footer views comes after them, shifting every inner position by headers.size().
 * Headers and footers get negative view types that pack a kind bit, the list index and hash bits
 * of the view. onCreateViewHolder unpacks that index to fetch the view itself. WrapperDataObserver
 * relays the inner adapter's change events with the header offset, and it is attached to the inner
 * adapter only while this adapter has observers of its own. Lifecycle callbacks go to the inner
 * adapter, except for header and footer holders.
 */
package app.ui.loading;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Holds a header or footer view as it is; such holders are never bound, and their lifecycle
     * calls go to the base adapter defaults.
     */
    public class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the inner adapter's notifications and reissues them on this adapter with positions
     * moved past the headers, e.g. inner item 0 with two headers becomes position 2.
     */
    public class WrapperDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // A full change of the inner data is passed on as a full change of this adapter,
            // headers and footers included.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headers.size(), itemCount);

            // 插入后刷新footer
            if (footers.size() > 0) {
                // The first footer now sits at headers plus the new inner count; it is marked
                // changed, with the footer count as the payload.
                notifyItemChanged(headers.size() + innerAdapter.getItemCount(), footers.size());
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());

        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headers.size(), itemCount);

            // Once the inner adapter is empty, the footers start right after the headers, so that
            // range is marked changed.
            if (innerAdapter.getItemCount() == 0) {
                if (footers.size() > 0) {
                    notifyItemRangeChanged(headers.size(), footers.size());
                }
            }

        }

    }

    /**
     * Header views in display order; a header's index here equals its adapter position.
     */
    public List<View> headers = new ArrayList<>();

    /**
     * Footer views in display order, placed after all inner items.
     */
    public List<View> footers = new ArrayList<>();

    public RecyclerView.Adapter innerAdapter;

    /**
     * One instance per wrapper, so the object registered on the inner adapter is the same one
     * later unregistered.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new HeaderFooterAdapter.WrapperDataObserver();


    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    public void addFooter(View footer) {
        insertFooter(footers.size(), footer);
    }

    public void addHeader(View header) {
        // A view already present is ignored, so each header view appears at most once.
        if (headers.contains(header)) {
            return;
        }

        headers.add(header);
        // The new header is appended, so its position is the last header index.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeFooter(View footer) {
        if (footers.contains(footer)) {
            int index = footers.indexOf(footer);
            footers.remove(index);
            // A footer's position counts past all headers and inner items, e.g. 1 header, 4 items
            // and footer index 0 give position 5.
            notifyItemRemoved(headers.size() + innerAdapter.getItemCount() + index);
        }
    }

    public void removeHeader(View header) {
        if (headers.contains(header)) {
            int index = headers.indexOf(header);
            headers.remove(index);
            // A header's list index is its adapter position.
            notifyItemRemoved(index);
        }

    }

    public void insertFooter(int position, View footer) {
        if (footers.contains(footer)) {
            return;
        }
        // Positions beyond the end are clamped, so the footer is appended.
        if (position > footers.size()) {
            position = footers.size();
        }
        footers.add(position, footer);
        notifyItemInserted(headers.size() + innerAdapter.getItemCount() + position);
    }

    @Override
    public int getItemCount() {
        // Counts headers, inner items and footers; with no inner items, only the headers and
        // footers remain.
        return innerAdapter.getItemCount() == 0 ? headers.size() + footers
                .size() : innerAdapter.getItemCount() + headers.size() + footers.size();
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers use the base adapter's default id, RecyclerView.NO_ID, while inner
        // items use the inner adapter's id at the unshifted position.
        if (isHeaderPosition(position)) {
            return super.getItemId(position);
        } else if (isFooterPosition(position)) {
            return super.getItemId(position);
        }
        return innerAdapter.getItemId(position - headers.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            int index = position;
            // HEADER_TYPE sets bits 31 and 30, the index goes in bits 24 to 29 and the view hash
            // fills the low 24 bits, e.g. index 2 with hash 0x12345678 gives 0xc2345678, a
            // negative int.
            return (HEADER_TYPE | (index & 0x3f) << 24) | (headers.get(position).hashCode() & 0xffffff);
        } else if (isFooterPosition(position)) {
            // The footer index counts from the first position after the inner items, e.g. 1
            // header, 3 items and position 4 give index 0.
            int index = position - innerAdapter.getItemCount() - headers.size();
            // FOOTER_TYPE sets only bit 31, so bit 30 stays clear and tells footers apart from
            // headers.
            return (FOOTER_TYPE | (index & 0x3f) << 24) | (footers.get(index).hashCode() & 0xffffff);
        }
        int viewType = innerAdapter.getItemViewType(position - headers.size());
        // Inner types must be non-negative, because onCreateViewHolder decodes every negative
        // value as a header or footer type.
        if (viewType < 0) {
            throw new IllegalArgumentException(
                    "View type cannot be negative, which is claimed by HEADER and FOOTER");
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed, so there is nothing to bind.
        if (isHeaderPosition(position)) {
            return;

        } else if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headers.size());

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (isHeaderPosition(position)) {
            return;

        } else if (isFooterPosition(position)) {
            // Footers fall back to the two-argument bind, which also returns without binding.
            onBindViewHolder(holder, position);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View view = null;
            // bit 30 distinguishes header types from footer types
            if ((0x40000000 & viewType) != 0) {
                // Bits 24 to 29 hold the list index, e.g. 0xc2345678 masked to 0x02000000 and
                // shifted by 24 gives 2, so headers.get(2).
                view = headers.get((viewType & 0x3f000000) >> 24);
            } else {
                view = footers.get((viewType & 0x3f000000) >> 24);
            }
            return new FixedViewHolder(view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);

    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Fixed holders are created here rather than by the inner adapter, so they use the base
        // default; every other holder goes back to the inner adapter.
        if (holder instanceof HeaderFooterAdapter.FixedViewHolder) {
            return super.onFailedToRecycleView(holder);
        }
        return innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterAdapter.FixedViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterAdapter.FixedViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterAdapter.FixedViewHolder) {
            super.onViewRecycled(holder);
        } else {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The wrapper observer is registered on the inner adapter with the first outer observer,
        // and removed with the last one in unregisterAdapterDataObserver.
        if (!hasObservers()) innerAdapter.registerAdapterDataObserver(dataObserver);
        super.registerAdapterDataObserver(observer);

    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        // The inner adapter gets the same setting, since getItemId forwards inner positions to it.
        innerAdapter.setHasStableIds(hasStableIds);

    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) innerAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    public final boolean isFooterPosition(int position) {
        // True for any position at or past headers plus inner items, e.g. 2 headers, 5 items and 1
        // footer give a count of 8, so only position 7 matches.
        return position > getItemCount() - footers.size() - 1;
    }

    public final boolean isHeaderPosition(int position) {
        // Positions below the header count are headers.
        return position < headers.size();
    }

    /**
     * Header kind: bits 31 and 30 set, so every header type is negative.
     */
    private static final int HEADER_TYPE = 0xc0000000;

    /**
     * Footer kind: only bit 31 set, so every footer type is negative.
     */
    private static final int FOOTER_TYPE = 0x80000000;


}
