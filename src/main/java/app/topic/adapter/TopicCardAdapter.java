/*
 * Renders each topic as a card from item_topic_card: a title with '#' in front, the intro as a
 * subtitle, and a cover image loaded with Glide.
 */
package app.topic.adapter;


import im.priredor.topnews.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.priredor.topnews.repository.def.topic.TopicBean;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicCardAdapter
 * @Description: 话题卡片 Adapter
 */
public final class TopicCardAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {
    public TopicCardAdapter() {
        super(R.layout.item_topic_card);
    }

    @Override
    public void convert(BaseViewHolder helper, TopicBean item) {
        // Null items leave the recycled row unchanged.
        if (item != null) {
            helper.setText(R.id.tv_title, "#" + item.getName());
            helper.setText(R.id.tv_sub_title, item.getIntro());
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
            // With no cover the icon becomes invisible rather than gone, so it keeps its space.
            // Visibility is set in both branches because rows are recycled.
            if (TextUtils.isEmpty(item.getCover())) {
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(ivIcon).load(item.getCover()).into(ivIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
