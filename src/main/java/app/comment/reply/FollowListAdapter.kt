/*
 * Shows Follow records in a multi-type list: type 0 rows show an avatar and shortened nickname,
 * and a type 1 row uses a separate "more" layout. buildItems wraps each Follow as kind 0 and may
 * add one kind 1 entry at the end. init links each kind to its layout. convert fills in only type
 * 0 rows.
 */
package app.comment.reply

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.repository.def.infostream.Follow

class FollowListAdapter(data: MutableList<FollowItem>)
    : BaseMultiItemQuickAdapter<FollowItem, BaseViewHolder>(data) {

    companion object ItemBuilder {
        fun buildItems(dataList: List<Follow>, recommend: Boolean): List<FollowItem> {
            val list = ArrayList<FollowItem>()
            dataList.forEach { item ->
                val followItem = FollowItem().apply {
                    kind = 0
                    follow = item
                }
                list.add(followItem)
            }
            // The extra entry is added only for short lists: 4 follows with recommend true give 5
            // items, the last of kind 1, while 6 follows give just 6.
            if (dataList.size < 6 && recommend) {
                list.add(FollowItem(null, 1))
            }
            return list
        }
    }

    init {
        addItemType(0, R.layout.holder_my_follow)
        addItemType(1, R.layout.follow_list_item_more)
    }

    /**
     * Type 1 rows keep their layout content unchanged, and a kind 0 item with a null follow is not
     * bound either.
     */
    override fun convert(helper: BaseViewHolder, r: FollowItem?) {
        when (helper.itemViewType) {
            0 -> r?.follow?.let { f ->
                helper.getView<UserAvatar>(R.id.avatar).setAvatar(f.avatar)
                val name = f.nickname()
                name?.let {
                    // Names longer than 5 characters become their first 5 plus "...", so a
                    // 7-character name shows 5 characters and the dots. A null nickname leaves
                    // whatever text the recycled view had.
                    if (name.length > 5) {
                        helper.setText(R.id.tv_nickname, "${name.substring(0, 5)}...")
                    } else {
                        helper.setText(R.id.tv_nickname, name)
                    }
                }
            }
        }
    }
}
