/*
 * Restyles one tab title TextView through the strip's title-change callbacks. The two-argument a
 * sets 16sp gray text, the two-argument b sets 18sp black text, and both four-argument progress
 * callbacks do nothing.
 */
package app.tabs;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priredor.kkadvertise.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 列表Tab列表标题改变监听
 */
public final class TabTitleListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
    private final Context context;
    private final TextView titleView;

    @Override
    public void a(int index, int totalCount) {

        TextView titleText = titleView;
        titleText.setTextSize(16);
        // When the context is null, only the text size changes and the previous colour stays.
        if (context != null) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_ff82828a));
        }
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount) {

        TextView titleText = titleView;
        titleText.setTextSize(18);
        if (context != null) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.black_ff16161a));
        }
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * The context may be null; both colour updates check for that.
     */
    public TabTitleListener(TextView textView, Context context) {
        titleView = textView;
        this.context = context;
    }
}
