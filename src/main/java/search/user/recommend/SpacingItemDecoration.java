/*
 * Adds a 4dp top offset, converted to pixels with AppUtils.dp2px, above the item at adapter
 * position 0, and leaves every other item's offsets unchanged.
 */
package search.user.recommend;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
    {
        // Top spacing above the first item only
        if (recyclerView.getChildAdapterPosition(view) == 0)
        {
            rect.set(0, (int)AppUtils.dp2px(4f), 0, 0);
        }
    }
}
