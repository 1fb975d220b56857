/*
 * Keeps a ViewGroup child placed just under a ScrollOverRelativeLayout sibling, overlapping its
 * lower edge by that sibling's over padding, and moves it whenever the sibling moves or resizes.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.Intrinsics;

public final class OverRecyclerViewBehavior extends CoordinatorLayout.Behavior<ViewGroup> {

	public OverRecyclerViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent,
					 ViewGroup child,
					 View dependency) {

		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(dependency, "dependency");

		return dependency instanceof ScrollOverRelativeLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent,
					ViewGroup child,
					View dependency) {

		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(dependency, "dependency");

		// Bottom edge minus over padding: Y 0, height 300 and padding 20 place the child at 280;
		// once that sum drops below 0 the child is pinned at 0.
		float max = dependency.getY() + dependency.getHeight() - ((ScrollOverRelativeLayout) dependency).getOverPadding();
		if (max < 0) {
			max = 0.0F;
		}
		child.setY(max);
		return true;
	}

}
