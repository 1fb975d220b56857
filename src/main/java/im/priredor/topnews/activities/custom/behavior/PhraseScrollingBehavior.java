/*
 * Lets a PhraseRelativeLayout in a CoordinatorLayout take vertical nested scrolls to slide its
 * move view out of sight, or back, before the list scrolls. onNestedPreScroll locates the
 * RecyclerView under the scrolling target and hands dy to scrollMoveView only while the list's
 * first visible item is position 0 and canConsumeScroll agrees. Progress lives only in the move
 * view's translationY. After each layout, onLayoutChild reads it back and posts a
 * ScrollSettleRunnable that restores the shortened bottom.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Intrinsics;

public final class PhraseScrollingBehavior extends CoordinatorLayout.Behavior<PhraseRelativeLayout> {

    /**
     * Set by the first scrollMoveView call and never cleared; until then onLayoutChild leaves the
     * layout alone.
     */
    public boolean hasScrolled;

    public PhraseScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 移动moveView
    public final int scrollMoveView(PhraseRelativeLayout child, int dy) {
        // Clamps the hidden distance, -translationY plus dy, to 0..height, applies it as a 0..1
        // fraction and returns the part of dy that was used. Example: height 200, translationY
        // -150 and dy 80 give targetT 230, so the view stops at -200 and 80 - 230 + 200 = 50 is
        // returned.
        View moveView = child.getMMoveView();
        if (moveView == null) return 0;
        View horScrollView = child.getMHorScrollView();
        View keepView = child.getMKeepView();
        int height = moveView.getMeasuredHeight();
        float initT = -moveView.getTranslationY();
        float targetT = initT + dy;
        float y;
        if (targetT < 0) {
            dy -= (int) targetT;
            y = 0;
        } else if (targetT > height) {
            dy = (int) ((float) dy - targetT + height);
            y = height;
        } else {
            y = targetT;
        }
        float target = y / height;
        if (target < 0) target = 0;
        else if (target > 1) target = 1;
        hasScrolled = true;
        // The keep view's alpha and the horizontal view's x follow the same fraction; x runs from
        // child.getRight() at 0 to child.getRight() minus that view's width at 1.
        moveView.setTranslationY(-target * moveView.getMeasuredHeight());
        if (keepView != null) keepView.setAlpha(target);
        if (horScrollView != null)
            horScrollView.setX(((float) child.getRight() - horScrollView.getMeasuredWidth() * target));
        int bottom = (int) (child.getMeasuredHeight() - target * moveView.getMeasuredHeight());
        // Lays the child out directly with its bottom raised by the hidden height; the next layout
        // pass undoes this, and onLayoutChild repairs it.
        child.layout(child.getLeft(), child.getTop(), child.getRight(), bottom);
        return dy;
    }

    /**
     * If no RecyclerView or LinearLayoutManager is found, fPos stays 0 and the scroll may be
     * taken; an empty list reports RecyclerView.NO_POSITION, so nothing is taken then.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, PhraseRelativeLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(target, "target");
        Intrinsics.checkParameterIsNotNull(consumed, "consumed");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (target instanceof ViewGroup) {
            int fPos = 0;
            RecyclerView recyclerView = findRecyclerView((ViewGroup) target);
            RecyclerView.LayoutManager layoutManager = null;
            if (recyclerView != null)
                layoutManager = recyclerView.getLayoutManager();
            LinearLayoutManager llM = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
            if (llM != null)
                fPos = llM.findFirstVisibleItemPosition();
            if (canConsumeScroll(child, dy) && fPos == 0) {
                consumed[1] = scrollMoveView(child, dy);
            }
        }
    }

    /**
     * The stock Behavior returns false, so the CoordinatorLayout lays the child out at full height
     * after this; the posted runnable runs later and trims the bottom again. Example: translationY
     * -100 on a 200 px move view gives progress 0.5.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, PhraseRelativeLayout child, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        if (hasScrolled) {
            View moveView = child.getMMoveView();
            if (moveView != null) {
                int height = moveView.getMeasuredHeight();
                float target = -moveView.getTranslationY();
                final FloatRef progressHolder = new FloatRef();
                progressHolder.element = target / height;
                if (progressHolder.element < 0) {
                    progressHolder.element = 0;
                } else if (progressHolder.element > 1) {
                    progressHolder.element = 1;
                }
                child.post(new ScrollSettleRunnable(progressHolder, moveView, child));
            }
        }

        return result;
    }

    /**
     * 递归查找RecyclerView，遇到非ViewGroup的子View即停止
     */
    public final RecyclerView findRecyclerView(ViewGroup viewGroup) {
        // Searches depth-first: a nested ViewGroup that finds nothing lets the loop move on to the
        // next sibling, but a plain View child ends the search at its own level, so children
        // [TextView, RecyclerView] give null.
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

    /**
     * 是否要吞噬滑动
     *
     * @param child child
     * @param dy    dy
     * @return 是否吞噬
     */
    public final boolean canConsumeScroll(PhraseRelativeLayout child, int dy) {
        // Positive dy is taken while the move view is not fully hidden, negative dy while it is
        // not back at 0; no move view means false.
        View moveView = child.getMMoveView();
        return moveView != null &&
                (dy > 0 && moveView.getTranslationY() > -moveView.getMeasuredHeight() || dy < 0 && moveView.getTranslationY() < 0);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, PhraseRelativeLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
        Intrinsics.checkParameterIsNotNull(target, "target");
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }
}
