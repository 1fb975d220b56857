/*
 * Concrete binding for the ad banner layout. It ties five view ids to array slots and lets the
 * data binding library collect the inflated views into that array. It then passes those views to
 * AdBannerBinding in constructor order. The layout binds no variables, so its only state is a
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.priredor.kkadvertise.R;

public class AdBannerBindingImpl extends AdBannerBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slots 1 to 5 match the constructor's casts: image_container becomes imageContainer,
		// iv_info_head becomes logoImage, avatar_foreground becomes bottomLine, iv_pendant becomes
		// newsImage and iv_authentication becomes logo. Slot 0, which no id here uses, is read as
		// the root.
		sViewsWithIds.put(R.id.image_container, 1);
		sViewsWithIds.put(R.id.iv_info_head, 2);
		sViewsWithIds.put(R.id.avatar_foreground, 3);
		sViewsWithIds.put(R.id.iv_pendant, 4);
		sViewsWithIds.put(R.id.iv_authentication, 5);
	}

  public long mDirtyFlags = -1L;

  public AdBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The size 6 must be larger than the highest slot in sViewsWithIds, which is 5. A smaller size
    // would index past the end of the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));

  }
  public AdBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
    		, (android.widget.FrameLayout) bindings[1]
    		, (android.widget.ImageView) bindings[5]
    		, (android.widget.ImageView) bindings[2]
    		, (android.widget.ImageView) bindings[4]
    		, (android.widget.RelativeLayout) bindings[0]
    );
    this.bannerRoot.setTag(null);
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
