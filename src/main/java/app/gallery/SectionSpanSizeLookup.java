/*
 * Makes header and footer rows span the whole grid width and gives every other row one span; a
 * position outside the adapter's tables reads as neither, so gets one span.
 */
package app.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public SectionAdapter<?, ?, ?> adapter;
    public GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(SectionAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeader(position) || adapter.isFooter(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
