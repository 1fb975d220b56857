/*
 * Concrete binding for the news item layout. It ties 18 view ids to slots 1 to 18, lets the data
 * binding library fill a 19-slot array from the inflated tree, and casts each slot into
 * NewsItemBinding's parameters. Slot 0 becomes the PingBackRelativeLayout root. After
 * construction, only mDirtyFlags changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.nim.uikit.R;

import im.priredor.topnews.activities.custom.PingBackRelativeLayout;

public class NewsItemBindingImpl extends NewsItemBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// In this file the unqualified R is the class imported above, not the app's own, so these
		// ids resolve there. ll_title and tv_time are read from a second R class by their full
		// names.
		sViewsWithIds.put(R.id.top_line, 1);
		sViewsWithIds.put(R.id.user_avatar, 2);
		sViewsWithIds.put(com.priredor.kkadvertise.R.id.ll_title, 3);
		sViewsWithIds.put(R.id.tv_info_title, 4);
		sViewsWithIds.put(com.priredor.kkadvertise.R.id.tv_time, 5);
		sViewsWithIds.put(R.id.iv_star, 6);
		sViewsWithIds.put(R.id.tv_info_desc, 7);
		sViewsWithIds.put(R.id.voice_view, 8);
		sViewsWithIds.put(R.id.image, 9);
		sViewsWithIds.put(R.id.text_time, 10);
		sViewsWithIds.put(R.id.multi_image, 11);
		sViewsWithIds.put(R.id.ll_comment_and_praise, 12);
		sViewsWithIds.put(R.id.fl_info_share_click, 13);
		sViewsWithIds.put(R.id.text_info_share_num, 14);
		sViewsWithIds.put(R.id.fl_info_comment_click, 15);
		sViewsWithIds.put(R.id.text_info_comment_num, 16);
		sViewsWithIds.put(R.id.ll_info_praise_click, 17);
		sViewsWithIds.put(R.id.text_info_praise_num, 18);
	}

  /**
   * Any nonzero value counts as pending. The constructor's invalidateAll sets it to 1 as the
   * constructor's last step.
   */
  public long mDirtyFlags = -1L;

  public final PingBackRelativeLayout rootLayout;

  public NewsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 19 is one more than the highest slot, 18. A smaller size would leave no room for the last
    // mapped view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));

  }
  public NewsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments are in the parent's declaration order. For example, avatarLayout takes slot 15
    // (fl_info_comment_click) and imageContainer takes slot 13 (fl_info_share_click).
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[15]
    		, (android.widget.FrameLayout) bindings[13]
    		, (android.widget.ImageView) bindings[9]
    		, (android.widget.ImageView) bindings[6]
    		, (android.widget.LinearLayout) bindings[12]
    		, (android.widget.LinearLayout) bindings[17]
    		, (android.widget.LinearLayout) bindings[3]
    		, (im.priredor.topnews.activities.main.infostream.MultiImageView) bindings[11]
    		, (android.widget.TextView) bindings[16]
    		, (android.widget.TextView) bindings[18]
    		, (android.widget.TextView) bindings[14]
    		, (android.widget.TextView) bindings[10]
    		, (android.view.View) bindings[1]
    		, (im.priredor.topnews.activities.custom.infostream.CollapsibleTextView) bindings[7]
    		, (android.widget.TextView) bindings[4]
    		, (android.widget.TextView) bindings[5]
    		, (im.priredor.topnews.activities.custom.UserAvatar) bindings[2]
    		, (im.priredor.topnews.voice.VoiceProgressView) bindings[8]
    );
    this.rootLayout = (im.priredor.topnews.activities.custom.PingBackRelativeLayout) bindings[0];
    // Clears the root's view tag; setRootTag then attaches this binding to the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags to 1 and requests a rebind, so hasPendingBindings is true until
    // executeBindings clears the flag.
    invalidateAll();
  }

  // Clears the dirty flags.
  @Override
  public void executeBindings() {
    // Shares this monitor with e() and invalidateAll.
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
    // Runs outside the synchronized block, so the flag write has finished before the rebind is
    // requested.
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
