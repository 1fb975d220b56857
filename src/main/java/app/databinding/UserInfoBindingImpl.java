/*
 * Concrete binding for the user info layout. Four view ids map to slots 1 to 4, and the data
 * binding library fills a 5-slot array from the inflated tree. The constructor passes slots 3, 4,
 * 2 and 1 to UserInfoBinding, then takes slot 0 as the ConstraintLayout root. It binds no
 * variables, so only the dirty flag changes.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class UserInfoBindingImpl extends UserInfoBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.user_avatar, 1);
		sViewsWithIds.put(R.id.tv_name, 2);
		sViewsWithIds.put(R.id.tv_des, 3);
		sViewsWithIds.put(R.id.tv_follow, 4);
	}

  public long mDirtyFlags = -1L;

  public final ConstraintLayout rootLayout;

  public UserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The size 5 must stay larger than the highest mapped slot, 4.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));

  }
  public UserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
    		, (android.widget.TextView) bindings[4]
    		, (android.widget.TextView) bindings[2]
    		, (im.priredor.topnews.activities.custom.UserAvatar) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's view tag; setRootTag then records this binding on the root view.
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
    // Requested after the flag has been set to 1 and the lock released. executeBindings later sets
    // the flag back to 0.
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
