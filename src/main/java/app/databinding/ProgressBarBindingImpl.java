package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public class ProgressBarBindingImpl extends ProgressBarBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 and 2 follow the root in slot 0.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.tvEnd, 1);
		sViewsWithIds.put(R.id.pbLoading, 2);
	}

  /**
   * Non-zero initially, so e() is true until a() clears it.
   */
  public long mDirtyFlags = -1L;

  public final FrameLayout rootLayout;

  public ProgressBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Two ids plus the root make 3, covering bindings[0] to bindings[2].
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));

  }
  public ProgressBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // loadingBar is slot 2 and messageText is slot 1. The order follows the parent parameters.
    super(bindingComponent, root, 0
        , (android.widget.ProgressBar) bindings[2]
    		, (android.widget.TextView) bindings[1]
    );
    // Root is a FrameLayout here, unlike the ConstraintLayout roots of the other bindings.
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, after every field is set.
    invalidateAll();
  }

  // Clears the dirty flags.
  @Override
  public void executeBindings() {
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
