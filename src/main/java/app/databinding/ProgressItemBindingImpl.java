package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ProgressItemBindingImpl extends ProgressItemBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view id to slot. Slot 0 is kept for the root, so entries run 1 to 5.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.background, 1);
		sViewsWithIds.put(R.id.tvImport, 2);
		sViewsWithIds.put(R.id.tvProgress, 3);
		sViewsWithIds.put(R.id.pbImport, 4);
		sViewsWithIds.put(R.id.tvImporting, 5);
	}

  /**
   * Non-zero initially, so e() is true until a() resets it.
   */
  public long mDirtyFlags = -1L;

  public final ConstraintLayout rootLayout;

  public ProgressItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Five ids plus the root give 6. bindings[0] through bindings[5] are read below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));

  }
  public ProgressItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the parent parameters. loadingBar comes from slot 4 and tvMessage from slot 3,
    // so a wrong view type at a slot fails the cast.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
    		, (android.widget.ProgressBar) bindings[4]
    		, (android.widget.TextView) bindings[2]
    		, (android.widget.TextView) bindings[5]
    		, (android.widget.TextView) bindings[3]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Last step, so all fields are assigned first.
    invalidateAll();
  }

  // Clears the dirty flags.
  @Override
  public void executeBindings() {
    // Same monitor as e() and invalidateAll, so flag changes are seen across threads.
    synchronized(this) {
    	mDirtyFlags = 0L;
    }
  }

  // Reports whether any binding is still dirty.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
      	return true;
      }
    }
    return false;
  }

  // Marks all bindings dirty and requests a rebind.
  public void invalidateAll() {
    synchronized(this) {
    	mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // The layout declares no variables, so no id is accepted.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  // No observable fields are bound, so no change needs a rebind.
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
