/*
 * Gives a card row's three views, an image, a plain view and a text, typed public fields, so
 * callers skip view lookups. A subclass constructor hands each view over exactly once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    public final ImageView icon;

    public final View divider;

    public final TextView label;

    /**
     * Views arrive in icon, divider, label order; a subclass must pass them in that order or they
     * land in the wrong fields.
     */
    public CardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon, View divider, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.divider = divider;
        this.label = label;
    }
}
