/*
 * Draws the children into an offscreen layer and then erases each corner outside a quarter circle,
 * so the content appears with rounded corners. Radii come from styleable attributes, with a shared
 * default filling any corner that is not set, or from setFrameRadius. Each corner helper builds a
 * closed path from the corner point along the two edges and back around the arc. It fills that
 * path with a DST_OUT paint, which clears what lies beneath. Restoring the layer then composites
 * the result onto the canvas.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import im.priredor.topnews.R;

public class RoundFrameLayout extends FrameLayout {
    public Paint clipPaint;
    public Paint layerPaint;
    public float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // Index 2 gives the default radius, used for any corner attribute that is missing;
            // with no attributes at all, every radius stays 0 and no corner is cut.
            float dimension = typedArray.getDimension(2, 0);
            topLeftRadius = typedArray.getDimension(3, dimension);
            topRightRadius = typedArray.getDimension(4, dimension);
            bottomLeftRadius = typedArray.getDimension(0, dimension);
            bottomRightRadius = typedArray.getDimension(1, dimension);
            typedArray.recycle();
        }
        clipPaint = new Paint();
        clipPaint.setColor(Color.WHITE);
        clipPaint.setAntiAlias(true);
        clipPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever this opaque paint fills, so the filled
        // corner paths become transparent.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * Does not trigger a redraw itself; the new radii appear the next time dispatchDraw runs.
     */
    public void setFrameRadius(float radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
    }

    public final void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0.0F) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The arc starts at the top edge (-90 degrees) and sweeps counter-clockwise to the
            // left edge, so the path covers only the area between the corner and the curve; for
            // radius 20, the oval spans 0,0 to 40,40.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, clipPaint);
        }
    }

    public final void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0.0F) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Starting at 0 degrees and sweeping -90 runs from the right edge up to the top edge,
            // closing this corner's wedge.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, clipPaint);
        }
    }

    public final void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0.0F) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, clipPaint);
        }
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0.0F) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, clipPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The separate layer makes DST_OUT erase only what the children drew into it, rather than
        // what was already on the canvas; the corners must be cut after super.dispatchDraw so they
        // clear the children's pixels.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }
}
