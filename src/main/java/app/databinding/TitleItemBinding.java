/*
 * Keeps a title row's image, plain view and text as public final fields, set once by a subclass
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleItemBinding extends ViewDataBinding {
    public final ImageView icon;

    public final View divider;

    public final TextView label;

    /**
     * Views come in icon, divider, label order and are stored after super returns.
     */
    public TitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon, View divider, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.divider = divider;
        this.label = label;
    }
}
