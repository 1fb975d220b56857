/*
 * Lets a header view in a CoordinatorLayout shrink and grow with vertical nested scrolls before
 * the scrolling content moves. onStartNestedScroll admits only vertical scrolls; onNestedPreScroll
 * then finds the first RecyclerView inside the scroll target, and while its first visible item is
 * position 0 it resizes the child by the scroll delta and consumes that delta. canScroll and
 * findRecyclerView are the helpers for that step.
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

public final class MyScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

	public MyScrollingViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
		Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
		Intrinsics.checkParameterIsNotNull(target, "target");
		return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {

		Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(target, "target");
		Intrinsics.checkParameterIsNotNull(consumed, "consumed");

		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

		if (target instanceof ViewGroup) {

			// Stays 0 when no RecyclerView is found or its layout manager is not linear, so
			// resizing is then allowed.
			int firstItemPosition = 0;
			RecyclerView recyclerView = findRecyclerView((ViewGroup) target);
			RecyclerView.LayoutManager layoutManager = null;
			if (recyclerView != null) {
				layoutManager = recyclerView.getLayoutManager();
			}
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
			}

			if (canScroll(child, dy) && firstItemPosition == 0) {
				// Positive dy moves the bottom edge up: bottom 300, dy 50, minimum height 100 and
				// measured height 400 give 250; dy -200 from 300 would give 500, clamped to 400.
				float newHeight = child.getBottom() - dy;

				if (newHeight > child.getMeasuredHeight()) {
					newHeight = child.getMeasuredHeight();
				} else if (newHeight < child.getMinimumHeight()) {
					newHeight = child.getMinimumHeight();
				}

				child.layout(child.getLeft(), child.getTop(), child.getRight(), (int) newHeight);

				// Consuming the full vertical delta keeps the list from scrolling while the header
				// changes size.
				consumed[1] = dy;
			}
		}
	}

	/**
	 * True when a scroll up can still shrink the view above its minimum height, or a scroll down
	 * can still grow it toward its measured height; dy 0 returns false.
	 */
	public final boolean canScroll(View view, int dy) {
		return ((dy > 0 && view.getMinimumHeight() < view.getHeight()) ||
				(dy < 0 && view.getHeight() < view.getMeasuredHeight()));
	}

	/**
	 * Depth-first search that returns the view itself if it is a RecyclerView; among children it
	 * stops at the first one that is not a ViewGroup, so later siblings are not searched.
	 */
	public final RecyclerView findRecyclerView(ViewGroup view) {

		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		} else {
			int count = view.getChildCount();
			if (count - 1 >= 0) {
				int index = 0;

				while (true) {
					View child = view.getChildAt(index);
					if (!(child instanceof ViewGroup)) {
						break;
					}
					RecyclerView recyclerView = findRecyclerView((ViewGroup) child);
					if (recyclerView != null) {
						return recyclerView;
					}

					if (index == count - 1) {
						break;
					}

					++index;
				}

				return null;
			} else {
				return null;
			}
		}
	}

}
