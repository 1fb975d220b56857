package app.view.touch.listener;

import android.view.MotionEvent;

/**
 * Gets every touch event of a view dragged by DragBinder.
 */
public interface DragListener {

    void onDrag(MotionEvent event);
}
