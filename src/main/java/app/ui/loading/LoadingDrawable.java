/*
 * Draws a loading indicator from three drawables: a background pinned to the bottom of the bounds,
 * and two drawables side by side that slide vertically in opposite directions as progress changes.
 * setBounds must run before getWidth or getHeight. It stores the bounds, lays out the background,
 * and computes the fixed horizontal positions and vertical travel limits, then reapplies the
 * current progress. setProgress turns a value in 0..1 into the two drawables' rectangles, and draw
 * applies those rectangles and paints all three. Alpha and colour filter go to all three drawables
 * and to a lazily created Paint.
 */
package app.ui.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.common.AppUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingDrawable implements LoadingIndicator {
    public final Drawable backgroundDrawable;
    public final Rect drawable1Bounds;
    public int drawable1Bottom;
    /**
     * A fixed 3-pixel margin: the first drawable's top rests this far below the top edge and the
     * second's bottom this far above the bottom edge.
     */
    public final int drawable1Height;
    public int drawable1Left;
    public int drawable1Top;
    public int drawable1Width;
    public final Drawable firstDrawable;
    public final Drawable secondDrawable;
    public final Rect drawable2Bounds;
    public int drawable2Bottom;
    public int drawable2Right;
    public int drawable2Top;
    public int drawable2Width;
    /**
     * The background's intrinsic height, read once in the constructor and used to pin the
     * background to the bottom of the bounds.
     */
    public final int height;
    /**
     * Null until setBounds runs.
     */
    public Rect mRect;
    public final Lazy paint;
    /**
     * Last accepted progress, within 0..1; it starts at 0.
     */
    public float progress;

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public LoadingDrawable(Drawable bgDrawable, Drawable drawable1, Drawable drawable2) {
        Intrinsics.checkParameterIsNotNull(bgDrawable, "bgDrawable");
        Intrinsics.checkParameterIsNotNull(drawable1, "drawable1");
        Intrinsics.checkParameterIsNotNull(drawable2, "drawable2");
        this.backgroundDrawable = bgDrawable;
        this.firstDrawable = drawable1;
        this.secondDrawable = drawable2;
        this.drawable1Height = 3;
        this.drawable1Bounds = new Rect();
        this.drawable2Bounds = new Rect();
        this.paint = LazyKt.lazy(PaintProvider.INSTANCE);
        this.height = bgDrawable.getIntrinsicHeight();
        bgDrawable.getIntrinsicWidth();
    }

    /**
     * The first call creates the Paint through PaintProvider; later calls return that same
     * instance.
     */
    public final Paint getPaint() {
        return (Paint) this.paint.getValue();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The same filter goes to the paint and to all three drawables, so they are tinted
        // together.
        getPaint().setColorFilter(colorFilter);
        this.backgroundDrawable.setColorFilter(colorFilter);
        this.firstDrawable.setColorFilter(colorFilter);
        this.secondDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getWidth() {
        Rect rect = this.mRect;
        if (rect != null) {
            return rect.width();
        }
        // Before setBounds runs, mRect is null and this throws Kotlin's uninitialized-property
        // exception.
        Intrinsics.throwUninitializedPropertyAccessException("mRect");
        throw null;
    }

    @Override
    public int getHeight() {
        Rect rect = this.mRect;
        if (rect != null) {
            return rect.height();
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRect");
        throw null;
    }

    @Override
    public float getProgress() {
        return this.progress;
    }

    @Override
    public void setAlpha(int alpha) {
        getPaint().setAlpha(alpha);
        this.backgroundDrawable.setAlpha(alpha);
        this.firstDrawable.setAlpha(alpha);
        this.secondDrawable.setAlpha(alpha);
    }

    @Override
    public void setBounds(Rect rect) {
        // A null argument is replaced by an empty Rect, so the stored bounds are never null.
        if (rect == null) {
            rect = new Rect();
        }
        this.mRect = rect;
        Drawable drawable = this.backgroundDrawable;
        if (rect != null) {
            // The background spans the full width and its own intrinsic height, pinned to the
            // bottom edge: bounds of 100x40 with a 10px background give 0,30,100,40.
            int height2 = rect.height() - this.height;
            Rect rect3 = this.mRect;
            if (rect3 != null) {
                int width = rect3.width();
                Rect rect4 = this.mRect;
                if (rect4 != null) {
                    drawable.setBounds(0, height2, width, rect4.height());
                    Rect rect5 = this.mRect;
                    if (rect5 != null) {
                        int width2 = rect5.width();
                        Rect rect6 = this.mRect;
                        if (rect6 != null) {
                            int height3 = rect6.height();
                            // Only the first drawable's intrinsic height sets both vertical
                            // extents, so the second drawable is laid out with that same height.
                            int intrinsicHeight = this.firstDrawable.getIntrinsicHeight();
                            this.drawable1Width = this.firstDrawable.getIntrinsicWidth();
                            this.drawable2Width = this.secondDrawable.getIntrinsicWidth();
                            // With width 100, both drawables 20 wide, and 2dp taken as 4px:
                            // (100-20-20-4)/2 + 4 = 32 for the first drawable's left edge, and
                            // 100-32+8 = 76 for the second's right edge. That leaves a 4px gap
                            // between them, from 52 to 56.
                            this.drawable1Left = ((width2 - this.drawable1Width) - this.drawable2Width) - ((int) AppUtils.dp2px(2.0f));
                            this.drawable1Left = (this.drawable1Left / 2) + ((int) AppUtils.dp2px(2.0f));
                            this.drawable2Right = (width2 - this.drawable1Left) + (((int) AppUtils.dp2px(2.0f)) * 2);
                            // With height 40 and a drawable height of 10, the first drawable rests
                            // at 3..13 and the second at 27..37.
                            this.drawable1Top = this.drawable1Height;
                            this.drawable1Bottom = this.drawable1Top + intrinsicHeight;
                            this.drawable2Top = (height3 - intrinsicHeight) - this.drawable1Height;
                            this.drawable2Bottom = height3 - this.drawable1Height;
                            // Setting progress to NaN first makes the equality check in
                            // setProgress fail, so the same progress is laid out again against the
                            // new bounds.
                            float currentProgress = this.progress;
                            this.progress = Float.NaN;
                            setProgress(currentProgress);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mRect");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mRect");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mRect");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mRect");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRect");
        throw null;
    }

    @Override
    public void setProgress(float progress) {
        // Repeated values are ignored, and values outside 0..1, NaN included, leave the bounds
        // untouched. setBounds recomputes both bounds for the current progress.
        if (progress != this.progress) {
            double d = (double) progress;
            if (d >= 0.0d && d <= 1.0d) {
                this.progress = progress;
                double d2 = 2.0d;
                double d3 = (double) progress;
                Double.isNaN(d3);
                Double.isNaN(d2);
                double d5 = (double) (this.drawable2Top - this.drawable1Top);
                Double.isNaN(d5);
                // Both drawables travel towards each other and back as progress goes 0 -> 0.5 -> 1.
                int abs = (int) Math.abs(d2 * (d3 - 0.5d) * d5);
                // With tops 3 and 27, the offset is |2(p-0.5)*24|. At p=0 it is 24, which moves
                // the first drawable to 27..37 and the second to 3..13. At p=0.25 it is 12, and at
                // p=0.5 it is 0. Horizontal edges never change with progress.
                Rect rect = this.drawable1Bounds;
                int left = this.drawable1Left;
                rect.left = left;
                rect.right = this.drawable1Width + left;
                rect.top = this.drawable1Top + abs;
                rect.bottom = this.drawable1Bottom + abs;
                Rect rect2 = this.drawable2Bounds;
                // The second drawable is placed by its right edge, so its width extends leftwards
                // from drawable2Right.
                rect2.left = this.drawable2Right - this.drawable2Width;
                rect2.right = this.drawable2Right;
                rect2.top = this.drawable2Top - abs;
                rect2.bottom = this.drawable2Bottom - abs;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        Intrinsics.checkParameterIsNotNull(rect, "bounds");
        // A null canvas draws nothing. The rectangles come from the last setBounds and
        // setProgress, and are handed to the drawables just before each one is drawn.
        if (canvas != null) {
            this.backgroundDrawable.draw(canvas);
            this.firstDrawable.setBounds(this.drawable1Bounds);
            this.firstDrawable.draw(canvas);
            this.secondDrawable.setBounds(this.drawable2Bounds);
            this.secondDrawable.draw(canvas);
        }
    }

    @Override
    public void recycle() {
    }
}
