/*
 * Frame layout that rounds its corners by erasing them after the children are drawn. dispatchDraw
 * draws the children into an offscreen layer. Each corner method then fills the wedge between the
 * view corner and a quarter arc with a DST_OUT paint, which clears those pixels, and restoring
 * composites the layer. Radii are in pixels and fall back to frame_radius; a radius of zero or
 * less leaves that corner square.
 */
package im.priredor.widgets.views;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.priredor.widgets.R;

/**
 * 圆角的FrameLayout
 */
public class RoundFrameLayout extends FrameLayout {
    //  左上角半径；右上角半径；左下角半径；右下角半径
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    // 圆角镂空画笔
    public Paint clipPaint;

    // 圆角layer画笔
    public Paint layerPaint;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * 左上角
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            final Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The oval is 2r on each side. The arc starts at -90 degrees, the top point (r,0), and
            // sweeps -90 to the left point (0,r), which closes the wedge. Example: r 16 gives the
            // oval (0,0,32,32).
            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rectF, -90, -90);
            path.close();

            canvas.drawPath(path, clipPaint);
        }
    }

    /**
     * 右上角
     */
    public final void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();

            final Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // Sweeps from the oval's right point (width, r) back up to its top point (width - r,
            // 0), where the path began.
            path.arcTo(rectF, 0, -90);
            path.close();

            canvas.drawPath(path, clipPaint);
        }
    }

    /**
     * 左下角
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();

            final Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);

            RectF rectF = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);

            // Starts at the oval's bottom point (r, height) and sweeps clockwise to its left point
            // (0, height - r).
            path.arcTo(rectF, 90, 90);
            path.close();

            canvas.drawPath(path, clipPaint);
        }
    }

    /**
     * 右下角
     */
    public final void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int width = getWidth();
            int height = getHeight();

            final Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc runs clockwise from the right point (width, height - r) to the bottom point
            // (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();

            canvas.drawPath(path, clipPaint);
        }
    }

    /**
     * 绘制子View后挖掉四个圆角
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();

        // The offscreen layer means DST_OUT erases only the children's pixels, not what the parent
        // drew beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        // These calls must come after super.dispatchDraw, because DST_OUT only removes pixels that
        // are already drawn.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // The first restore pops the layer and composites it; the second balances save().
        canvas.restore();
        canvas.restore();
    }

    /**
     * Sets all four radii; the values are read on the next dispatchDraw.
     */
    public void setFrameRadius(float radius) {
        topLeftRadius = radius;
        topRightRadius = radius;
        bottomLeftRadius = radius;
        bottomRightRadius = radius;
    }


    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes all radii stay 0, so nothing is cut.
        if (attrs != null) {
            // 默认圆角半径
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundFrameLayout);

            // getDimension returns pixels; any corner without its own attribute uses this value,
            // which is 0 when unset.
            float defaultRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_frame_radius, 0);

            // 组件单独配置圆角
            topLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_topLeftRadius,
                    defaultRadius);
            topRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_topRightRadius,
                    defaultRadius);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_bottomLeftRadius,
                    defaultRadius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundFrameLayout_bottomRightRadius,
                    defaultRadius);

            typedArray.recycle();
        }

        // DST_OUT画笔，用来挖掉圆角外的区域
        clipPaint = new Paint();
        clipPaint.setColor(Color.WHITE);
        clipPaint.setAntiAlias(true);
        clipPaint.setStyle(Paint.Style.FILL);
        // DST_OUT scales the destination by one minus the source alpha, so the opaque fill clears
        // pixels fully and anti-aliasing softens the arc edge.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 图层画笔，不设置Xfermode
        layerPaint = new Paint();
        // With no transfer mode, the layer is composited with the default source-over on restore.
        layerPaint.setXfermode(null);
    }
}
