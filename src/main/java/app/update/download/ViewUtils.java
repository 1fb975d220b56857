/*
 * View helpers: enlarging a view's touch target through its parent's TouchDelegate, and converting
 * dp to pixels.
 */
package app.update.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public final class ViewUtils {
    /**
     * 扩大 view 的点击区域, 并把 view 设为可用
     *
     * @param view   view
     * @param left   向左扩展的距离
     * @param top    向上扩展的距离
     * @param right  向右扩展的距离
     * @param bottom 向下扩展的距离
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null || view.getParent() == null) {
            return;
        }

        // 这里必须延时, 不然这里就会拿到0, 那么这些触摸的区域将是0
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.setEnabled(true);
                view.getHitRect(rect);
                // Edges grow outward by the given amounts: a hit rect of (10,10)-(50,50) with 20
                // on every side becomes (-10,-10)-(70,70).
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                TouchDelegate delegate = new TouchDelegate(rect, view);
                if (view.getParent() instanceof View) {
                    ((View) view.getParent()).setTouchDelegate(delegate);
                }
            }
        });

    }

    public static float dpToPx(Context context, int dpi) {
        Resources r = context.getResources();
        // Scales by display density: 16 dp at density 2.0 gives 32 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpi, r.getDisplayMetrics());

        return px;
    }
}
