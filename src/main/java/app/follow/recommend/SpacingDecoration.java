/*
 * An item decoration for a two-column list. It pads alternate items on their outer side and paints
 * a colored band behind each child except the last. getItemOffsets picks the side from the adapter
 * position's parity. onDraw paints with the Paint built from the constructor's color, using the
 * vertical offset and the public startInset field.
 */
package app.follow.recommend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;

public class SpacingDecoration extends RecyclerView.ItemDecoration{
    /**
     * Never set here, so it is 0 unless a caller assigns it; it narrows the painted band by the
     * same amount at both ends.
     */
    public int startInset;
    public Paint paint;
    public int verticalOffset;
    public int horizontalSpacing;

    /**
     *
     * @param verticalOffset 每个item上下间隔
     * @param horizontalSpacing item右边间距
     * @param verticalColor 分割线颜色
     */
    public SpacingDecoration(int verticalOffset, int horizontalSpacing,int verticalColor){
        super();
        paint=new Paint();
        paint.setColor(verticalColor);
        this.verticalOffset=verticalOffset;
        this.horizontalSpacing = horizontalSpacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 gives (0+1)%2 = 1, the left padding case; position 1 gives 0, the right
        // padding case. So even positions get horizontalSpacing on the left, odd positions on the
        // right, and no top or bottom offset is reserved.
        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);
        switch ((position+1)%2){
            case 0://最右
                outRect.set(0, 0, horizontalSpacing, 0);
                Logger.logInfo("getItemOffsets1","left:" + outRect.left + "top:" + outRect.top + "right:" + outRect.right + "bottom:" + outRect.bottom);
                break;
            case 1://最左
                outRect.set(horizontalSpacing, 0, 0, 0);
                Logger.logInfo("getItemOffsets2","left:" + outRect.left + "top:" + outRect.top + "right:" + outRect.right + "bottom:" + outRect.bottom);
                break;
        }

    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (null==parent){
            return;
        }
        int childCount = parent.getChildCount();
        float leftMargin=parent.getPaddingLeft()+ startInset;
        float rightMargin = parent.getWidth() - parent.getPaddingRight();

            // Stops before the last child, so the bottom-most visible item gets no band.
            for (int i = 0; i < childCount-1; i++) {
                View view = parent.getChildAt(i);
                if (null!=view) {
                    float left;
                    float right;
                    float top = view.getBottom();
                    float bottom = top + verticalOffset;
                    left = leftMargin;
                    right = rightMargin - startInset;
                    // The band spans from the child's top to its bottom plus verticalOffset. For
                    // example, with zero padding and inset, width 1080, a child from 100 to 400,
                    // and offset 20, it paints (0, 100, 1080, 420).
                    c.drawRect(left, view.getTop(), right, bottom, paint);
                }

            }

    }
}
