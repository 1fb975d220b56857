/*
 * Wraps a TagsView from the view_hot_search layout and gives it a fixed hot-search look. All
 * constructors lead to the three-argument one, which inflates the layout, finds the tag view and
 * styles it, so tagsView is set before any other method runs. setData and setOnTagSelectedListener
 * pass straight through to that TagsView.
 */
package im.priredor.topnews.activities.custom.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import app.common.AppUtils;

import im.priredor.topnews.R;

public final class HotSearchView extends FrameLayout {
    /**
     * Public and also returned by getTags, so outside code can change the style applied in
     * applyTagStyle.
     */
    public TagsView tagsView;

    public HotSearchView(@NotNull Context context) {
        this(context, null);

    }

    public HotSearchView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSearchView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_hot_search, this, true);
        tagsView = view.findViewById(R.id.tv_tags);
        // Styling runs once here; a later applyTagStyle call reapplies the same values.
        applyTagStyle();
    }

    public final void applyTagStyle() {
        // Each setter that takes two colors gets the same value twice, so both colors look alike.
        tagsView.setTextColors(ContextCompat.getColor(getContext(), R.color.hot_search_tag_text), ContextCompat.getColor(getContext(), R.color.hot_search_tag_text));
        // Sizes are given in dp, passed through AppUtils.dp2px and cast to int before reaching
        // TagsView.
        tagsView.setTextSize((int) AppUtils.dp2px(14));
        tagsView.setLineSpacing((int) AppUtils.dp2px(16));
        tagsView.setTagBackgroundColors(ContextCompat.getColor(getContext(), R.color.hot_search_tag_bg), ContextCompat.getColor(getContext(), R.color.hot_search_tag_bg));
        tagsView.setTagPadding((int) AppUtils.dp2px(10), (int) AppUtils.dp2px(10), (int) AppUtils.dp2px(16));
        tagsView.setLineHeight((int) AppUtils.dp2px(32));
    }

    public final TagsView getTags() {
        return tagsView;
    }

    public final void setData(@NotNull String[] data) {
        tagsView.setTags(data);
        // refresh is called after setTags so the view redraws with the new array.
        tagsView.refresh();
    }

    public final void setOnTagSelectedListener(@NotNull TagsView.OnTagSelectedListener listener) {
        tagsView.setOnTagSelectedListener(listener);
    }

}
