/*
 * Slides a CoordinatorLayout child upward through translationY, between 0 and minTranslationY, as
 * a nested list scrolls, taking the distance it uses from the scroll. onMeasureChild sets the
 * lower bound from the child's height, plus overPadding for a ScrollOverRelativeLayout.
 * onNestedPreScroll finds the RecyclerView under the scrolling target and moves the child only
 * while the list's first visible item is position 0.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TranslationYBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Lowest allowed translationY, recomputed on every measure and 0 before the first one.
     */
    public float minTranslationY;

    public TranslationYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 测量时根据高度和overPadding计算最小translationY */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        boolean handle = super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        // getHeight() is the size from the previous layout, not the one just measured, so before
        // the first layout it is 0. Example: height 300 and overPadding 60 give -240, leaving 60
        // px visible.
        minTranslationY = -child.getHeight();
        if (child instanceof ScrollOverRelativeLayout)
            minTranslationY += ((ScrollOverRelativeLayout) child).getOverPadding();
        return handle;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(target, "target");
        Intrinsics.checkParameterIsNotNull(consumed, "consumed");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (target instanceof ViewGroup) {
            // fPos stays 0 when no RecyclerView or LinearLayoutManager is found, so the child then
            // moves on every vertical scroll.
            int fPos = 0;
            RecyclerView recyclerView = findRecyclerView((ViewGroup) target);
            RecyclerView.LayoutManager layoutManager = null;
            if (recyclerView != null)
                layoutManager = recyclerView.getLayoutManager();
            LinearLayoutManager llM = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
            if (llM != null)
                fPos = llM.findFirstVisibleItemPosition();
            if (canConsumeScroll(child, dy) && fPos == 0) {
                // Example: bound -240, translation -200 and dy 60 give -260, which is clamped to
                // -240 with 40 consumed; translation -30 and dy -50 give 20, which is clamped to 0
                // with -30 consumed.
                float targetY = child.getTranslationY() - dy;
                if (targetY < minTranslationY) {
                    dy = (int) (child.getTranslationY() - minTranslationY);
                    targetY = minTranslationY;
                } else if (targetY > 0) {
                    dy = (int) child.getTranslationY();
                    targetY = 0;
                }
                child.setTranslationY(targetY);
                consumed[1] = dy;
            }
        }
    }

    /**
     * 递归查找RecyclerView，遇到非ViewGroup的子View即停止
     */
    public final RecyclerView findRecyclerView(ViewGroup viewGroup) {
        // Same search as in PhraseScrollingBehavior: a plain View child ends the loop at its level
        // and yields null.
        if (viewGroup instanceof RecyclerView) {
            return (RecyclerView) viewGroup;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (!(childAt instanceof ViewGroup)) {
                return null;
            }
            RecyclerView recyclerView = findRecyclerView((ViewGroup) childAt);
            if (recyclerView != null) {
                return recyclerView;
            }
        }
        return null;
    }

    /** 是否要吞噬滑动 */
    public final boolean canConsumeScroll(View childView, int dy) {
        // Because the bounds are inclusive this is true even at a limit; the clamp in
        // onNestedPreScroll then turns dy into 0, so nothing is consumed and the list scrolls.
        return (dy > 0 && childView.getTranslationY() >= minTranslationY) ||
                (dy < 0 && childView.getTranslationY() <= 0);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
        Intrinsics.checkParameterIsNotNull(target, "target");
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }
}
