/*
 * Lists topics in the compact item_topic_simple layout, setting only the title, which is the topic
 * name with a '#' in front. Each row is filled from the bound item alone.
 */
package app.topic.adapter;


import im.priredor.topnews.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.priredor.topnews.repository.def.topic.TopicBean;

import java.util.List;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicSimpleAdapter
 * @Description: 话题简约样式 Adapter
 */
public final class TopicSimpleAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    public TopicSimpleAdapter(List<TopicBean> data) {
        super(R.layout.item_topic_simple, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TopicBean item) {
        helper.setText(R.id.tv_title, "#" + (item != null ? item.getName() : null));
    }
}
