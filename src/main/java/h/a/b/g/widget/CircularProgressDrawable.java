/*
 * Draws a circular progress indicator: a stroked ring, and inside it a filled pie slice that grows
 * clockwise from 12 o'clock as the drawable level rises. onLevelChange stores the level,
 * onBoundsChange computes the centre and the slice bounds, and draw uses both, so bounds must be
 * set before the first draw.
 */
package h.a.b.g.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.common.AppUtils;

public class CircularProgressDrawable extends Drawable {

    /**
     * Progress level, from 0 to maxLevel
     */
    public int level;
    /**
     * This is the level that maps to a full 360-degree slice. Changing it does not clamp a level
     * that is already stored.
     */
    public int maxLevel = 10000;

    public Paint paint;

    public int centerX;
    public int centerY;
    public float radius;
    public float strokeWidth;
    /**
     * This is the extra gap between the slice radius and the ring radius, so the ring sits outside
     * the slice.
     */
    public float strokeOffset;

    public RectF arcBounds;
    public int color;

    public CircularProgressDrawable() {
        initDefaults();
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final void initDefaults() {
        radius = AppUtils.dp2px(20.0f);
        strokeWidth = AppUtils.dp2px(1.0f);
        strokeOffset = AppUtils.dp2px(2.0f);

        // Only the low 24 bits are set here, and draw sets the alpha explicitly before each shape.
        color = 0xFFFFFF;

        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative level skips drawing, although onLevelChange never stores one.
        if (level < 0)
            return;

        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(0xFF);
        // The paint is shared, so its style and alpha are reset for each shape on every draw.
        canvas.drawCircle(centerX, centerY, radius + strokeOffset, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0xB2);

        // For example, a level of 2500 out of 10000 gives a 90-degree sweep. The float cast avoids
        // integer division.
        float arc = (level / (float) maxLevel) * 360.0f;

        // useCenter=true closes the arc through the centre into a filled pie wedge that starts at
        // the top (-90 degrees).
        canvas.drawArc(arcBounds, -90.0f, arc, true, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
        paint.setColorFilter(colorfilter);
    }

    @Override
    public int getOpacity() {
        // The alpha is taken from the top byte of the paint colour, so the opacity depends on the
        // last alpha set by setAlpha or draw.
        int alpha = paint.getColor() >>> 24;
        if (alpha == 255) {
            return PixelFormat.OPAQUE;
        }
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) AppUtils.dp2px(45.0f);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) AppUtils.dp2px(45.0f);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The centre uses only the width and height, so it is measured from the canvas origin and
        // not from bounds.left or bounds.top.
        centerX = (bounds.right - bounds.left) / 2;
        centerY = (bounds.bottom - bounds.top) / 2;

        // The slice uses the plain radius, while the ring in draw uses radius + strokeOffset.
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public boolean onLevelChange(int level) {
        // An out-of-range level returns false, which leaves the stored level unchanged and
        // triggers no redraw.
        if (level < 0 || level > maxLevel)
            return false;

        this.level = level;

        invalidateSelf();
        return true;
    }
}
