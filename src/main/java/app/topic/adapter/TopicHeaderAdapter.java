/*
 * Shows a header strip of topic names followed by one trailing row, using two layouts keyed by
 * item type. The static factory turns a topic list into TopicListItem entries: one type 0 entry
 * per topic, plus a final type 1 entry. The constructor maps those two types to their layouts.
 * Only type 0 rows get text; the type 1 row is shown as its layout is.
 */
package app.topic.adapter;


import im.priredor.topnews.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.priredor.topnews.repository.def.topic.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicHeaderAdapter
 * @Description: 话题 Header Adapter
 */
public final class TopicHeaderAdapter extends BaseMultiItemQuickAdapter<TopicListItem, BaseViewHolder> {

    public static final TopicHeaderFactory factory;

    static {
        factory = new TopicHeaderFactory();
    }

    public static final class TopicHeaderFactory {
        public TopicHeaderFactory() {
        }

        /**
         * For example, two topics give [type 0, type 0, type 1], while a null list gives an empty
         * list with no trailing row.
         */
        public final List<TopicListItem> buildItems(List<TopicBean> topics) {
            ArrayList<TopicListItem> items = new ArrayList<>();
            if (topics != null) {
                for (TopicBean topic : topics) {
                    TopicListItem bean = new TopicListItem();
                    bean.setItemType(0);
                    bean.setTopic(topic);
                    items.add(bean);
                }
            }
            // a trailing line item follows the topics
            if (topics != null) {
                items.add(new TopicListItem(null, 1));
            }
            return items;
        }
    }


    public TopicHeaderAdapter(List<TopicListItem> items) {
        super(items);
        addItemType(0, R.layout.item_topic_header_topic);
        addItemType(1, R.layout.item_topic_header_more);
    }

    @Override
    public void convert(BaseViewHolder helper, TopicListItem item) {
        if (helper.getItemViewType() == 0) {
            TopicBean bean = item != null ? item.getTopic() : null;

            String str = bean != null ? bean.getName() : null;
            // A null item, topic or name falls back to an empty string, so setText never receives
            // null.
            if (str == null) {
                str = "";
            }

            helper.setText(R.id.tv_name, str);
        }
    }
}
