/*
 * Image view that darkens while pressed, clips its content to a rounded outline, and can draw a
 * red text badge at its bottom-right. onLayout caches the width and height that onDraw uses, so
 * nothing is clipped or placed until the first layout has run. onDraw clips first, then lets the
 * image draw, then paints the badge on top so the image does not cover it. The touch listener only
 * toggles a color filter and never consumes events.
 */
package im.priredor.topnews.activities.main.infostream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import im.priredor.topnews.R;

/**
 * 1：图片点击效果
 * 2：圆角效果
 * 3：角标，采用drawText画上去
 */
public class ColorFilterImageView extends AppCompatImageView implements View.OnTouchListener
{
    /**
     * 控件的宽高
     */
    public float viewWidth, viewHeight;

    /**
     * 角标的文本内容
     */
    public String tag;

    /**
     * 各角的圆角大小
     */
    public int cornerRadius;
    /**
     * Going by onDraw's path, cornerRadius rounds the top-left corner, cornerRadiusTop the
     * top-right, cornerRadiusRight the bottom-right and cornerRadiusBottom the bottom-left.
     */
    public int cornerRadiusTop;
    public int cornerRadiusRight;
    public int cornerRadiusBottom;

    /**
     * 角标背景的圆角大小
     */
    public int tagRadius;

    public ColorFilterImageView(Context context)
    {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public final void init()
    {
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so drawing
        // falls back to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Clipping runs only if opposite corners fit. With all radii 10 both minimums are 20, so a
        // 20x21 view is clipped and a 20x20 one is not, because the height test is strict. Before
        // layout both sizes are 0, which skips it.
        int minWidth = Math.max(cornerRadius, cornerRadiusBottom) + Math.max(cornerRadiusTop, cornerRadiusRight);
        int minHeight = Math.max(cornerRadius, cornerRadiusTop) + Math.max(cornerRadiusBottom, cornerRadiusRight);
        if (viewWidth >= minWidth && viewHeight > minHeight)
        {
            Path path = new Path();
            path.moveTo(cornerRadius, 0);
            path.lineTo(viewWidth - cornerRadiusTop, 0);
            // Each corner is a quadratic curve whose control point is the true corner, giving a
            // rounded rather than exactly circular arc.
            path.quadTo(viewWidth, 0, viewWidth, cornerRadiusTop);

            path.lineTo(viewWidth, viewHeight - cornerRadiusRight);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadiusRight, viewHeight);

            path.lineTo(cornerRadiusBottom, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadiusBottom);

            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);

            canvas.clipPath(path);
        }

        super.onDraw(canvas);

        if (!TextUtils.isEmpty(tag))
        {
            //实例化画笔并打开抗锯齿
            Paint paintTag = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The badge width is three times the measured text width.
            float textLength = paintTag.measureText(tag) * 3;
            //设置画笔颜色
            paintTag.setColor(Color.WHITE);
            paintTag.setTextAlign(Paint.Align.CENTER);
            paintTag.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.info_des_size_x12));

            Paint.FontMetrics fontMetrics = paintTag.getFontMetrics();

            //tag坐标，为右下角
            //写死了角标的大小和相对View的右下角的位置和padding
            float tagX = viewWidth - textLength - 20;
            float tagY = viewHeight - (fontMetrics.descent - fontMetrics.ascent) - 20;

            float rightX = viewWidth - 15;
            float bottomY = viewHeight - 15;

            //实例化画笔并打开抗锯齿设置画笔颜色
            Paint paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRect.setColor(getContext().getResources().getColor(R.color.red_normal));

            RectF rectF = new RectF(tagX, tagY, rightX, bottomY);
            canvas.drawRoundRect(rectF, tagRadius, tagRadius, paintRect);

            // This baseline centers the text vertically: the box's middle minus the midpoint of
            // the font's top and bottom offsets.
            float baseLineY = (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // With CENTER alignment, x is the horizontal middle of the box.
            canvas.drawText(tag, tagX + (rightX - tagX) / 2, baseLineY, paintTag);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {

            case MotionEvent.ACTION_DOWN:
                // Multiplying by gray darkens the image while the finger is down.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // listeners still run.
        return false;
    }

    /**
     * Sets all four corners to one radius; nothing is invalidated here, so the change shows on the
     * next draw.
     */
    public void setRoundRadius(int radius)
    {
        this.cornerRadius = radius;
        cornerRadiusTop = radius;
        cornerRadiusRight = radius;
        cornerRadiusBottom = radius;
    }

    /**
     * 设置角标的文本内容
     */
    public void setTag(String tag)
    {
        // This overload takes a String, so it stores the badge text in the field instead of in
        // View's tag; it does not trigger a redraw by itself.
        this.tag = tag;
    }

    /**
     * 设置角标背景的圆角大小
     *
     * @param radius 设置角标背景的圆角大小
     */
    public void setTagRoundRadius(int radius)
    {
        this.tagRadius = radius;
    }
}
