/*
 * Maps a flat RecyclerView position list onto sections, each laid out as a header row, its item
 * rows, then an optional footer row. Four parallel arrays indexed by position hold the header
 * flag, footer flag, section and item index; rebuildPositionTable fills them from the subclass's
 * counts. They are rebuilt on attach and on every observer callback, and getItemCount returns only
 * the cached total, so a subclass must notify after each data change. Bind and view type calls
 * read these arrays and dispatch to the abstract bind and create methods.
 */
package app.gallery;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One entry per adapter position, like the other three tables; null until the first rebuild.
     */
    public boolean[] footerFlags = null;
    public SectionAdapter() {
        // Registered here so notify calls rebuild the tables whether or not a RecyclerView is
        // attached yet.
        registerAdapterDataObserver(new DataObserver());
    }

    /**
     * Set by rebuildPositionTable and returned by getItemCount; stale until the next rebuild.
     */
    public int totalCount = 0;
    public boolean[] headerFlags = null;
    public int[] positionSection = null;
    public int[] positionItem = null;

    public static void rebuildFromObserver(SectionAdapter<?, ?, ?> h) {
        h.rebuildPositionTable();
    }

    public void bindHeader(H holder, int section, List<Object> payloads) {
        bindHeader(holder, section);
    }

    /**
     * Example with sections of 2 and 3 items and no footers: position 0 is the header of section
     * 0, 1 and 2 its items 0 and 1, 3 the header of section 1, 4 to 6 its items 0 to 2. Header and
     * footer rows store item index 0.
     */
    public final void fillPositionTable() {
        int c = 0;
        int h = getSectionCount();
        for (int i = 0; i < h; i++) {
            fillEntry(c, true, false, i, 0);
            c++;
            for (int j = 0; j < getSectionItemCount(i); j++) {
                fillEntry(c, false, false, i, j);
                c++;
            }

            // footer
            if (hasFooter(i)) {
                fillEntry(c, false, true, i, 0);
                c++;
            }
        }
    }

    /**
     * The count must come first, since it sizes the fresh arrays that fillPositionTable then
     * writes; each call replaces all four arrays.
     */
    public final void rebuildPositionTable() {
        totalCount = countTotalItems();
        allocateTables(totalCount);
        fillPositionTable();
    }

    /**
     * Builds the tables when none exist; a position outside them gives false through the caught
     * exception.
     */
    public boolean isFooter(int position) {
        if (footerFlags == null) {
            rebuildPositionTable();
        }

        try {
            return footerFlags[position];
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    /**
     * 由RecyclerView调用
     */
    @Override
    public int getItemViewType(int position) {
        // The lazy build covers a call before any rebuild; onBindViewHolder reads the tables
        // directly and relies on them being built.
        if (positionSection == null) {
            rebuildPositionTable();
        }
        int section = positionSection[position];
        int pos = positionItem[position];

        // Header and footer rows take a per-section type; other rows use getItemType, TYPE_ITEM
        // unless overridden.
        if (isHeader(position)) {
            return getHeaderType(section);
        } else if (isFooter(position)) {
            return getFooterType(section);
        }
        return getItemType(section, pos);
    }

    public boolean isHeader(int position) {
        if (headerFlags == null) {
            rebuildPositionTable();
        }

        try {
            return headerFlags[position];
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildPositionTable();
    }

    /**
     * The holder casts are unchecked, so the holder must have been created for this row's view
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = positionSection[position];
        int itemPosition = positionItem[position];
        if (isHeader(position)) {
            bindHeader((H) holder, section);
        } else if (isFooter(position)) {
            bindFooter((F) holder, section);
        } else {
            bindItem((VH) holder, section, itemPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_HEADER and TYPE_FOOTER are recognized by default, so a subclass returning
        // other header or footer types must also override isHeaderType or isFooterType, or those
        // rows get item holders.
        return isHeaderType(viewType) ?
                createHeaderViewHolder(parent, viewType) :
                isFooterType(viewType) ?
                        createFooterViewHolder(parent, viewType) :
                        createItemViewHolder(parent, viewType);
    }

    /**
     * 头部 + 子项 + 尾部 的总数
     */
    public final int countTotalItems() {
        // Example: sections of 2 and 3 items, footer only on the second: (2 + 1) + (3 + 1 + 1) =
        // 8.
        int count = 0;
        int sectionCount = getSectionCount();

        for (int i = 0; i < sectionCount; i++) {
            count += getSectionItemCount(i);
            count += 1;
            if (hasFooter(i)) {
                count += 1;
            }
        }
        return count;
    }

    public final void allocateTables(int number) {
        headerFlags = new boolean[number];
        footerFlags = new boolean[number];
        positionItem = new int[number];
        positionSection = new int[number];
    }

    public final void fillEntry(int position, boolean isHeader, boolean isFooter, int section, int itemPosition) {
        headerFlags[position] = isHeader;
        footerFlags[position] = isFooter;
        positionSection[position] = section;
        positionItem[position] = itemPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p, List<Object> po) {
        // With no payloads, RecyclerView.Adapter forwards to the two-argument onBindViewHolder for
        // a full bind; otherwise the payload overloads run, which by default also fall back to the
        // full binds.
        if (po == null || po.isEmpty()) {
            super.onBindViewHolder(h, p, po);
        } else {
            int section = positionSection[p];
            int itemPosition = positionItem[p];
            if (isHeader(p)) {
                bindHeader((H) h, section, po);
            } else if (isFooter(p)) {
                bindFooter((F) h, section, po);
            } else {
                bindItem((VH) h, section, itemPosition, po);
            }
        }
    }

    public void bindItem(VH holder, int section, int itemPosition, List<Object> payloads) {
        bindItem(holder, section, itemPosition);
    }

    public void bindFooter(F holder, int section, List<Object> payloads) {
        bindFooter(holder, section);
    }

    public abstract int getSectionCount();

    /**
     * @return 分组的Item的总数
     */
    public abstract int getSectionItemCount(int section);

    public int getItemType(int section, int position) {
        return TYPE_ITEM;
    }

    /**
     * 在子类创建Holder
     */
    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public int getHeaderType(int section) {
        return TYPE_HEADER;
    }

    /**
     * 返回 分组 Header
     */
    public abstract H createHeaderViewHolder(ViewGroup parent, int viewType);


    /**
     * 是否带尾部
     */
    public abstract boolean hasFooter(int section);

    public int getFooterType(int section) {
        return TYPE_FOOTER;
    }

    public abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * Child Item View
     */
    public abstract void bindItem(VH holder, int section, int position);

    public abstract void bindHeader(H holder, int section);

    public abstract void bindFooter(F holder, int section);
    
    /**
     * Compares against the negative defaults, which getHeaderType and getFooterType return unless
     * overridden.
     */
    public boolean isHeaderType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    public boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }
    
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_ITEM = -3;



    /**
     * Every event, whatever its range, rebuilds all tables from scratch, so a single
     * notifyItemChanged costs a full pass over all sections.
     */
    public class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            rebuildFromObserver(SectionAdapter.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildFromObserver(SectionAdapter.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildFromObserver(SectionAdapter.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildFromObserver(SectionAdapter.this);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildFromObserver(SectionAdapter.this);
        }
    }
}
