/*
 * Concrete binding for the refreshable list layout. Four view ids map to slots 1 to 4, and the
 * data binding library fills a 5-slot array from the inflated tree. The constructor casts those
 * slots into RefreshListBinding's parameters and takes slot 0 as the ConstraintLayout root. Dirty
 * tracking uses a single flag because no variables are bound.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class RefreshListBindingImpl extends RefreshListBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.flBannerContainer, 1);
		sViewsWithIds.put(R.id.rvStar, 2);
		sViewsWithIds.put(R.id.tvEmpty, 3);
		sViewsWithIds.put(R.id.tvAdd, 4);
	}

  public final ConstraintLayout rootLayout;

  /**
   * The initial all-ones value is replaced by 1 when the constructor calls invalidateAll, and
   * executeBindings resets it to 0.
   */
  public long mDirtyFlags = -1L;

  public RefreshListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 5 leaves room for the root at slot 0 plus the highest mapped slot, 4.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));

  }
  public RefreshListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // retryText reads slot 4 (tvAdd) and tipText reads slot 3 (tvEmpty), so the argument order
    // differs from the map's order.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
    		, (im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView) bindings[2]
    		, (android.widget.TextView) bindings[4]
    		, (android.widget.TextView) bindings[3]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's view tag before setRootTag records this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
