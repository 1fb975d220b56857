/*
 * Image view that clips its drawing to a rounded rectangle and can size itself from one side of
 * its measure spec and a width-to-height ratio. The constructor reads the mode, ratio and corner
 * radius from styled attributes. onLayout rebuilds the clip path to the view's current size, and
 * onDraw clips the canvas to that path before the image is drawn. The mode and ratio setters only
 * change fields and do not request layout, so a change shows at the next measure pass.
 */
package im.priredor.topnews.base.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import im.priredor.topnews.R;

public class StickerImageView extends AppCompatImageView {

    public RectF bounds = new RectF();
    public final Path clipPath = new Path();
    public final float cornerRadius;
    public final Paint paint;
    public float widthHeightRatio = 1.0f;
    public int layoutMode = 1;


    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.StickerImageView);
        // Defaults when the attributes are absent are mode 1, ratio 1.0 and radius 0, which gives
        // square corners.
        layoutMode = ty.getInteger(1, 1);
        widthHeightRatio = ty.getFloat(2, 1.0f);
        cornerRadius = ty.getDimensionPixelSize(0, 0);
        ty.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clipping before super.onDraw keeps the drawable inside the rounded path. Before the
        // first onLayout the path is empty.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    public void setWidthPyHeightRatio(float ratio) {
        this.widthHeightRatio = ratio;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds use local coordinates from 0,0, with the size taken from the layout edges. For
        // example, left 10 and right 110 give a width of 100.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = right - left;
        bounds.bottom = bottom - top;
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutMode == 0) {
            // Only the spec size is read and the spec mode is ignored. For example, height 200
            // with ratio 1.5 gives width 300, while ratio 0 gives width 0.
            float ParentHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension((int) (widthHeightRatio * ParentHeight), (int) ParentHeight);
        } else if (layoutMode == 1) {
            float ParentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // A zero ratio is replaced by 1 and written back to the field so the division below
            // cannot divide by zero. For example, width 300 with ratio 1.5 gives height 200.
            widthHeightRatio = (widthHeightRatio == 0) ? 1 : widthHeightRatio;
            setMeasuredDimension((int) ParentWidth, (int) (ParentWidth / widthHeightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 布局模式
     *
     * @param mode 0 根据ParentView的高度设置宽度；
     *             1 根据ParentView的宽度设置高度；
     *             other  使用默认测量
     */
    public void setLayoutVariable(int mode) {
        this.layoutMode = mode;
    }
}
