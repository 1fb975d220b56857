/*
 * Re-lays out a PhraseRelativeLayout with its bottom at measured height minus progress times the
 * move view's height; PhraseScrollingBehavior posts it so it runs after the CoordinatorLayout has
 * placed the child. Example: height 800, move view 200 and progress 0.5 give bottom 700.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.view.View;

import kotlin.jvm.internal.Ref.FloatRef;

public final class ScrollSettleRunnable implements Runnable {

    public final FloatRef progressHolder;
    public final View moveView;
    public final PhraseRelativeLayout parentLayout;

    public ScrollSettleRunnable(FloatRef progressHolder, View moveView, PhraseRelativeLayout parentLayout) {
        this.progressHolder = progressHolder;
        this.moveView = moveView;
        this.parentLayout = parentLayout;
    }

    @Override
    public void run() {
        float target = progressHolder.element;
        int bottom = (int) (parentLayout.getMeasuredHeight() - target * moveView.getMeasuredHeight());
        parentLayout.layout(parentLayout.getLeft(), parentLayout.getTop(), parentLayout.getRight(), bottom);
    }
}
