/*
 * Recolours one title TextView when its pager title callbacks fire, using two fixed color
 * resources.
 */
package app.tabs;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priredor.kkadvertise.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public final class TitleColorListener implements CommonPagerTitleView.b {
    private final Context context;
    private final TextView textView;

    public TitleColorListener(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    /**
     * a(index, totalCount) sets the gray color resource. The four-argument callbacks, which carry
     * a leave percentage and a direction, change nothing.
     */
    @Override
    public void a(int index, int totalCount) {
        if (this.context != null) {
            this.textView.setTextColor(ContextCompat.getColor(this.context, R.color.gray_ff82828a));
        }
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount) {
        // b(index, totalCount) sets the blue color resource. Both color methods skip the change
        // when no context was given.
        if (this.context != null) {
            this.textView.setTextColor(ContextCompat.getColor(this.context, R.color.blue_ff433bff));
        }
    }
}
