/*
 * Lays out RecyclerView items like LinearLayoutManager, but with predictive item animations off
 * and layout exceptions caught.
 */
package im.priredor.topnews.activities.main.infostream;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class KKLinearLayoutManager extends LinearLayoutManager {

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public KKLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycle, RecyclerView.State state) {
        // A failed layout pass is printed and skipped rather than crashing the app.
        try {
            super.onLayoutChildren(recycle, state);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
