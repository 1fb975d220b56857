/*
 * Creates the user-info binding on a LinearLayout root. sViewsWithIds maps four ids to slots 1 to
 * 4 of a 5-slot array from mapBindings, and the constructor passes those slots to the base fields
 * in reverse slot order. The dirty bit only marks a pending rebind, which clears it without
 * touching views.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.UserAvatar;

public class UserInfoBindingImpl2 extends UserInfoBinding2 {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // view resource ids mapped to their index in the bindings array
        sViewsWithIds.put(R.id.user_avatar, 1);
        sViewsWithIds.put(R.id.tv_nickname, 2);
        sViewsWithIds.put(R.id.tv_introduce, 3);
        sViewsWithIds.put(R.id.tv_follow_status, 4);
    }

    /**
     * Starts at -1 so the binding is pending from construction.
     */
    public long dirtyFlags = -1L;
    // views
    public final LinearLayout rootLayout;

    public UserInfoBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // Five slots: slot 0 is the root and slots 1 to 4 come from the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public UserInfoBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reverse order: slot 4 (R.id.tv_follow_status) becomes nameText, slot 3
        // (R.id.tv_introduce) becomes timeText, slot 2 (R.id.tv_nickname) becomes contentText, and
        // slot 1 (R.id.user_avatar) becomes avatar.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (UserAvatar) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resets the flag under the lock, and no view is updated.
            dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags, including the starting -1, mean a rebind is still pending.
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
