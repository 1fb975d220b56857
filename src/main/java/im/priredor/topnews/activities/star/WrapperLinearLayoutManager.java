/*
 * Lets RecyclerView layout passes that throw IndexOutOfBoundsException print the stack trace and
 * continue, instead of crashing.
 */
package im.priredor.topnews.activities.star;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class WrapperLinearLayoutManager extends LinearLayoutManager {
    protected WrapperLinearLayoutManager() {
        super(null);
    }

    // Index errors during layout are logged instead of crashing.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The rest of that layout pass is skipped; the next layout request tries again.
            e.printStackTrace();
        }
    }
}
