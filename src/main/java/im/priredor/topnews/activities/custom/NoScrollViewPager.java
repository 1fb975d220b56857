/*
 * Gates ViewPager paging behind one flag. The flag starts true, so the pager stays locked until
 * setScrollLocked(false) is called.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose touch handling and smooth paging in setCurrentItem depend on scrollLocked: while
 * it is true, touches are not taken and setCurrentItem does not animate.
 */
public class NoScrollViewPager extends ViewPager {
    public boolean scrollLocked = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, super is never called, so the pager never intercepts and its children
        // still receive touches.
        return !this.scrollLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, it returns false, so the pager does not consume the event.
        return !this.scrollLocked && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // While locked, even a requested smooth scroll jumps straight to the item.
        super.setCurrentItem(item, !this.scrollLocked && smoothScroll);
    }

    public void setScrollLocked(boolean scrollLocked) {
        // Takes effect on the next touch event or the next call to setCurrentItem.
        this.scrollLocked = scrollLocked;
    }
}
