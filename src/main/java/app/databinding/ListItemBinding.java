/*
 * Holds a list screen's divider view, RecyclerView and empty-state text as public final fields. A
 * subclass constructor passes each in once.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListItemBinding extends ViewDataBinding {
    public final View divider;

    public final RecyclerView recyclerView;

    public final TextView emptyText;

    /**
     * Views are passed in divider, recyclerView, emptyText order; super runs before the fields are
     * set.
     */
    public ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider, RecyclerView recyclerView, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }
}
