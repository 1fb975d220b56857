// Stand-in for MagicIndicator 1.x (JitPack only): only what the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A title made from any layout; what to change on selection is left to the listener. */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.b(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.a(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.a(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.b(index, totalCount, enterPercent, leftToRight);
        }
    }

    /**
     * Told when its title changes, under the short names the app implements:
     * a(int, int) = deselected, b(int, int) = selected, a(..., float, boolean) = leaving,
     * b(..., float, boolean) = entering.
     */
    public interface OnPagerTitleChangeListener {
        void a(int index, int totalCount);

        void b(int index, int totalCount);

        void a(int index, int totalCount, float leavePercent, boolean leftToRight);

        void b(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    /** Short name of OnPagerTitleChangeListener, implemented by the app's TitleColorListener. */
    public interface b extends OnPagerTitleChangeListener {
    }
}
