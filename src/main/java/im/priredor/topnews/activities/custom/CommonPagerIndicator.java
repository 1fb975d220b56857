/*
 * Implements the MagicIndicator indicator callbacks. onPositionDataProvide stores the geometry of
 * each title. onPageScrolled blends the left and right edges of the current title and the next one
 * by the scroll offset, then invalidates. onDraw paints the drawable between those edges. Mode and
 * drawableWidth are read only while scrolling, so changing them moves the indicator from the next
 * scroll on.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * Draws a drawable at the bottom, under the selected title, sliding to the next one as the pager
 * scrolls. MODE_EXACTLY: drawableWidth wide, centred on the title; any other mode: as wide as the
 * title. drawableHeight 0 means the drawable's own height.
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private Drawable indicatorDrawable;
    private int mode;
    private float drawableHeight;
    private float drawableWidth;
    /**
     * Replaced as a whole by onPositionDataProvide; while it is empty, scrolling leaves the edges
     * unchanged.
     */
    private List<PositionData> positions = new ArrayList<>();
    /**
     * Edges in pixels. Both stay 0 until the first scroll, so nothing is drawn before then.
     */
    private float left;
    private float right;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // right <= left covers both the 0/0 start state and a zero-width indicator.
        if (indicatorDrawable == null || right <= left) {
            return;
        }
        int height = drawableHeight > 0 ? (int) drawableHeight : indicatorDrawable.getIntrinsicHeight();
        // Anchored to the bottom: the top edge is the view height minus the drawable height.
        indicatorDrawable.setBounds((int) left, getHeight() - height, (int) right, getHeight());
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        // Clamps position into the list. The target is the next title, or the same one on the last
        // page, where the offset then changes nothing.
        int from = Math.max(0, Math.min(position, positions.size() - 1));
        int to = Math.min(from + 1, positions.size() - 1);
        float fromLeft = leftOf(positions.get(from));
        float toLeft = leftOf(positions.get(to));
        float fromRight = rightOf(positions.get(from));
        float toRight = rightOf(positions.get(to));
        // Linear blend: with fromLeft 100, toLeft 300 and offset 0.25, left becomes 150.
        left = fromLeft + (toLeft - fromLeft) * positionOffset;
        right = fromRight + (toRight - fromRight) * positionOffset;
        invalidate();
    }

    private float leftOf(PositionData data) {
        // For MODE_EXACTLY with a title centre of 200 and drawableWidth 40, the edges are 180 and
        // 220.
        return mode == MODE_EXACTLY ? data.horizontalCenter() - drawableWidth / 2 : data.mLeft;
    }

    private float rightOf(PositionData data) {
        return mode == MODE_EXACTLY ? data.horizontalCenter() + drawableWidth / 2 : data.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        invalidate();
    }

    public void setMode(int mode) {
        // Unlike setIndicatorDrawable, this and the next two setters do not invalidate; the new
        // values show on the next scroll or draw.
        this.mode = mode;
    }

    public void setDrawableHeight(float drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWidth(float drawableWidth) {
        this.drawableWidth = drawableWidth;
    }
}
