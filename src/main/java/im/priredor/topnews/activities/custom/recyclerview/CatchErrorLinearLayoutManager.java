/*
 * A LinearLayoutManager that stops any Exception thrown while collecting adjacent prefetch
 * positions from reaching RecyclerView; layout itself is unchanged.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CatchErrorLinearLayoutManager extends LinearLayoutManager {

    public CatchErrorLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchErrorLinearLayoutManager(Context context, AttributeSet attributeSet, int i, int j) {
        super(context, attributeSet, i, j);
    }

    // 忽略预取位置计算中抛出的异常
    @Override
    public void collectAdjacentPrefetchPositions(int i, int i2, RecyclerView.State state,
                  RecyclerView.LayoutManager.LayoutPrefetchRegistry registry) {
        // A swallowed failure only leaves that prefetch pass with fewer registered positions.
        // Errors are not caught and still propagate.
        try {
            super.collectAdjacentPrefetchPositions(i, i2, state, registry);
        } catch (Exception e) {
        }
    }
}
