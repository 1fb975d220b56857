/*
 * ViewPager whose scrolling can be frozen: while canScroll is false, every scrollTo call is
 * dropped, so the page offset stays where it was until the flag is set back to true.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class ControlScrollViewpager extends ViewPager {

    public boolean canScroll = true;

    public final void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    public ControlScrollViewpager(Context context) {
        super(context);
        // A null context is rejected with an exception after the superclass constructor has run.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ControlScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
