/*
 * Contract for a drawn loading indicator: callers set bounds and a float progress, adjust alpha
 * and colour filter, draw onto a canvas, and call start, stop and recycle.
 */
package app.ui.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public interface LoadingIndicator {
    void draw(Canvas canvas, Rect rect);

    int getHeight();

    float getProgress();

    int getWidth();

    void recycle();

    void setAlpha(int alpha);

    void setBounds(Rect rect);

    void setColorFilter(ColorFilter colorFilter);

    void setProgress(float progress);

    void start();

    void stop();
}
