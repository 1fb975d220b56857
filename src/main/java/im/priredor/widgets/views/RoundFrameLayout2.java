/*
 * Frame layout that clips its children to a rounded rectangle. The path is rebuilt on each size
 * change from the view bounds and the radius converted from dp to pixels. dispatchDraw applies it
 * as a clip around the children's drawing. The path and rect are each created lazily once and then
 * reused.
 */
package im.priredor.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 圆角FrameLayout
 */

public final class RoundFrameLayout2 extends FrameLayout {

    /**
     * Corner radius in dp. dpToPx converts it only when onSizeChanged rebuilds the path, so
     * setRadius alone leaves the current path unchanged.
     */
    public float radius = 10.0f;

    public final Lazy path$delegate = LazyKt.lazy(PathFactory.INSTANCE);

    public final Lazy rect$delegate = LazyKt.lazy(RectFFactory.INSTANCE);

    @Override public void dispatchDraw(Canvas canvas) {
        // The save, clip and restore bracket confines the clip to the children, so later drawing
        // on this canvas is not clipped.
        if (canvas!=null) {
            canvas.save();
        }
        if (canvas!=null) {
            canvas.clipPath(getPath());
        }
        super.dispatchDraw(canvas);
        if (canvas!=null) {
            canvas.restore();
        }
    }

    public final float dpToPx(float currentRadius) {
        // Adds 0.5 after scaling; for example, 10 dp at density 3 gives 30.5 px.
        return (currentRadius * getContext().getResources().getDisplayMetrics().density) + 0.5f;
    }

    public final float getRadius() {
        return this.radius;
    }

    @Override public void onDraw(Canvas canvas) {
        if (canvas!=null) {
            canvas.save();
        }
        if (canvas!=null) {
            canvas.clipPath(getPath());
        }
        if (canvas!=null) {
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    @Override public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Clears the previous contour; otherwise addRoundRect would append another one to the
        // path.
        getPath().reset();
        // i and i2 are the new width and height.
        getRect().set(0.0f, 0.0f, (float)i, (float)i2);
        getPath().addRoundRect(getRect(), dpToPx(this.radius), dpToPx(this.radius), Path.Direction.CW);
    }

    public final void setRadius(float f) {
        this.radius = f;
    }

    private final Path getPath() {
        return (Path)this.path$delegate.getValue();
    }

    private final RectF getRect() {
        return (RectF)this.rect$delegate.getValue();
    }


    public RoundFrameLayout2(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


    public RoundFrameLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


    public RoundFrameLayout2(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


    public RoundFrameLayout2(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
