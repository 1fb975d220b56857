/*
 * RelativeLayout that carries an overPadding value, read in pixels from the overPaddingTop
 * attribute and 0 when absent; TranslationYBehavior adds it to its lowest translation so that many
 * pixels of this layout stay on screen.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import im.priredor.topnews.R;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollOverRelativeLayout extends RelativeLayout {

    public float overPadding;

    /**
     * Instances built in code keep overPadding at 0 until setOverPadding is called.
     */
    public ScrollOverRelativeLayout(Context context) {
        super(context);
    }

    public ScrollOverRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollOverRelativeLayout);
        overPadding = array.getDimension(R.styleable.ScrollOverRelativeLayout_overPaddingTop, 0);
        array.recycle();
    }

    public final float getOverPadding() {
        return overPadding;
    }

    public final void setOverPadding(float overPadding) {
        this.overPadding = overPadding;
    }
}
