/*
 * Binds a title row on a ConstraintLayout root. mapBindings fills a 4-slot array from
 * sViewsWithIds, and the constructor casts slots 1 to 3 into the base fields and slot 0 into
 * rootLayout. A dirty bit marks a pending rebind, and executeBindings only resets it, so no view
 * content is written.
 */
package app.databinding;


import im.priredor.topnews.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TitleItemBindingImpl extends TitleItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // view resource ids mapped to their index in the bindings array
        sViewsWithIds.put(R.id.ivCover, 1);
        sViewsWithIds.put(R.id.tvLength, 2);
        sViewsWithIds.put(R.id.select, 3);
    }

    /**
     * Initial -1 makes hasPendingBindings true until the first executeBindings.
     */
    public long dirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TitleItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public TitleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 (R.id.ivCover) becomes icon, slot 3 (R.id.select) becomes divider, and slot 2
        // (R.id.tvLength) becomes label.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (View) bindings[3]
            , (TextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root tag, then setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and schedules a rebind as the last step of construction.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The flag is written under the lock, while requestRebind runs after the lock is
                // released.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
