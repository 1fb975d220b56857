package app.topic.adapter;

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
        super(2131493117);
    }

    @Override
    public void convert(BaseViewHolder helper, TopicBean item) {
        if (item != null) {
            helper.setText(2131297987, "#" + item.getName());
            helper.setText(2131297976, item.getIntro());
            ImageView ivIcon = (ImageView) helper.getView(2131296943);
            // With no cover the icon is INVISIBLE, so it still keeps its space in the layout.
            if (TextUtils.isEmpty(item.getCover())) {
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(ivIcon).load(item.getCover()).into(ivIcon);
                // Visibility is reset here because a recycled view may have been hidden by the
                // empty-cover branch.
                ivIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
