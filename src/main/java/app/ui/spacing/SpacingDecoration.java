package app.ui.spacing;

import android.view.View;
import android.view.ViewGroup;

/**
 * Applies horizontal margins to one item view of a horizontal strip: {@code spacing} before
 * every item but the first, and {@code edgeMargin} before the first and after the last item, so
 * the strip can start and end at, e.g., the middle of the screen.
 */
public class SpacingDecoration {
    private int spacing;
    private int edgeMargin;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setEdgeMargin(int edgeMargin) {
        this.edgeMargin = edgeMargin;
    }

    public int getEdgeMargin() {
        return edgeMargin;
    }

    /**
     * Sets the margins of {@code view}, the item at {@code position} of {@code itemCount} items.
     * Views whose layout params carry no margins are left alone.
     */
    public void decorate(View view, int position, int itemCount) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        int left = position == 0 ? edgeMargin : spacing;
        int right = position == itemCount - 1 ? edgeMargin : 0;
        if (margins.leftMargin != left || margins.rightMargin != right) {
            margins.leftMargin = left;
            margins.rightMargin = right;
            view.setLayoutParams(margins);
        }
    }
}
