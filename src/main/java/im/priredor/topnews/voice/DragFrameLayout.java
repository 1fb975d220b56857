/*
 * A FrameLayout living in its own window that follows the finger by shifting that window, and
 * reports a quick tap without movement to a listener. init fetches the WindowManager and registers
 * the view as its own touch listener. onTouch turns each move into a raw-coordinate delta passed
 * to moveBy, which writes it into the window's layout params. The view must have been added
 * through WindowManager with WindowManager.LayoutParams, or the cast in moveBy fails.
 */
package im.priredor.topnews.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.result.AppHelperKt;

public class DragFrameLayout extends FrameLayout implements View.OnTouchListener {
    /**
     * Finger position in screen coordinates at the previous event, used as the base for the next
     * delta.
     */
    public int lastRawX;
    public int lastRawY;
    public DragClickListener clickListener;
    public WindowManager windowManager;
    public long downTime;
    public boolean moved = false;

    public DragFrameLayout(Context context) {
        this(context, null);
        init(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        context.getResources().getConfiguration();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setOnTouchListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Drags the window with the finger; a short tap without movement counts as a click.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates stay screen-relative while the window moves under the finger;
                // e.g. last 100 and now 112 gives dx 12.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                moveBy(dx, dy);
                // The 2 dp threshold is checked per move step, so slow drifts made of small steps
                // never set moved.
                if (Math.abs(dx) > AppHelperKt.dip2px(getContext(), 2.0F) || Math.abs(dy) > AppHelperKt.dip2px(getContext(), 2.0F)) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click needs no large step and less than 300 ms since ACTION_DOWN; only this
                // path returns false, all others consume the event.
                if (moved == false && (System.currentTimeMillis() - downTime) < 300) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    return false;
                }
                break;
        }

        return true;
    }

    public void setOnDragViewListener(DragClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void moveBy(int dx, int dy) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        int right = params.x + dx;
        int bottom = params.y + dy;
        params.x = right;
        params.y = bottom;
        try {
            // The params were already changed in place, so an exception here is logged and the
            // next move still adds to them.
            windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DragClickListener {
        public void onClick();
    }

}
