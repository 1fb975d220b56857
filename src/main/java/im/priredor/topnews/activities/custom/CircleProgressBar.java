/*
 * Draws a progress ring with the percentage as centered text. The constructor reads size, stroke
 * width, colors and text size from styled attributes before building the paints, since initPaints
 * copies those values. setProgress stores the value and schedules a redraw with postInvalidate,
 * which may be called off the UI thread; a negative progress draws nothing. Progress is measured
 * against a fixed maximum of 100.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import im.priredor.topnews.R;

public final class CircleProgressBar extends View {

    public Paint progressPaint;
    public Paint textPaint;
    public float strokeWidth;
    public float size;

    public int progressColor;
    public int textColor;
    public float textSize;

    public final int maxProgress;
    public int progress;
    public float textWidth;
    public float textHeight;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.maxProgress = 100;
        readAttributes(context, attrs);
        initPaints();
    }


    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributesArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .CircleProgressbar, 0, 0);

        // Defaults apply when an attribute is absent: size 10, stroke 2 and text size 12 in
        // pixels, as getDimension returns its default unchanged.
        this.size = attributesArray.getDimension(2, 10f);
        this.strokeWidth = attributesArray.getDimension(1, 2f);

        this.progressColor = attributesArray.getColor(3,
                0xFFFF0000);
        this.textColor = attributesArray.getColor(5, 0xFFFFFFFF);
        this.textSize = attributesArray.getDimension(6, 12f);
        attributesArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.progress >= 0) {
            // The ring's square is inset by the stroke width from a size by size box, e.g. size
            // 100 and stroke 4 give 4 to 96; it is anchored at the view's top-left while the text
            // centers on the actual width and height.
            RectF rect = new RectF(this.strokeWidth, this.strokeWidth, this.size -
                    this.strokeWidth, this.size - this.strokeWidth);
            canvas.drawArc(rect, 0f, 0f, false, this.progressPaint);
            float progress = (float) this.progress;
            // Progress arc starts at the top and runs clockwise
            float arc = progress / (float) this.maxProgress * (float) 360;
            canvas.drawArc(rect, -90f, arc, false, this.progressPaint);

            String progressStr = this.progress + "%";
            this.textWidth = this.textPaint.measureText(progressStr, 0, progressStr.length());
            float x;
            float y;

            x = this.getWidth() / 2 - this.textWidth / 2;
            // The baseline sits a quarter of the text height below the vertical center, roughly
            // centering the digits; with height 100 and text height 16 it is 54. getWidth() / 2 is
            // integer division.
            y = this.getHeight() / 2 + this.textHeight / 4;
            canvas.drawText(progressStr, x, y,
                    this.textPaint);
        }
    }

    public final void setProgress(int progress) {

        this.progress = progress;
        postInvalidate();
    }

    public final void initPaints() {
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setDither(true);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeWidth(this.strokeWidth);

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(this.textSize);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // Full line height from the font metrics, since ascent is negative; computed once here.
        this.textHeight = fm.descent + Math.abs(fm.ascent);
    }
}
