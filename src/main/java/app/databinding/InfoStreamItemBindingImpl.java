/*
 * Binds an info-stream item layout whose root is a PingBackRelativeLayout. mapBindings fills a
 * 26-slot array from ids declared in this app's R class and in two other packages' R classes. The
 * second constructor casts slots 1 to 25, each used exactly once, into the base class's 25 fields
 * and slot 0 into rootLayout. A dirty bit marks a pending rebind, and executeBindings only clears
 * it without touching any view.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.priredor.topnews.activities.custom.PingBackRelativeLayout;
import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.voice.VoiceProgressView;

public class InfoStreamItemBindingImpl extends InfoStreamItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // view resource ids mapped to their index in the bindings array
        sViewsWithIds.put(R.id.fl_last_look, 1);
        // Some ids come from other packages' R classes; each maps to a slot just like the local
        // ids.
        sViewsWithIds.put(com.netease.nim.uikit.R.id.top_line, 2);
        sViewsWithIds.put(R.id.user_avatar, 3);
        sViewsWithIds.put(com.priredor.kkadvertise.R.id.ll_title, 4);
        sViewsWithIds.put(R.id.tv_info_title, 5);
        sViewsWithIds.put(R.id.tv_introduce, 6);
        sViewsWithIds.put(R.id.iv_star, 7);
        sViewsWithIds.put(R.id.tv_follow_status, 8);
        sViewsWithIds.put(R.id.ll_read_num, 9);
        sViewsWithIds.put(R.id.tv_read_num, 10);
        sViewsWithIds.put(R.id.tv_info_desc, 11);
        sViewsWithIds.put(R.id.voice_view, 12);
        sViewsWithIds.put(com.netease.nim.uikit.R.id.image, 13);
        sViewsWithIds.put(com.netease.nim.uikit.R.id.text_time, 14);
        sViewsWithIds.put(R.id.multi_image, 15);
        sViewsWithIds.put(R.id.ll_comment_and_praise, 16);
        sViewsWithIds.put(R.id.fl_info_comment_click, 17);
        sViewsWithIds.put(R.id.text_info_comment_num, 18);
        sViewsWithIds.put(R.id.ll_info_praise_click, 19);
        sViewsWithIds.put(R.id.text_info_praise_num, 20);
        sViewsWithIds.put(R.id.ll_comment, 21);
        sViewsWithIds.put(com.netease.nim.uikit.R.id.line, 22);
        sViewsWithIds.put(R.id.ll_square_comment, 23);
        sViewsWithIds.put(R.id.rv_square_comment, 24);
        sViewsWithIds.put(R.id.tv_add_comment, 25);
    }

    /**
     * Starts at -1 so the binding reports pending bindings from the moment it exists.
     */
    public long dirtyFlags = -1L;
    // views
    public final PingBackRelativeLayout rootLayout;

    public InfoStreamItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 26 slots: slot 0 for the root and slots 1 to 25 for the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    public InfoStreamItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast's position picks the field it fills. For example, slot 17
        // (R.id.fl_info_comment_click) becomes headerContainer, slot 1 (R.id.fl_last_look) becomes
        // footerContainer, and slot 13 becomes firstImage. Each of slots 1 to 25 appears exactly
        // once.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[17]
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[13]
            , (ImageView) bindings[7]
            , (ImageView) bindings[22]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[23]
            , (LinearLayout) bindings[4]
            , (MultiImageView) bindings[15]
            , (RecyclerView) bindings[24]
            , (TextView) bindings[18]
            , (TextView) bindings[20]
            , (TextView) bindings[14]
            , (View) bindings[2]
            , (TextView) bindings[25]
            , (TextView) bindings[8]
            , (CollapsibleTextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (UserAvatar) bindings[3]
            , (VoiceProgressView) bindings[12]
        );
        // Slot 0 must hold a PingBackRelativeLayout, or this cast throws ClassCastException.
        this.rootLayout = (PingBackRelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resets all flags under the lock; nothing is bound, so no view is updated.
            dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Narrows dirtyFlags to the single bit 0x1, then requests the rebind outside the
                // lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
