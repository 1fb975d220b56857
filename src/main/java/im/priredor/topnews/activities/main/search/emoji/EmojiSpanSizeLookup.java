/*
 * Sizes the cells of the emoji grid: each position takes one span, except the last position while
 * load-more is enabled, which takes the manager's full span count.
 */
package im.priredor.topnews.activities.main.search.emoji;

import androidx.recyclerview.widget.GridLayoutManager;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView;
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;

public final class EmojiSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final CatchErrorGridLayoutManager manager;
    public final HotEmojiActivity activity;

    public EmojiSpanSizeLookup(CatchErrorGridLayoutManager catchErrorGridLayoutManager, HotEmojiActivity hotEmojiActivity) {
        this.manager = catchErrorGridLayoutManager;
        this.activity = hotEmojiActivity;
    }

    // The load-more footer spans the whole row.
    @Override
    public int getSpanSize(int position) {
        BaseRefreshRecyclerView baseRefreshRecyclerView = (BaseRefreshRecyclerView) this.activity.findCachedView(R.id.rv_emoji);
        // With 3 spans and 10 items, position 9 gets 3 and positions 0 to 8 get 1. When load-more
        // is off, every position gets 1.
        return baseRefreshRecyclerView.getLoadMoreEnabled() && position == this.manager.getItemCount() - 1 ? this.manager.getSpanCount() : 1;
    }
}
