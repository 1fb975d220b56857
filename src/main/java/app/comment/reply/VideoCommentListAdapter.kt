/*
 * Binds a paged list of comments into RecyclerView rows, each showing the author, text, like
 * count, hot rank badge, voice clip, image grid and a short list of nested replies. Row data lives
 * in the inherited items list, and each list index is the adapter position minus
 * getHeaderViewCount(). Inserts, removals and like changes shift by that header count before
 * notifying. Comment, reply and like taps go to a CommentActionCallback given through setCallback,
 * while profile, image and video taps open screens directly. Like changes go through
 * updateLikeState, which edits the item and sends a payload, so only the like view is redrawn, by
 * the payload branch of onBindViewHolder.
 */
package app.comment.reply

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.ui.pingback.PingbackClient
import app.crop.PagingAdapter
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.voice.VoiceProgressView

class VideoCommentListAdapter(val fragment: Fragment) : PagingAdapter<RecyclerView.ViewHolder, CommentListItem>() {
    companion object {
        val TAG: String = VideoCommentListAdapter::class.java.simpleName
    }

    /**
     * Every listener reads this through ?. when it is tapped, so taps meant for the callback do
     * nothing until setCallback has run.
     */
    private var callback: CommentListAdapter.CommentActionCallback? = null
    /**
     * Looks the comment up by equality, so an absent comment or a null list changes nothing.
     * Notifications go out before the item is taken out of the list. Example: with one header row
     * and five items, removing index 1 notifies removal at position 2, then a change starting at
     * position 2 for 3 rows, the ones that followed it.
     */
    fun removeComment(commentListItem: CommentListItem) {
        val index: Int? = items?.indexOf(commentListItem)
        if (index != null && index >= 0) {
            // Adapter positions come after the header row, when there is one (the post detail).
            notifyItemRemoved(index + getHeaderViewCount())
            val list = items
            // Rows after the removed one are rebound so the positions captured in their listeners,
            // such as the like tap, are refreshed. Nothing follows the last item, so that case
            // skips this step.
            if (list != null && index != list.size - 1) {
                notifyItemRangeChanged(index + getHeaderViewCount(), list.size - 1 - index)
            }
            (items as? ArrayList<CommentListItem>)?.remove(commentListItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position (and the header row, when set) keeps the view type PagingAdapter
        // assigns. Every other row shares type 3 and is built by createItemHolder.
        return if (position == getItemCount() - 1 || position < getHeaderViewCount()) super.getItemViewType(position) else 3
    }

    //带有payload
    override fun onBindViewHolder(vholder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(vholder, position, payloads)
        } else {
            // Only the cast reads the payload value. updateLikeState is the only sender here and
            // it passes a String, and a payload of any other type would throw a
            // ClassCastException.
            val payload = payloads[0] as String
            val holder: ContentViewHolder = vholder as ContentViewHolder
            val commentListItem: CommentListItem? = items?.get(position - getHeaderViewCount())
            holder.likeCountView.setSelected(commentListItem != null && commentListItem.is_like == 1)
            // An item missing from the list ends here with a NullPointerException instead of a
            // bind.
            val likeNum = commentListItem?.count_like ?: throw NullPointerException()
            // Same rule as the full bind: a positive count shows the number, and zero or less
            // shows the make_a_like text. For example, 0 shows the prompt and 12 shows "12".
            if (likeNum > 0) {
                holder.likeCountView.setText(likeNum.toString() + "")
            } else {
                holder.likeCountView.setText(holder.itemView.getContext().getString(R.string.make_a_like))
            }
        }
    }

    /**
     * Flips the liked flag of a comment found by equality and moves its count by one. Example:
     * count 4 with isUp true becomes 5 with is_like 1, and isUp false on 5 gives 4 with is_like 0.
     * Arguments that are not a CommentListItem, or comments not in the list, are ignored.
     */
    fun updateLikeState(item: Any, isUp: Boolean) {
        if (item is CommentListItem) {
            val comment: CommentListItem = item
            val data: List<CommentListItem>? = items
            if (data == null) {
                return
            }
            val index: Int = data.indexOf(comment)
            if (data.isEmpty() || index < 0 || data.size - 1 < index) {
                return
            }
            data[index].is_like = if (isUp) 1 else 0
            data[index].count_like = if (isUp) data[index].count_like + 1 else data[index].count_like - 1
            // The payload makes RecyclerView call the payload overload of onBindViewHolder, so
            // only the like view is redrawn instead of the whole row.
            notifyItemChanged(index + getHeaderViewCount(), "payload")
        }
    }

    /**
     * Adds a comment at the top of the list and returns its list index, not its adapter position.
     * A comment already present (by equality) is not added again: its current index is returned
     * and no notification is sent.
     */
    fun insertComment(comment: CommentListItem): Int {
        if (items == null) items = ArrayList()
        var index: Int = items?.indexOf(comment) ?: -1
        if (index >= 0) {
            return index
        }
        index = 0
        (items as? ArrayList<CommentListItem>)?.add(index, comment)
        // With one header row, inserting at index 0 notifies adapter position 1.
        notifyItemInserted(index + getHeaderViewCount())
        return index
    }

    /**
     * Every row uses the same layout, whatever viewType is passed.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val convertView: View = View.inflate(parent.getContext(), R.layout.item_comment_list, null)
        val holder = ContentViewHolder.FACTORY.obtain(convertView)
        // The row is inflated with no parent, so the root size attributes in the layout are not
        // turned into layout params. This step gives the row full width and wrapped height.
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, convertView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return holder
    }

    /**
     * Fills every part of a comment row and sets all of its listeners again on each bind, because
     * a recycled holder still carries the listeners of the comment it showed before. A null
     * comment returns at once and leaves the row as it was last bound.
     */
    override fun bindItem(viewHolder: RecyclerView.ViewHolder?, comment: CommentListItem?, position: Int) {
        if (comment == null) {
            return
        }
        val avatarIcon: String? = comment.author?.avatar
        val text: String? = comment.content
        val holder: ContentViewHolder = viewHolder as ContentViewHolder
        holder.titleView.setText(comment.author?.nickname())
        if (comment.is_hot == 1) {
            holder.hotTagView.setVisibility(View.VISIBLE)
            holder.hotCircle.setVisibility(View.VISIBLE)
            // The hot circle colour follows the row position: 0 is gold, 1 is silver and 2 is
            // copper. Other positions show the layout's default image.
            when (position) {
                0 -> holder.hotCircle.setImageResource(R.drawable.bg_circle_comment_gold)
                1 -> holder.hotCircle.setImageResource(R.drawable.bg_circle_comment_silver)
                2 -> holder.hotCircle.setImageResource(R.drawable.bg_circle_comment_copper)
                else -> {
                    // Restores the drawable saved when the holder was made, so a recycled row that
                    // once showed a medal shows the default image again.
                    holder.hotCircle.setImageDrawable(holder.hotCircleDefault)
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the space these views take up in the layout.
            holder.hotTagView.setVisibility(View.INVISIBLE)
            holder.hotCircle.setVisibility(View.INVISIBLE)
        }
        holder.likeCountView.setSelected(comment.is_like == 1)
        if (comment.count_like > 0) {
            holder.likeCountView.setText(comment.count_like.toString() + "")
        } else {
            holder.likeCountView.setText(viewHolder.itemView.getContext().getString(R.string.make_a_like))
        }
        if (!TextUtils.isEmpty(text)) {
            holder.contentView.visibility = View.VISIBLE
            holder.contentView.setFullString(text)
            // The tap opens the comment only when nothing is selected. A selection start and end
            // of -1 mean there is no selection, so a tap while text is selected is ignored.
            holder.contentView.setOnClickListener(View.OnClickListener { if (holder.contentView.getSelectionStart() == -1 && holder.contentView.getSelectionEnd() == -1) callback?.onCommentClick(comment) })
        } else {
            holder.contentView.visibility = View.GONE
        }
        // Avatar and nickname taps behave the same way. With an author id, they log a profile view
        // tagged "cmt" through PingbackClient and open that user's personal page. With no id, they
        // do nothing.
        holder.avatarView.setOnClickListener(View.OnClickListener {
            val userId: String? = comment.author?.uid
            if (userId == null) {
                return@OnClickListener
            }
            PingbackClient.getInstance().sendMpgView(userId, UserPreference.INSTANCE.getUserId(), "cmt")
            PersonalPageActivity.launcher.launch(viewHolder.itemView.getContext(), userId)
        })
        holder.titleView.setOnClickListener(View.OnClickListener {
            val userId: String? = comment.author?.uid
            if (userId == null) {
                return@OnClickListener
            }
            PingbackClient.getInstance().sendMpgView(userId, UserPreference.INSTANCE.getUserId(), "cmt")
            PersonalPageActivity.launcher.launch(viewHolder.itemView.getContext(), userId)
        })
        holder.avatarView.setAvatar(avatarIcon)
        holder.avatarView.setAuthIcon(comment.author?.verifyIcon)
        holder.avatarView.setAuthVisible((comment.author?.verifyStatus ?: 0) == 1)
        holder.voiceView.setUrl(comment.voice)
        // The duration is truncated to an Int to set the maximum, and a missing duration gives 0.
        holder.voiceView.setMax(comment.duration?.toInt() ?: 0)
        if (!TextUtils.isEmpty(comment.voice)) {
            holder.voiceView.setVisibility(View.VISIBLE)
        } else {
            holder.voiceView.setVisibility(View.GONE)
        }
        if (!AppUtils.isListEmpty(comment.imgs)) {
            holder.imageGrid.setVisibility(View.VISIBLE)
            holder.imageGrid.setList(comment.imgs)
            holder.imageGrid.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                // Here position is the index of the tapped image in the grid, not the row
                // position. If the entry's type contains MP4 after upper-casing (so "mp4" matches
                // too), the video detail screen opens for the comment. Any other type opens the
                // image pager over all image URLs of the comment, starting at the tapped one.
                override fun onItemClick(view: View?, position: Int, images: MutableList<ImageItem>) {
                    val type = comment.imgs?.get(position)?.type?.toUpperCase()
                    if (!type!!.contains("MP4")) {
                        val list = ArrayList<String>()
                        for (image in comment.imgs!!) {
                            // Every image of the comment is marked with this origin before the
                            // pager opens, not just the tapped one.
                            image.origin = "flow_comment"
                            image.img?.let { list.add(it) }
                        }
                        // The measured size of the tapped view is passed on as the pager's
                        // ImageSize.
                        val imageWidth = view!!.measuredWidth
                        val imageHeight = view.measuredHeight
                        val imageSize = ImagePagerActivity.ImageSize(imageWidth, imageHeight)
                        ImagePagerActivity.launchFromFragment(fragment, list, images, position, imageSize, ImageExtraData(comment, null))
                    } else {
                        // The row's context is cast to BaseActivity, so this branch needs the list
                        // to be hosted in one. Nothing opens when the comment has no id.
                        comment.id?.let { VideoPlayDetailActivity.launcher.launch((viewHolder.itemView.context) as BaseActivity, it, ReplyItem.Type.POST.toString(), 0) }
                    }
                }
            })
        } else {
            holder.imageGrid.setVisibility(View.GONE)
        }
        holder.timeView.setText(comment.datetime)
        //没有回复
        if (comment.count_reply <= 0) {
            // With no replies, the nested list is hidden and the reply label is the only way to
            // reply.
            holder.replyListLayout.setVisibility(View.GONE)
            holder.replyCountView.setVisibility(View.VISIBLE)
            holder.replyCountView.setText(holder.itemView.getContext().getString(R.string.reply))
            holder.replyCountView.setOnClickListener {
                callback?.onReplyClick(comment)
            }
        } else {
            //数量大于0 tab to 评论区
            holder.replyFrame.setOnThrottledClickListener {
                callback?.onReplyClick(comment)
            }
            //显示评论列表区域, 隐藏回复区域
            holder.replyCountView.setVisibility(View.GONE)
            holder.replyListLayout.setVisibility(View.VISIBLE)
            //评论列表RecyclerView
            val replyAdapter = CommentAdapter(fragment)
            replyAdapter.setComment(comment)
            // The forwarder is attached only if a callback exists when the row binds. The other
            // listeners read callback when tapped, but rows bound before setCallback get no reply
            // forwarding until they are bound again.
            if (callback != null) {
                replyAdapter.setOnItemActionListener(ReplyActionForwarder(callback!!))
            }
            holder.replyRecycler.layoutManager = LinearLayoutManager(viewHolder.itemView.context)
            holder.replyRecycler.adapter = replyAdapter
            //评论数超过三条
            if (comment.count_reply > 3) {
                // 截取前两条回复
                comment.children = comment.children?.take(2)
                // children is shortened on the comment object itself, so the item keeps at most
                // two replies for any later use, and the adapter is handed the comment again after
                // the cut. Example: count_reply 5 with five children shows two rows and a
                // look-reply label built from 5.
                replyAdapter.setComment(comment)
                holder.lookReplyView.setVisibility(View.VISIBLE)
                holder.lookReplyView.setText(String.format(holder.itemView.context.getString(R.string.look_reply_num), comment.count_reply))
                holder.lookReplyView.setOnThrottledClickListener {
                    callback?.onLookReplyClick(comment)
                }
            } else {
                // With three replies or fewer, every child is shown and the look-reply label is
                // hidden.
                replyAdapter.setComment(comment)
                holder.lookReplyView.setVisibility(View.GONE)
            }
        }
        viewHolder.itemView.setOnClickListener(View.OnClickListener { callback?.onCommentClick(comment) })
        // Passes whether the comment is liked now (any is_like other than 0) and the position this
        // bind received.
        holder.likeLayout.setOnClickListener(View.OnClickListener { callback?.onLikeClick(comment.is_like != 0, comment, position) })
    }

    /**
     * Must run before rows bind for nested reply taps to be forwarded. The other listeners pick up
     * the callback whenever it is set.
     */
    fun setCallback(callback1: CommentListAdapter.CommentActionCallback) {
        callback = callback1
    }

    /** Taps on a nested reply row (text or voice marker) open the parent comment. */
    private class ReplyActionForwarder(
        private val callback: CommentListAdapter.CommentActionCallback
    ) : CommentListAdapter.OnItemActionListener {
        /**
         * A tap on a reply's voice marker opens the same comment as a text tap, and the position
         * is not used.
         */
        override fun onVoiceClick(comment: CommentListItem?, position: Int) {
            comment?.let { callback.onCommentClick(it) }
        }

        override fun onCommentClick(comment: CommentListItem?) {
            comment?.let { callback.onCommentClick(it) }
        }
    }

    class ContentViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object FACTORY {
            /**
             * Returns the holder already stored in the view's tag, or makes one and stores it
             * there, so calling this twice with the same view gives the same holder.
             */
            fun obtain(convertView: View): ContentViewHolder {
                val holder =
                        (convertView.tag
                                as? ContentViewHolder) ?: ContentViewHolder(convertView)
                        .also { convertView.tag = it }
                return holder
            }
        }

        val titleView = itemView.findViewById<TextView>(R.id.tv_comment_title)
        val likeLayout = itemView.findViewById<LinearLayout>(R.id.ll_comment_praise)
        val likeCountView = itemView.findViewById<TextView>(R.id.tv_comment_praise_num)
        val avatarView = itemView.findViewById<UserAvatar>(R.id.user_avatar)
        val contentView = itemView.findViewById<CollapsibleTextView>(R.id.tv_comment_content)
        val voiceView = itemView.findViewById<VoiceProgressView>(R.id.voice_wave_view)
        val imageGrid = itemView.findViewById<MultiImageView>(R.id.multi_image)
        val timeView = itemView.findViewById<TextView>(R.id.tv_comment_time)
        val replyCountView = itemView.findViewById<TextView>(R.id.tv_reply_num)
        val replyFrame = itemView.findViewById<FrameLayout>(R.id.fl_reply)

        //带有评论列表部分
        val replyListLayout = itemView.findViewById<LinearLayout>(R.id.ll_reply_list)
        val replyRecycler = itemView.findViewById<RecyclerView>(R.id.rc_reply)
        val lookReplyView = itemView.findViewById<TextView>(R.id.tv_look_reply)
        val hotCircle = itemView.findViewById<ImageView>(R.id.bg_circle)
        /**
         * Saved once at construction, before any bind changes the image, so bindItem can restore
         * the layout's own drawable for hot comments below the first three positions.
         */
        val hotCircleDefault = hotCircle.drawable
        val hotTagView = itemView.findViewById<FrameLayout>(R.id.fl_tag_hot)
    }
}
