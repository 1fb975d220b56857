/*
 * Builds the title views and the indicator mark for a navigator bar from a list of title strings.
 * Titles arrive through setTitles, and the count follows that list, so the bar shows nothing until
 * it is set. Each title view recolours itself through TitleColorListener and reports clicks by
 * position to the optional TabClickListener.
 */
package app.tabs;


import im.priredor.topnews.R;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.result.CommonUtilKt;

import im.priredor.topnews.activities.custom.CommonPagerIndicator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public final class TabIndicatorAdapter extends CommonNavigatorAdapter {

    public TabClickListener tabListener;

    /**
     * May be null, in which case getCount reports zero.
     */
    public List<String> titles;

    public final void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public final TabClickListener getTabListener() {
        return this.tabListener;
    }

    public final void setTabListener(TabClickListener listener) {
        this.tabListener = listener;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The indicator draws the tab_indicator_mark drawable at 18 by 4 dp, converted to pixels
        // for the context's screen density, in mode 2.
        CommonPagerIndicator indicator = new CommonPagerIndicator(context);
        indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.tab_indicator_mark));
        indicator.setMode(2);
        indicator.setDrawableHeight(UIUtil.dip2px(context, 4.0));
        indicator.setDrawableWidth(UIUtil.dip2px(context, 18.0));
        return indicator;
    }

    @Override
    public int getCount() {
        List<String> titles = this.titles;
        return titles != null ? titles.size() : 0;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.tab_indicator_title);
        TextView titleText = (TextView) titleView.findViewById(com.netease.nim.uikit.R.id.title);
        List<String> titles = this.titles;
        // With no title list, the text is set to null.
        titleText.setText(titles != null ? titles.get(position) : null);
        titleView.setOnPagerTitleChangeListener(new TitleColorListener(context, titleText));
        // The handler reads the listener at click time, so a listener set after the views were
        // built still receives clicks. Clicks go through the throttled click helper and carry the
        // position captured here.
        CommonUtilKt.setOnThrottledClickListener(titleView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                TabClickListener tabListener = TabIndicatorAdapter.this.getTabListener();
                if (tabListener != null) {
                    tabListener.onTabClick(position);
                }
                return Unit.INSTANCE;
            }
        });
        return titleView;
    }

    /**
     * Receives the index of the clicked title.
     */
    public interface TabClickListener {
        void onTabClick(int position);
    }
}
