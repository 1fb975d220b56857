/*
 * Adds 8dp of top spacing to items in the first row of a grid, and leaves the offsets unchanged
 * under any other layout manager.
 */
package app.search.images;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;

public final class GridTopSpaceDecoration extends RecyclerView.ItemDecoration {
    // 仅第一行留出顶部间距
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            int position = parent.getChildAdapterPosition(view);
            int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
            // Positions below the span count form the first row; with 3 spans, positions 0 to 2
            // get 8dp and positions 3 onward get 0.
            outRect.set(0, position >= spanCount?0:(int)AppUtils.dp2px(8.0F), 0, 0);
        }

    }
}
