/*
 * Positions a ViewGroup child of a CoordinatorLayout vertically according to any ViewGroup sibling
 * it depends on, moving it each time that sibling changes.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.Intrinsics;

public final class MyRecyclerViewBehavior extends CoordinatorLayout.Behavior<ViewGroup> {

	public MyRecyclerViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent,
					 ViewGroup child,
					 View dependency) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(dependency, "dependency");
		// Any ViewGroup sibling counts as a dependency, so with several such siblings each change
		// repositions the child.
		return dependency instanceof ViewGroup;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent,
					ViewGroup child,
					View dependency) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(child, "child");
		Intrinsics.checkParameterIsNotNull(dependency, "dependency");
		// The child's Y becomes the dependency's height, not its bottom edge: a 200 px tall
		// dependency puts the child at 200 wherever the dependency sits.
		float max = dependency.getHeight();
		if (max < 0) {
			max = 0.0F;
		}
		child.setY(max);
		// Returning true tells the parent that the child's position changed.
		return true;
	}
}
