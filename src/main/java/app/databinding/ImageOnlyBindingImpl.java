package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ImageOnlyBindingImpl extends ImageOnlyBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * One id at slot 1; slot 0 is the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.iv_image, 1);
	}

  /**
   * Non-zero initially, so e() is true until a() clears it.
   */
  public long mDirtyFlags = -1L;

  public final ConstraintLayout rootLayout;

  public ImageOnlyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // One id plus the root make 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));

  }
  public ImageOnlyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
    );
    // Slot 0 must be a ConstraintLayout, or this cast throws.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called after every field is assigned.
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
