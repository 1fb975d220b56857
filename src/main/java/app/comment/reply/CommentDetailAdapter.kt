/*
 * Shows one comment thread in a RecyclerView: the root comment as a header row at adapter position
 * 0, then its replies as list rows. setCommentDetail stores the root comment and turns on a
 * one-row header; the base PagedAdapter supplies the reply list and sends each row to bindHeader
 * or bindItem. Later changes such as likes, follow state, reply count and sort order refresh only
 * the affected part of a row through string payloads, which onBindViewHolder reads. User actions
 * go out through Callback2 and the two ParamAction properties, and the outside code then reports
 * results back through updateLikeState, updateFollowStatus, addReply and removeComment.
 */
package app.comment.reply

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import app.crop.BaseFragment
import app.crop.PagedAdapter
import h.a.b.g.widget.AuthorClickableSpan
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import im.priredor.topnews.R
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.voice.VoiceProgressView

class CommentDetailAdapter(val fragment: BaseFragment) : PagedAdapter<RecyclerView.ViewHolder, Any, CommentListItem>() {

    /**
     * The root comment shown in the header. It stays null until setCommentDetail runs, and every
     * header refresh and count update does nothing while it is null.
     */
    private var commentDetail: CommentListItem? = null

    /**
     * Receives the raw content string of the root comment when its text is long-pressed.
     */
    var copyCallback: ParamAction<String>? = null

    /**
     * Receives the sort-switch view when it is clicked. Throttling is applied in bindHeader.
     */
    var viewClickCallback: ParamAction<View>? = null

    /**
     * Reply sort order. A value of 0 shows the order_recent label and any other value, including
     * the initial -1, shows order_early. A change repaints only the header, and only after a root
     * comment exists.
     */
    var order: Int = -1
        set(value) {
            if (value != field) {
                field = value
                if (commentDetail != null) {
                    notifyItemChanged(0, "order")
                }
            }
        }

    /**
     * Position 0 is always type 0 (the detail header), so a list holding only the header is still
     * type 0. The last position uses the base class type, and every other row is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            itemCount - 1 -> {
                super.getItemViewType(position)
            }
            else -> 1
        }
    }

    /**
     * A bind with no payload falls through to the base class, which performs a full bind. With
     * payloads, only the first payload is read, and it must be a String.
     */
    override fun onBindViewHolder(vholder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(vholder, position, payloads)
            return
        }
        if (vholder is DetailViewHolder) {

            when (payloads[0] as String) {
                "comment_num" -> {
                    commentDetail?.apply {
                        // Same "(n)" text that bindHeader builds. For example, count_reply 12
                        // gives "(12)".
                        vholder.mTvCommentNum.text = String.format("(%d)", count_reply)
                    }
                }
                "order" -> {
                    vholder.btnSwitch.text =
                        vholder.btnSwitch.context.getString(if (order == 0) R.string.order_recent else R.string.order_early)
                }
                "follow" -> {
                    // An author or status that is null leaves the button unchanged.
                    val status = commentDetail?.author?.status ?: return
                    when (status) {
                        0 -> {
                            vholder.tvFollowStatus.isSelected = false
                            vholder.tvFollowStatus.text =
                                vholder.itemView.context.resources.getString(R.string.follow_user)
                        }
                        1 -> {
                            // After a follow, the "followed" label stays visible for 3 seconds
                            // before the button hides, unless an unfollow came meanwhile. A full
                            // bind of the same status hides it at once.
                            vholder.tvFollowStatus.postDelayed({ if (commentDetail?.author?.status != 0) vholder.tvFollowStatus.visibility = View.GONE }, 3000)
                            vholder.tvFollowStatus.isSelected = true
                            vholder.tvFollowStatus.text = vholder.itemView.context.resources.getString(R.string.followed)
                        }
                        // Mutual follow uses the same delayed hide as status 1.
                        2 -> {
                            vholder.tvFollowStatus.postDelayed({ if (commentDetail?.author?.status != 0) vholder.tvFollowStatus.visibility = View.GONE }, 3000)
                            vholder.tvFollowStatus.isSelected = true
                            vholder.tvFollowStatus.text =
                                vholder.itemView.context.resources.getString(R.string.mutual_follow)
                        }
                        // Status 3 hides the button immediately, with no delay.
                        3 -> {
                            vholder.tvFollowStatus.visibility = View.GONE
                            vholder.tvFollowStatus.isSelected = false
                        }
                    }
                }
                else -> {
                    vholder.tvLikeNum.isSelected = commentDetail?.is_like == 1
                    // A count of 0 or less shows the like label instead of a number.
                    if (commentDetail!!.count_like > 0) {
                        vholder.tvLikeNum.text = commentDetail?.count_like.toString()
                    } else {
                        vholder.tvLikeNum.text = vholder.itemView.context.getString(R.string.news_infomation_flow_like)
                    }
                }
            }
        } else {
            // A payload bind of a reply row only ever refreshes like state. position - 1 maps the
            // adapter position back into items, which relies on a header of exactly one row.
            val h = vholder as ListViewHolder
            val item = items?.get(position - 1)
            h.tvLikeNum.isSelected = item?.is_like == 1
            if (item!!.count_like > 0) {
                h.tvLikeNum.text = item.count_like.toString()
            } else {
                h.tvLikeNum.text = vholder.itemView.context.getString(R.string.news_infomation_flow_like)
            }
        }
    }

    /**
     * Writes the new status onto the root comment's author, then repaints the header's follow
     * button through the "follow" branch of onBindViewHolder.
     */
    fun updateFollowStatus(status: Int) {
        commentDetail?.author?.status = status
        notifyItemChanged(0, "follow")
    }

    /**
     * Flips the like flag and adjusts the count by one, on either the root comment or a reply.
     * Matching uses equality. For example, a reply with count_like 4 that is liked becomes is_like
     * 1 and count 5, and its row at index + header count is refreshed.
     */
    fun updateLikeState(commentDetail: CommentListItem, isLike: Boolean) {
        if (this.commentDetail == commentDetail) {
            this.commentDetail?.is_like = if (isLike) 1 else 0

            this.commentDetail?.apply {
                count_like = if (isLike) {
                    count_like + 1
                } else {
                    count_like - 1
                }
            }

            notifyItemChanged(0, "payload")
            return
        }

        // A comment that is neither the root nor in items is ignored.
        val list = items ?: return
        val index = list.indexOf(commentDetail)
        if (index < 0 || index > list.size - 1) {
            return
        }
        items?.get(index)?.apply {
            is_like = if (isLike) 1 else 0
        }

        list[index].count_like =
            if (isLike) list[index].count_like + 1 else list[index].count_like - 1

        notifyItemChanged(index + getHeaderCount(), "payload")
    }

    /**
     * Removes a reply. The list and the reply count change only when the item is found and items
     * is an ArrayList.
     */
    fun removeComment(commentListItem: CommentListItem) {
        val position = items?.indexOf(commentListItem)?.takeIf { it >= 0 }
        position?.apply {

            (items as? ArrayList<CommentListItem>)?.apply {
                remove(commentListItem)
            }

            commentDetail?.apply {
                count_reply -= 1
            }

            // Every row after the removed one shifts up, so the range from there on is also marked
            // changed and rebinds with its new positions.
            notifyItemRemoved(getHeaderCount() + position)
            notifyItemRangeChanged(getHeaderCount() + position, itemCount)
        }
        // This runs even when the item was not found, so the header count text is always
        // repainted.
        notifyItemChanged(0, "comment_num")
    }

    /**
     * Setting the header count must come before the notify, so that position 0 exists as the
     * header row. The notify carries no payload, so it triggers a full bindHeader.
     */
    fun setCommentDetail(commentDetail: CommentListItem) {
        this.commentDetail = commentDetail
        setHeaderCount(1)
        notifyItemChanged(0)
    }

    fun getCommentDetail(): CommentListItem? {
        return commentDetail
    }

    /**
     * Full bind of the root comment row. Click listeners are set again on every bind, and each one
     * captures this bind's data snapshot.
     */
    override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is DetailViewHolder) return
        val data = commentDetail ?: return
        val authorStatus = data.author?.status
        val authorId = data.author?.uid
        val avatar = data.author?.avatar
        val content = data.content

        holder.tvTitle.text = data.author?.nickname()

        holder.tvLikeNum.isSelected = data.is_like == 1

        if (data.count_like > 0) {
            holder.tvLikeNum.text = data.count_like.toString()
        } else {
            holder.tvLikeNum.text = holder.itemView.context.getString(R.string.news_infomation_flow_like)
        }
        // The long-press handler passes the content string, and it is set even when the content is
        // empty and the view is hidden.
        holder.mContent.setOnLongClickListener {
            copyCallback?.invoke(content)
            true
        }
        if (!TextUtils.isEmpty(content)) {
            holder.mContent.visibility = View.VISIBLE
            holder.mContent.setFullString(content)
            // The root comment is always shown expanded, with no expand or collapse trigger.
            holder.mContent.setExpanded(true)
            holder.mContent.setSuffixTrigger(false)
        } else {
            holder.mContent.visibility = View.GONE
        }

        holder.userAvatar.setOnClickListener {
            data.author?.uid?.let {
                PingbackClient.getInstance()
                    .sendMpgView(it, UserPreference.INSTANCE.getUserId(), "cmt")
                PersonalPageActivity.launch(holder.itemView.context, it)
            }
        }
        holder.tvTitle.setOnClickListener {
            data.author?.uid?.let {
                PingbackClient.getInstance()
                    .sendMpgView(it, UserPreference.INSTANCE.getUserId(), "cmt")
                PersonalPageActivity.launch(holder.itemView.context, it)
            }
        }

        holder.userAvatar.setAvatar(avatar)

        holder.userAvatar.setAuthVisible(data.author?.verifyStatus == 1)
        holder.userAvatar.setAuthIcon(data.author?.verifyIcon)

        // Adapter positions 0, 1 and 2 select the first, second and third rank icons. At any other
        // position the image view keeps whatever it showed before.
        if (data.is_hot == 1) {
            holder.mHotTag.visibility = View.VISIBLE
            holder.mHotCircle.visibility = View.VISIBLE
            when (position) {
                0 -> holder.mHotCircle.setImageResource(R.drawable.common_icon_first)
                1 -> holder.mHotCircle.setImageResource(R.drawable.common_icon_second)
                2 -> holder.mHotCircle.setImageResource(R.drawable.common_icon_third)
            }
        } else {
            holder.mHotTag.visibility = View.INVISIBLE
            holder.mHotCircle.visibility = View.INVISIBLE
        }

        //管理没有语音和图片的评论
        holder.mVoiceProgressView.setUrl(data.voice)
        if (!TextUtils.isEmpty(data.voice)) {
            holder.mVoiceProgressView.visibility = View.VISIBLE
            holder.mVoiceProgressView.setMax(data.duration?.toInt() ?: 0)

            // Long-press forwards the comment only when voices is non-null, and clearing the
            // listener otherwise stops a recycled view from keeping a stale handler.
            if (data.voices != null) {
                holder.mVoiceProgressView.setOnLongClickListener {
                    callback?.onCommentLongClick(data)
                    true
                }
            } else {
                holder.mVoiceProgressView.setOnLongClickListener(null)
            }
        } else {
            holder.mVoiceProgressView.visibility = View.GONE
        }

        //绑定图片数据
        if (!AppUtils.isListEmpty(data.imgs)) {
            holder.multiImage.visibility = View.VISIBLE
            if (data.imgs!!.isNotEmpty()) {
                holder.multiImage.setList(data.imgs)
            }
            // The tap handler reads imgs again at tap time. It tags each image with the
            // "flow_comment" origin, collects the non-null URLs, and opens the pager with the
            // tapped view's measured size.
            holder.multiImage.setOnItemClickListener { view, pos, images ->
                val imgs = data.imgs ?: return@setOnItemClickListener
                val imgUrls = ArrayList<String>()
                imgs.forEach {
                    it.origin = "flow_comment"
                    it.img?.let { imgUrl ->
                        imgUrls.add(imgUrl)
                    }
                }

                val size = ImagePagerActivity.ImageSize(
                    view.measuredWidth,
                    view.measuredHeight
                )
                ImagePagerActivity.launchFromFragment(
                    fragment, imgUrls, images,
                    pos, size, ImageExtraData(data, null)
                )
            }
        } else {
            holder.multiImage.visibility = View.GONE
        }

        //绑定通用项 时间
        holder.tvTime.text = data.datetime
        // The follow control is shown only when the author is someone other than the current user.
        if (authorId != UserPreference.INSTANCE.getUserId()) {
            holder.tvFollowStatus.visibility = View.VISIBLE
            when (authorStatus) {
                0 -> {
                    holder.tvFollowStatus.isSelected = false
                    holder.tvFollowStatus.text = holder.itemView.context.resources.getString(R.string.follow_user)
                }
                // On a full bind, followed states hide the button at once, unlike the payload
                // path, which shows the label for 3 seconds first.
                1 -> {
                    holder.tvFollowStatus.visibility = View.GONE
                    holder.tvFollowStatus.isSelected = true
                    holder.tvFollowStatus.text = holder.itemView.context.resources.getString(R.string.followed)
                }
                2 -> {
                    holder.tvFollowStatus.visibility = View.GONE
                    holder.tvFollowStatus.isSelected = true
                    holder.tvFollowStatus.text = holder.itemView.context.resources.getString(R.string.mutual_follow)
                }
                3 -> {
                    holder.tvFollowStatus.visibility = View.GONE
                    holder.tvFollowStatus.isSelected = false
                }
            }
            // The follow click reads the commentDetail field at click time rather than the
            // captured data, so it acts on whichever root comment is current.
            holder.tvFollowStatus.setOnClickListener {
                commentDetail?.apply {
                    (callback?.onFollowClick(this))
                }
            }
        } else {
            holder.tvFollowStatus.visibility = View.GONE
        }

        //绑定通用项 评论点赞
        holder.contentLayout.setOnClickListener {
            callback?.onLikeClick(data.is_like != 0, data, position)
        }

        //绑定评论数目 切换最新和最早
        holder.btnSwitch.setOnThrottledClickListener {
            viewClickCallback?.invoke(it)
        }
        holder.mTvCommentNum.text = "(" + data.count_reply.toString() + ")"
        holder.tvLookNativeInfo.setOnThrottledClickListener {
            callback?.onViewMore()
        }
        holder.itemView.setOnThrottledClickListener {
            callback?.onReplyClick(data, position)
        }
    }

    /**
     * Full bind of a reply row. Like bindHeader, it replaces all listeners on each bind.
     */
    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: CommentListItem,
        position: Int
    ) {
        // Reply rows only bind into a ListViewHolder. Any other holder type is left untouched.
        if (holder !is ListViewHolder || item == null) return
        val avatar = item.author?.avatar

        holder.tvTitle.text = item.author?.nickname()

        holder.tvLikeNum.isSelected = item.is_like == 1

        if (item.count_like > 0) {
            holder.tvLikeNum.text = item.count_like.toString()
        } else {
            holder.tvLikeNum.text = holder.itemView.context.getString(R.string.news_infomation_flow_like)
        }

        //绑定回复内容评论
        bindReplyContent(item, holder)
        holder.userAvatar.setOnClickListener {
            item.author?.uid?.let {
                PingbackClient.getInstance()
                    .sendMpgView(it, UserPreference.INSTANCE.getUserId(), "cmt")
                PersonalPageActivity.launch(holder.itemView.context, it)
            }
        }
        holder.tvTitle.setOnClickListener {
            item.author?.uid?.let {
                PingbackClient.getInstance()
                    .sendMpgView(it, UserPreference.INSTANCE.getUserId(), "cmt")
                PersonalPageActivity.launch(holder.itemView.context, it)
            }
        }

        holder.userAvatar.setAvatar(avatar)

        holder.userAvatar.setAuthVisible(item.author?.verifyStatus == 1)
        holder.userAvatar.setAuthIcon(item.author?.verifyIcon)

        //管理没有语音和图片的评论
        holder.mVoiceProgressView.setUrl(item.voice)
        if (!TextUtils.isEmpty(item.voice)) {
            holder.mVoiceProgressView.visibility = View.VISIBLE
            holder.mVoiceProgressView.setMax(item.duration?.toInt() ?: 0)

            if (item.voices != null) {
                holder.mVoiceProgressView.setOnLongClickListener {
                    callback?.onCommentLongClick(item)
                    true
                }
            } else {
                holder.mVoiceProgressView.setOnLongClickListener(null)
            }
        } else {
            holder.mVoiceProgressView.visibility = View.GONE
        }

        //绑定图片数据
        if (!AppUtils.isListEmpty(item.imgs)) {
            holder.multiImage.visibility = View.VISIBLE
            holder.multiImage.setList(item.imgs)
            // Same image pager launch as the header, but with the "flow_replycomment" origin, and
            // with imgs read through the item captured at bind time.
            holder.multiImage.setOnItemClickListener { view, pos, images ->
                val imgUrls = ArrayList<String>()
                item.imgs!!.forEach {
                    it.origin = "flow_replycomment"
                    it.img?.let { imgUrl ->
                        imgUrls.add(imgUrl)
                    }
                }
                val size = ImagePagerActivity.ImageSize(
                    view.measuredWidth,
                    view.measuredHeight
                )
                ImagePagerActivity.launchFromFragment(
                    fragment, imgUrls, images, pos,
                    size, ImageExtraData(item, null)
                )
            }
        } else {
            holder.multiImage.visibility = View.GONE
        }

        //绑定通用项 时间
        holder.tvTime.text = item.datetime

        //绑定通用项 回复评论点
        holder.itemView.setOnClickListener {
            callback?.onCommentContentClick(item)
        }

        //绑定通用项 点赞评论
        holder.contentLayout.setOnClickListener {
            callback?.onLikeClick(item.is_like != 0, item, position)
        }
    }

    /**
     * Builds the reply text. A prefix naming to_user is added only when that user has a nickname,
     * reply_comment_id is set, and comment_parent_id is empty or differs from reply_comment_id.
     * Otherwise the content is shown unchanged.
     */
    private fun bindReplyContent(
        comment: CommentListItem,
        holder: ListViewHolder
    ) {
        val replyStr =
            if (!TextUtils.isEmpty(comment.to_user?.nickname()) && !TextUtils.isEmpty(comment.reply_comment_id) &&
                (TextUtils.isEmpty(comment.comment_parent_id) || TextUtils.isEmpty(comment.reply_comment_id) || comment.reply_comment_id != comment.comment_parent_id)
            ) {
                String.format(
                    holder.mContent.context
                        .getString(R.string.reply_author),
                    comment.to_user?.nickname()
                )
            } else {
                ""
            }

        val builder =
            if (replyStr.isNotEmpty()) {
                SpannableStringBuilder(replyStr + comment.content)
            } else {
                SpannableStringBuilder(comment.content)
            }
        // The clickable author span starts at the first "@" in the prefix and ends at the end of
        // the prefix. For example, an "@" at index 3 in a 10-character prefix gives a span of
        // 3..10. If there is no "@" (or it sits at index 0), the span starts at 0. When the prefix
        // is empty, the span is the empty range 0..0.
        val indexOfFirstColon = replyStr.indexOf("@")
        replyStr?.apply {
            builder.setSpan(
                AuthorClickableSpan(
                    holder.mContent.context,
                    comment.to_user,
                    R.color.common_color_2b7dd9
                ),
                if (indexOfFirstColon > 0) indexOfFirstColon else 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!TextUtils.isEmpty(builder)) {
            holder.mContent.visibility = View.VISIBLE
            holder.mContent.setFullString(builder)
            // The tap counts as a content click only when no text selection exists (both selection
            // ends are -1), so finishing a text selection is not reported as a tap.
            holder.mContent.setOnClickListener {
                if (holder.mContent.selectionStart == -1) {
                    if (holder.mContent.selectionEnd == -1) {
                        callback?.onCommentContentClick(comment)
                    }
                }
            }
        } else {
            holder.mContent.visibility = View.GONE
        }
    }

    /**
     * Inserts a new reply at the top of the list and returns its index in items. A reply that is
     * already present returns its existing index, with no count change and no notify.
     */
    fun addReply(item: CommentListItem): Int {
        if (items == null) {
            items = ArrayList()
        }
        val position = items?.indexOf(item) ?: -1
        if (position >= 0) {
            return position
        }

        (items as? ArrayList<CommentListItem>)?.apply {
            add(0, item)
        }

        commentDetail?.run {
            count_reply += 1
        }

        // Adapter position 1 is the row just below the one-row header. The last row is also
        // refreshed because the total item count has grown.
        notifyItemInserted(1)
        notifyItemChanged(0, "comment_num")
        notifyItemChanged(itemCount - 1)
        return 0
    }

    /**
     * Events the outer screen handles. Every method can receive null and must cope with it.
     */
    interface Callback2 {
        fun onViewMore()
        fun onReplyClick(comment: CommentListItem?, position: Int)
        fun onLikeClick(isLike: Boolean, comment: CommentListItem?, position: Int)
        fun onCommentContentClick(comment: CommentListItem?)
        fun onCommentLongClick(comment: CommentListItem?)
        fun onFollowClick(comment: CommentListItem?)
    }

    /**
     * While this is null, all click, like, follow and long-press events are dropped.
     */
    private var callback: Callback2? = null

    fun setCallback(callback1: Callback2) {
        callback = callback1
    }

    /**
     * View type 0 inflates the detail layout, and every other type inflates the list layout. Views
     * are inflated with no parent, so RecyclerView layout params are set afterward: width -1
     * (MATCH_PARENT) and height -2 (WRAP_CONTENT).
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root: View
        val viewHolder: RecyclerView.ViewHolder
        if (viewType != 0) {
            root = View.inflate(parent.context, R.layout.item_comment_list, null)
            viewHolder = ListViewHolder.from(root)
        } else {
            root = View.inflate(
                parent.context,
                R.layout.item_comment_detail, null
            )
            viewHolder = DetailViewHolder.from(root)
        }
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, root, -1, -2)
        return viewHolder
    }

    /**
     * Holds the header row's views, looked up once when the holder is created.
     */
    class DetailViewHolder private constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val userAvatar: UserAvatar = view.findViewById(R.id.user_avatar)
        val mTvCommentNum = view.findViewById<TextView>(R.id.tv_comment_num)
        val tvTitle: TextView = view.findViewById(R.id.tv_comment_title)
        val contentLayout = view.findViewById<LinearLayout>(R.id.contentLayout)
        val tvLikeNum: TextView = view.findViewById(R.id.tv_comment_praise_num)
        val mContent = view.findViewById<CollapsibleTextView>(R.id.content)
        val mVoiceProgressView = view.findViewById<VoiceProgressView>(R.id.voiceProgress)
        val multiImage: MultiImageView = view.findViewById(R.id.multi_image)
        val tvTime: TextView = view.findViewById(R.id.tv_comment_time)
        val btnSwitch = view.findViewById<TextView>(R.id.btn_switch)
        val tvFollowStatus = view.findViewById<TextView>(R.id.tv_follow_status)
        val tvLookNativeInfo = view.findViewById<TextView>(R.id.tv_look_native_info)
        val mHotCircle = view.findViewById<ImageView>(R.id.hotCircle)
        val mHotTag = view.findViewById<FrameLayout>(R.id.hotTag)

        companion object {

            // Reuses a holder already stored in the view's tag. Otherwise it creates one and
            // stores it in the tag, so each view ends up with one holder.
            fun from(convertView: View): DetailViewHolder {
                var holder = convertView.tag as? DetailViewHolder
                if (holder == null) {
                    holder = DetailViewHolder(convertView)

                    convertView.tag = holder
                }
                return holder
            }
        }
    }

    /**
     * Holds a reply row's views. It has no follow, sort or hot-rank controls.
     */
    class ListViewHolder private constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val userAvatar: UserAvatar = view.findViewById(R.id.user_avatar)
        val tvReplyNum: TextView = view.findViewById(R.id.tv_reply_num)
        val tvTitle: TextView = view.findViewById(R.id.tv_comment_title)
        val contentLayout = view.findViewById<LinearLayout>(R.id.contentLayout)
        val tvLikeNum: TextView = view.findViewById(R.id.tv_comment_praise_num)
        val mContent = view.findViewById<CollapsibleTextView>(R.id.content)
        val mVoiceProgressView = view.findViewById<VoiceProgressView>(R.id.voiceProgress)
        val multiImage: MultiImageView = view.findViewById(R.id.multi_image)
        val tvTime: TextView = view.findViewById(R.id.tv_comment_time)

        companion object {

            // Same tag-based reuse as DetailViewHolder.from.
            fun from(convertView: View): ListViewHolder {
                var holder = convertView.tag as? ListViewHolder
                if (holder == null) {
                    holder = ListViewHolder(convertView)
                    convertView.tag = holder
                }
                return holder
            }
        }
    }

    companion object {

        val TAG: String = CommentDetailAdapter::class.java.simpleName
    }
}
