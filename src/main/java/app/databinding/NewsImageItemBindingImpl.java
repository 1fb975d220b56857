/*
 * Concrete binding for the news image item layout. A static table ties 31 view ids, taken from
 * this app's R class and from two others, to array slots 1 to 31. The data binding library fills a
 * 32-slot array from the inflated tree, and the constructor casts each slot into
 * NewsImageItemBinding's parameters. Slot 0 becomes the PingBackRelativeLayout root. No variables
 * or observable fields are bound, so the only state that changes is mDirtyFlags.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.PingBackRelativeLayout;

public class NewsImageItemBindingImpl extends NewsImageItemBinding {

  /**
   * Null means the layout has no included layouts whose bindings would need to be created.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Every index from 1 to 31 is used exactly once, and the constructor reads slots by these
		// numbers. If one entry is renumbered, its cast below must change with it.
		sViewsWithIds.put(R.id.fl_last_look, 1);
		sViewsWithIds.put(R.id.llSetTop, 2);
		sViewsWithIds.put(com.netease.nim.uikit.R.id.top_line, 3);
		sViewsWithIds.put(R.id.user_avatar, 4);
		sViewsWithIds.put(R.id.tv_info_title, 5);
		sViewsWithIds.put(com.priredor.kkadvertise.R.id.tv_time, 6);
		sViewsWithIds.put(R.id.iv_star, 7);
		sViewsWithIds.put(R.id.tv_follow_status, 8);
		sViewsWithIds.put(R.id.ll_read_num, 9);
		sViewsWithIds.put(R.id.tv_read_num, 10);
		sViewsWithIds.put(R.id.tv_info_desc, 11);
		sViewsWithIds.put(R.id.voice_view, 12);
		sViewsWithIds.put(com.netease.nim.uikit.R.id.image, 13);
		sViewsWithIds.put(com.netease.nim.uikit.R.id.text_time, 14);
		sViewsWithIds.put(R.id.multi_image, 15);
		sViewsWithIds.put(R.id.rl_comment, 16);
		sViewsWithIds.put(R.id.iv_hot_comment_tag, 17);
		sViewsWithIds.put(R.id.tv_info_comment_praise, 18);
		sViewsWithIds.put(R.id.tv_info_comment_desc, 19);
		sViewsWithIds.put(R.id.voice_view_comment, 20);
		sViewsWithIds.put(R.id.image_comment, 21);
		sViewsWithIds.put(R.id.text_time__comment, 22);
		sViewsWithIds.put(R.id.multi_image_comment, 23);
		sViewsWithIds.put(com.netease.nim.uikit.R.id.line, 24);
		sViewsWithIds.put(R.id.ll_comment_and_praise, 25);
		sViewsWithIds.put(R.id.fl_info_share_click, 26);
		sViewsWithIds.put(R.id.text_info_share_num, 27);
		sViewsWithIds.put(R.id.fl_info_comment_click, 28);
		sViewsWithIds.put(R.id.text_info_comment_num, 29);
		sViewsWithIds.put(R.id.ll_info_praise_click, 30);
		sViewsWithIds.put(R.id.text_info_praise_num, 31);
	}

  /**
   * Starts with all bits set. The constructor's invalidateAll replaces this with 1, and any
   * nonzero value counts as pending.
   */
  public long mDirtyFlags = -1L;

  public final PingBackRelativeLayout rootLayout;

  public NewsImageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 32 is one more than the highest slot, 31, and slot 0 is kept for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));

  }
  public NewsImageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order. For example, the first one,
    // bgLeft, reads slot 28, the view with id fl_info_comment_click.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[28]
    		, (android.widget.FrameLayout) bindings[26]
    		, (android.widget.FrameLayout) bindings[1]
    		, (android.widget.ImageView) bindings[13]
    		, (android.widget.ImageView) bindings[21]
    		, (android.widget.ImageView) bindings[17]
    		, (android.widget.ImageView) bindings[7]
    		, (android.view.View) bindings[24]
    		, (android.widget.LinearLayout) bindings[25]
    		, (android.widget.LinearLayout) bindings[30]
    		, (android.widget.LinearLayout) bindings[9]
    		, (android.widget.LinearLayout) bindings[2]
    		, (im.priredor.topnews.activities.main.infostream.MultiImageView) bindings[15]
    		, (im.priredor.topnews.activities.main.infostream.MultiImageView) bindings[23]
    		, (android.widget.RelativeLayout) bindings[16]
    		, (android.widget.TextView) bindings[29]
    		, (android.widget.TextView) bindings[31]
    		, (android.widget.TextView) bindings[27]
    		, (android.widget.TextView) bindings[14]
    		, (android.widget.TextView) bindings[22]
    		, (android.view.View) bindings[3]
    		, (android.widget.TextView) bindings[8]
    		, (im.priredor.topnews.activities.custom.infostream.CollapsibleTextView) bindings[19]
    		, (android.widget.TextView) bindings[18]
    		, (im.priredor.topnews.activities.custom.infostream.CollapsibleTextView) bindings[11]
    		, (android.widget.TextView) bindings[5]
    		, (android.widget.TextView) bindings[10]
    		, (android.widget.TextView) bindings[6]
    		, (im.priredor.topnews.activities.custom.UserAvatar) bindings[4]
    		, (im.priredor.topnews.voice.VoiceProgressView) bindings[12]
    		, (im.priredor.topnews.voice.VoiceProgressView) bindings[20]
    );
    this.rootLayout = (im.priredor.topnews.activities.custom.PingBackRelativeLayout) bindings[0];
    // Clears the root's view tag. setRootTag then attaches this binding to the root view so it can
    // be looked up from that view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flags to 1 and asks for a rebind, so hasPendingBindings reports true until
    // executeBindings runs.
    invalidateAll();
  }

  // Clears the dirty flags.
  @Override
  public void executeBindings() {
    // Same lock as e() and invalidateAll.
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
    // Called after the lock is released, so the rebind request is never made while this binding's
    // monitor is held.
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
