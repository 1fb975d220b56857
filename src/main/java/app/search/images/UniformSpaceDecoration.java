/*
 * Pads every item by 4dp on each side, so adjacent items end up 8dp apart.
 */
package app.search.images;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;

public final class UniformSpaceDecoration extends RecyclerView.ItemDecoration {
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int space = (int)AppUtils.dp2px(4.0F);
        outRect.set(space, space, space, space);
    }
}
