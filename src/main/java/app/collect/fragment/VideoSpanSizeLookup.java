/*
 * Sizes the cells of the video grid: each item takes one column, and the last position takes the
 * full row while load-more is on.
 */
package app.collect.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;

public final class VideoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final CatchErrorGridLayoutManager manager;
    public final VideoCollectFragment fragment;

    public VideoSpanSizeLookup(CatchErrorGridLayoutManager catchErrorGridLayoutManager, VideoCollectFragment videoCollectFragment) {
        this.manager = catchErrorGridLayoutManager;
        this.fragment = videoCollectFragment;
    }

    @Override
    public int getSpanSize(int i) {
        // The load-more footer takes the full row.
        boolean isLoadMoreEnabled = this.fragment.getBinding().recyclerView.getLoadMoreEnabled();
        // With load-more on and 3 columns, a 10-item list gives position 9 a span of 3 and
        // positions 0 to 8 a span of 1. The binding is read on every call, so it must exist during
        // layout.
        return isLoadMoreEnabled && i == this.manager.getItemCount() - 1 ? this.manager.getSpanCount() : 1;
    }
}
