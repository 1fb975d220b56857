/*
 * RecyclerView decoration that draws a solid horizontal divider under list items, inset by the
 * left and right margins. getItemOffsets reserves dividerHeight below each qualifying item, and
 * onDraw paints a rectangle into that gap. Both use the same position test, which always leaves
 * out the last item and can also leave out the header and footer items at the ends.
 */
package app.ui.widget.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final int dividerHeight;
    /**
     * Fixed at construction; the Paint takes this color once.
     */
    public final int dividerColor;

    /**
     * Margins are read on each draw, so a change takes effect at the next redraw.
     */
    public int leftMargin = 0;
    public int rightMargin = 0;

    /**
     * The header and footer counts take effect only when the matching show flag is false.
     */
    public int footerCount = 0;
    public boolean showFooter = true;

    public int headerCount = 0;
    public boolean showHeader = true;

    // Default-arguments constructor: each bit set in defaultsMask replaces that argument with its default value
    public ListDividerDecoration(int dividerHeight, int dividerColor, int leftMargin, int rightMargin,
                                 int footerCount, boolean showFooter,
                                 int headerCount, boolean showHeader,
                                 int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 0x1, for dividerHeight, has no default. For example, mask 0x06 uses the parsed fixed
        // color and a left margin of 0, with the other arguments as given.
        this(dividerHeight,
                (defaultsMask & 2) != 0 ? Color.parseColor("#DDDEE3") : dividerColor,
                (defaultsMask & 4) != 0 ? 0 : leftMargin,
                (defaultsMask & 8) != 0 ? 0 : rightMargin,
                (defaultsMask & 0x10) != 0 ? 0 : footerCount,
                (defaultsMask & 0x20) != 0 ? true : showFooter,
                (defaultsMask & 0x40) != 0 ? 0 : headerCount,
                (defaultsMask & 0x80) != 0 ? true : showHeader);
    }

    public ListDividerDecoration(int dividerHeight, int dividerColor, int leftMargin, int rightMargin,
                                 int footerCount, boolean showFooter,
                                 int headerCount, boolean showHeader) {
        super();

        this.dividerHeight = dividerHeight;
        this.dividerColor = dividerColor;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.footerCount = footerCount;
        this.showFooter = showFooter;
        this.headerCount = headerCount;
        this.showHeader = showHeader;

        paint = new Paint();
        paint.setColor(dividerColor);
    }

    /**
     * Divider of the given height and color below every item but the last, across the full width.
     */
    public ListDividerDecoration(int dividerHeight, int dividerColor) {
        this(dividerHeight, dividerColor, 0, 0, 0, true, 0, true);
    }

    public ListDividerDecoration(int dividerHeight, int dividerColor, int leftMargin, int rightMargin) {
        this(dividerHeight, dividerColor, leftMargin, rightMargin, 0, true, 0, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");

        // Example: 10 items, showFooter false with footerCount 2, showHeader false with
        // headerCount 1. Positions 1 to 6 get a divider. Position 0 is a header, and 8 and 9 are
        // footers. Position 7 is also left out, because the upper bound is 10 - 1 - 2 = 7.
        int realFooterCount = showFooter ? 0 : footerCount;
        int realHeaderCount = showHeader ? 0 : headerCount;

        // During removal the adapter position can be RecyclerView.NO_POSITION (-1). That fails the
        // lower bound, so the view gets no offset.
        int child = parent.getChildAdapterPosition(view);
        boolean lastPosition = child >= realHeaderCount && (child < state.getItemCount() - 1 - realFooterCount);
        if (lastPosition) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");

        int realFooterCount = showFooter ? 0 : footerCount;
        int realHeaderCount = showHeader ? 0: headerCount;

        int childSize = parent.getChildCount();
        if (childSize < 1) {
            return;
        }
        // Nothing is drawn when there are no attached children or the adapter is missing or empty.
        if (parent.getAdapter() == null || (parent.getAdapter() != null && parent.getAdapter().getItemCount() < 1)) {
            return;
        }

        // The divider spans the list's inner width, shortened by each margin.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            // This uses the layout position, while getItemOffsets uses the adapter position; the
            // bounds are the same.
            int position = parent.getChildLayoutPosition(child);
            Intrinsics.checkExpressionValueIsNotNull((Object) child, "itemView");
            // The divider fills the gap below the child that getItemOffsets reserved.
            int top = child.getBottom();
            int bottom = top + dividerHeight;

            if (position >= realHeaderCount && (position < state.getItemCount() - 1 - realFooterCount)) {
                c.drawRect(new Rect(left, top, right, bottom), paint);
            }
        }
    }
}
