/*
 * Wraps a topic together with the item type that multi-type quick adapters read to choose a
 * layout. getType and getItemType both return that same field.
 */
package app.topic.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import im.priredor.topnews.repository.def.topic.TopicBean;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicListItem
 * @Description: 话题列表项
 */
public final class TopicListItem implements MultiItemEntity {

    public static final class TopicListItemFactory {
        public TopicListItemFactory() {
        }
    }

    static {
        new TopicListItemFactory();
    }


    public TopicBean topic;
    /**
     * 0 marks a topic row and 1 the trailing row, as TopicHeaderAdapter builds them. The
     * no-argument constructor leaves this at 0 with a null topic.
     */
    public int itemType;

    public final TopicBean getTopic() {
        return this.topic;
    }

    public final void setTopic(TopicBean topicBean) {
        this.topic = topicBean;
    }

    public TopicListItem(TopicBean topic, int itemType) {
        this.topic = topic;
        this.itemType = itemType;
    }

    public TopicListItem() {
    }


    public final void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public final int getType() {
        return this.itemType;
    }
}
