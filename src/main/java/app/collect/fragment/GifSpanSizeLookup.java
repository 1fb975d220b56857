/*
 * Sets cell widths for GifCollectFragment's grid; each call reads the fragment's binding, which
 * must exist whenever the grid lays out.
 */
package app.collect.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;

public final class GifSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	public final CatchErrorGridLayoutManager manager;
	public final GifCollectFragment fragment;

	// The last item (load-more footer) spans the whole row while load-more is enabled.
	@Override
	public int getSpanSize(int position) {
		// With 10 items and load-more on, position 9 gets getSpanCount() (3 here) and position 8
		// gets 1.
		return this.fragment.getBinding().recyclerView.getLoadMoreEnabled() && position == this.manager.getItemCount() - 1 ? this.manager.getSpanCount() : 1;
	}

	public GifSpanSizeLookup(CatchErrorGridLayoutManager manager, GifCollectFragment fragment) {
		this.manager = manager;
		this.fragment = fragment;
	}
}
