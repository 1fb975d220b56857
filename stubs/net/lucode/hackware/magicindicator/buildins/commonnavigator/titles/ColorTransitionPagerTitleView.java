// Stand-in for MagicIndicator 1.x (JitPack only): only what the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A text title whose colour (and text size, when both sizes are set) blends between the normal
 * and the selected value as the pager scrolls. a(...) is onEnter and b(...) is onLeave, under the
 * short names the app's subclasses override.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private float selectedTextSize;
    private float unselectedTextSize;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        a(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        b(index, totalCount, leavePercent, leftToRight);
    }

    /** onEnter: enterPercent 0 is the normal look, 1 the selected one. */
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        show(enterPercent);
    }

    /** onLeave: leavePercent 0 is the selected look, 1 the normal one. */
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        show(1f - leavePercent);
    }

    private void show(float selected) {
        setTextColor(blend(mNormalColor, mSelectedColor, selected));
        if (selectedTextSize > 0 && unselectedTextSize > 0) {
            setTextSize(unselectedTextSize + (selectedTextSize - unselectedTextSize) * selected);
        }
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** In sp. */
    public float getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    /** In sp. */
    public float getUnselectedTextSize() {
        return unselectedTextSize;
    }

    public void setUnselectedTextSize(float unselectedTextSize) {
        this.unselectedTextSize = unselectedTextSize;
    }
}
