/*
 * Turns a paged list of feed posts into RecyclerView rows, drawing each post's author, text, voice
 * clip, image or video grid, first comment and action counts. Full binds go through bindItem into
 * bindViewHolder. Later like, collect and share changes edit the item in the data list and then
 * call notifyItemChanged with the "payload" tag. onBindViewHolder catches that tag and redraws
 * only the like, star and share views. Taps are passed to an OnItemActionListener set through
 * setListener, and long presses on post text go to longPressCallback. Several handlers open
 * image-pager or video-detail screens directly.
 */
package app.comment.reply

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import h.a.b.i.callbacks.ParamAction
import h.a.b.i.ui.pingback.PingbackClient
import app.common.AppUtils
import app.crop.PagingAdapter
import app.databinding.NewsImageItemBinding
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.custom.PingBackRelativeLayout
import im.priredor.topnews.activities.custom.UserAvatar
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.voice.VoiceProgressView

/**
 * Adapter positions are data indexes shifted by the header count from PagingAdapter, so every data
 * lookup subtracts headerCount and every notify call adds it back.
 */
class PersonalPageAdapter(val mActivity: Activity) : PagingAdapter<RecyclerView.ViewHolder, InfoStreamListItem>() {
    /**
     * This is a getter, so each read asks PagingAdapter for the current header count and never
     * keeps an old value.
     */
    private val headerCount: Int
        get() = getHeaderViewCount()

    /**
     * Called with the post's text when the text view is long-pressed.
     */
    var longPressCallback: ParamAction<String>? = null
    /**
     * Stays null until setListener is called. The reply-area and comment-text handlers dereference
     * it with !!, so it must be set before users can tap those.
     */
    private var listener: OnItemActionListener? = null

    /**
     * Looks up the row by equality, removes it from the backing list and tells the RecyclerView
     * which adapter row went away.
     */
    fun removeItem(infoStreamListItem: InfoStreamListItem) {
        // indexOf gives -1 when the item is missing, and takeIf turns that into null. An unknown
        // item therefore causes no removal and no notification. With duplicates, only the first
        // equal entry is found.
        val position = data?.indexOf(infoStreamListItem)?.takeIf { it >= 0 }
        if (position != null) {
            (data as? ArrayList<InfoStreamListItem>)?.remove(infoStreamListItem)
            // Example: with one header and the item at data index 2, adapter row 3 is reported
            // removed.
            notifyItemRemoved(headerCount + position)
            // Rows from the removed position onward move up by one, so they are rebound to refresh
            // position-dependent views such as the top divider and grid autoplay.
            notifyItemRangeChanged(position + headerCount, itemCount)
        }
    }

    /**
     * Handles partial rebinds. With no payload, the row gets the full bind from the superclass.
     * With a payload, only the counters that update methods can change are refreshed.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            // When data is null, payload updates are dropped silently.
            data?.let {
                val viewHolder: InfoStreamViewHolder = holder as InfoStreamViewHolder
                // Only the first payload is read. The update methods queue the same "payload" tag,
                // so reading one is enough even when RecyclerView merges several.
                val tag = payloads[0] as String
                // Converts the adapter position back to a data index. Example: position 4 with one
                // header reads data[3].
                val item = it[position - headerCount]
                // Any other tag leaves the row as it is. This block mirrors the like, star and
                // share code at the end of bindViewHolder, so both places must change together.
                if (tag == "payload") {
                    viewHolder.likeText.isSelected = item.isLike == 1
                    if (item.getCountLike() > 0) {
                        viewHolder.likeText.text = item.getCountLike().toString()
                    } else {
                        viewHolder.likeText.text =
                            viewHolder.itemView.context.getString(R.string.cmd_like)
                    }
                    viewHolder.starImage.isSelected = item.collectStatus == 1
                    if (item.countShare > 0) {
                        viewHolder.shareCountText.text = item.countShare.toString()
                    } else {
                        viewHolder.shareCountText.text =
                            holder.itemView.context.getString(R.string.plugin_share)
                    }
                }
            }
        }


    }

    override fun createItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // The row is looked up by id in InfoStreamViewHolder, so a plain inflate is enough; the
        // data-binding mapper does not know this row layout.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_page_post, parent, false)
        // -1 and -2 are the values of the platform MATCH_PARENT and WRAP_CONTENT constants, so the
        // row is given full width and content height.
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, root, -1, -2)
        // from() caches the holder in the view's tag. A freshly inflated view has no tag, so a new
        // holder is created here.
        return InfoStreamViewHolder.from(root)
    }

    /**
     * PagingAdapter's hook for a full bind of one data item.
     */
    override fun bindItem(viewHolder: RecyclerView.ViewHolder?, item: InfoStreamListItem?, position: Int) {
        return bindInfoStreamItem(viewHolder, item, position)
    }

    /**
     * Skips the bind when either argument is null. Otherwise it assumes the holder came from
     * createItemViewHolder and casts it.
     */
    fun bindInfoStreamItem(viewHolder: RecyclerView.ViewHolder?, item: InfoStreamListItem?, position: Int) {
        if (viewHolder != null && item != null) {
            return bindViewHolder(item, position, viewHolder as InfoStreamViewHolder)
        }
    }

    /**
     * Sets up show-tracking only when the row root is a PingBackRelativeLayout. The view is given
     * a pingback name and a parameter map with the post id and a fixed refer value.
     */
    private fun reportItemShow(itemId: String, holder: InfoStreamViewHolder) {
        val itemView = holder.itemView
        if (itemView is PingBackRelativeLayout) {
            // The map is attached to the same view right after this, so both are replaced on every
            // bind of a recycled row.
            itemView.setPingback("fl_item_show.gif")
            val map = hashMapOf<String, String>()
            map["itemid"] = itemId
            map["refer"] = "mpg"
            (holder.itemView as PingBackRelativeLayout).setMap(map)
        }
    }

    /**
     * 绑定数据
     *
     * @param position          索引
     * @param holder            holder
     */
    private fun bindViewHolder(
        item: InfoStreamListItem,
        position: Int,
        holder: InfoStreamViewHolder
    ) {
        // The header strip is shown only for posts whose topped flag is 1.
        holder.headerLayout.visibility = if (item.topped == 1) View.VISIBLE else View.GONE
        // The divider above the row is hidden only for the item bound at position 0.
        if (position == 0) {
            holder.topLine.visibility = View.GONE
        } else {
            holder.topLine.visibility = View.VISIBLE
        }
        // Show-tracking is skipped for posts with a null or empty id. In that case a recycled row
        // keeps whatever map it was last given.
        if (item.postId != null && item.postId!!.isNotEmpty()) {
            reportItemShow(item.postId!!, holder)
        }

        // Falls back to an empty avatar URL when there is no author, so setAvatar is always called
        // and replaces a recycled row's old image.
        val pendant = if (item.author != null) item.author?.avatar else ""

        holder.starImage.isSelected = item.collectStatus == 1
        val content = item.content
        val voice = item.voice
        val images: List<ImageItem>? = item.imgs
        holder.nameText.text = item.author?.nickname() ?: ""
        holder.avatar.setAvatar(pendant)
        holder.avatar.setPendant(item.author?.pendantUrl)
        holder.avatar.setAuthIcon(item.author?.verifyIcon)
        // The verified badge appears only when an author exists and has verifyStatus 1.
        holder.avatar.setAuthVisible(item.author != null && item.author!!.verifyStatus == 1)
        val uid: String? = UserPreference.INSTANCE.getUserId()

        // When the logged-in user's id matches the author uid, the row shows the read count and
        // hides the collect star. Other users' posts get the opposite.
        if (uid == item.author?.uid) {
            val readCount = item.countRead
            holder.readLayout.visibility = View.VISIBLE
            holder.readCountText.text = readCount.toString()
            holder.starImage.visibility = View.GONE
        } else {
            holder.readLayout.visibility = View.GONE
            holder.starImage.visibility = View.VISIBLE
        }

        // Installed whatever the content, so an empty post still answers long presses with its
        // (empty) text.
        holder.contentView.setOnLongClickListener {
            longPressCallback?.invoke(content)
            true
        }

        // The text view is hidden for null or empty text. Its click listener is set only when text
        // exists.
        if (!TextUtils.isEmpty(content)) {
            holder.contentView.visibility = View.VISIBLE
            holder.contentView.setFullString(content)
            holder.contentView.setOnClickListener {
                listener?.onItemClick(item)
            }
        } else {
            holder.contentView.visibility = View.GONE
        }
        // A missing duration becomes 0, which sets the voice bar's maximum to 0.
        val duration = item.duration?.toInt() ?: 0
        // URL and max are set before the visibility check, so a recycled voice view is reset even
        // when this post has no voice.
        holder.voiceView.setUrl(voice)
        holder.voiceView.max = duration

        if (!TextUtils.isEmpty(voice)) {

            holder.voiceView.visibility = View.VISIBLE
            holder.voiceView.setOnClickListener {
                holder.voiceView.register()
                PingbackClient.getInstance().sendViewInbox(item.postId, "mpg", "voice")
            }
            // The long-press menu is offered only when the item has a voices list. Otherwise the
            // handler is cleared, so a recycled row cannot fire for the previous post.
            if (item.voices != null) {

                holder.voiceView.setOnLongClickListener {
                    listener?.onVoiceLongClick(item)
                    return@setOnLongClickListener true
                }
            } else {
                holder.voiceView.setOnLongClickListener(null)
            }


        } else {
            holder.voiceView.visibility = View.GONE
        }


        run {
            // Treats null or empty image lists alike and hides the grid.
            if (images != null && !AppUtils.isListEmpty(images)) {
                holder.imageGrid.visibility = View.VISIBLE
                // Autoplay is turned on only for the item bound at position 0. Every other row
                // turns it off, so recycled grids do not keep playing.
                if (position == 0) {
                    holder.imageGrid.setAutoPlay(true)
                } else {
                    holder.imageGrid.setAutoPlay(false)
                }
                // Fires a play-effect pingback with the post id and the id of the first media item
                // once playback nears its end.
                holder.imageGrid.setChangeListener(object : VideoPlayerPlay2.ChangeListener {
                    override fun onNearEnd() {
                        PingbackClient.getInstance().sendEffectPlay(item.postId, "mpg", item.imgs?.firstOrNull()?.id)
                    }

                })

                // The list is set before the click handlers, and those handlers index the same
                // images list by the tapped position.
                holder.imageGrid.setList(images)
                // The type is compared exactly against lowercase "mp4". Anything else opens the
                // image pager, and an mp4 opens the video detail screen.
                holder.imageGrid.setOnItemClickListener { v: View, position2: Int, views: List<ImageItem> ->
                    if (!images[position2].type.equals("mp4")) {
                        // Every item gets origin "flow_post" before the pager opens. Items without
                        // an img URL are left out of the URL list.
                        val imgList = ArrayList<String>()
                        for (imageItem in images) {
                            imageItem.origin = "flow_post"
                            imageItem.img?.let { imgList.add(it) }
                        }
                        // The tapped view's measured size is passed along with the shared views to
                        // the image pager.
                        val target = ImagePagerActivity.ImageSize(v.measuredWidth, v.measuredHeight)
                        ImagePagerActivity.launchForResult(
                            mActivity,
                            imgList,
                            views,
                            position2,
                            target,
                            ImageExtraData(item, "mpg")
                        )
                    } else {
                        // Nothing happens on a video tap when the post has no id.
                        item.postId?.let {
                            listener?.onVideoClick(item)
                            // Opens video detail for this post with the POST type name and the
                            // fixed request value used here.
                            VideoPlayDetailActivity.launcher.launch(
                                holder.itemView.context as BaseActivity,
                                it,
                                ReplyItem.Type.POST.toString(),
                                1399,
                            )
                            PingbackClient.getInstance().sendViewInbox(it, "mpg", "video")
                        }
                    }
                }
                    // The long-click handler is attached on every bind, alongside the click handler.
                    holder.imageGrid.setOnItemLongClickListener { v2: View?, position4: Int, views2: List<ImageItem?>? ->
                        if (images[position4].type?.toUpperCase() == "MP4") {
                            // The long-press handler above uppercases the type first, so any case
                            // of "mp4" opens a mute-choice dialog. Other types do nothing on long
                            // press.
                            val muteDialog = MuteDialog()
                            muteDialog.setListener(object : MuteDialog.MuteListener {
                                override fun onMute() {
                                    listener?.onVideoClick(item)
                                    // Same launch as a normal video tap, plus a trailing false
                                    // argument.
                                    VideoPlayDetailActivity.launcher.launch(
                                        holder.itemView.context as BaseActivity,
                                        item.postId!!,
                                        ReplyItem.Type.POST.toString(),
                                        1399,
                                        false
                                        )
                                    PingbackClient.getInstance().sendViewInbox(item.postId, "mpg", "video")
                                }
                            })
                            // Shown through the hosting BaseActivity's fragment manager, so the
                            // row's context must be a BaseActivity.
                            muteDialog.show((holder.itemView.context as BaseActivity).supportFragmentManager, "mutePlay")
                        }
                }
            } else {
                holder.imageGrid.visibility = View.GONE
            }
            // The preview area appears only when the post has at least one comment, and only the
            // first comment is drawn.
            val comment = item.comment
            if (comment != null && !comment.isEmpty()) {
                holder.pendantLayout.visibility = View.VISIBLE
                // Every view and handler below reads this first comment.
                val comment0 = comment[0]
                val content2 = comment0.content
                if (!TextUtils.isEmpty(content2)) {
                    holder.commentContent.visibility = View.VISIBLE
                    holder.commentContent.setFullString(content2)
                    holder.commentContent.setExpanded(false)
                    holder.commentContent.setOnClickListener { v: View? ->
                        listener!!.onCommentsClick(item)
                    }
                } else {
                    holder.commentContent.visibility = View.GONE
                }
                // The comment voice bar gets its maximum from the post's duration, with 0 when
                // that is missing.
                val duration2 = if (item.duration != null) item.duration!!.toInt() else 0
                // Like the post voice view, the URL and max are reset before the visibility
                // decision.
                holder.commentVoice.setUrl(comment0.voice)
                holder.commentVoice.max = duration2
                if (!TextUtils.isEmpty(comment0.voice)) {
                    holder.commentVoice.visibility = View.VISIBLE
                    if (comment0.voices != null) {
                        holder.commentVoice.setOnLongClickListener { v: View? ->
                            listener?.onCommentLongClick(comment0)
                            return@setOnLongClickListener true
                        }
                    } else {
                        holder.commentVoice.setOnLongClickListener(null)
                    }
                } else {
                    holder.commentVoice.visibility = View.GONE
                }
                // Example: count_like 3 shows "3" followed by the like suffix string. Zero or less
                // shows "0" with the same suffix.
                if (comment0.count_like > 0) {
                    holder.commentLikeText.text = comment0.count_like.toString() + holder.itemView.context.getString(R.string.cmd_like_count_suffix)
                } else {
                    holder.commentLikeText.text = "0" + holder.itemView.context.getString(R.string.cmd_like_count_suffix)
                }
                // The comment's images may be null. isListEmpty is checked first, and the handler
                // still null-checks imgs2 inside.
                val imgs2 = comment0.imgs
                if (!AppUtils.isListEmpty(imgs2)) {
                    holder.commentImages.visibility = View.VISIBLE
                    holder.commentImages.setList(imgs2)
                    // Mirrors the post grid handler but tags items "flow_comment" and passes the
                    // comment as extra data.
                    holder.commentImages.setOnItemClickListener { v: View, position3: Int, views: List<ImageItem> ->
                        if (!imgs2?.get(position3)?.type.equals("mp4")) {
                            val imgList = ArrayList<String>()
                            if (imgs2 != null) {
                                for (imageItem in imgs2) {
                                    imageItem.origin = "flow_comment"
                                    imageItem.img?.let { imgList.add(it) }
                                }
                            }
                            val target = ImagePagerActivity.ImageSize(v.measuredWidth, v.measuredHeight)
                            ImagePagerActivity.launchForResult(
                                mActivity,
                                imgList,
                                views,
                                position3,
                                target,
                                ImageExtraData(comment0, "mpg")
                            )
                        } else {
                            // A comment video opens the detail screen with the comment's id, the
                            // POST type name and 0, and only when the id is non-null.
                            comment0.id?.let {
                                VideoPlayDetailActivity.launcher.launch(
                                    holder.itemView.context as BaseActivity,
                                    it,
                                    ReplyItem.Type.POST.toString(),
                                    0
                                )
                            }
                        }
                    }
                } else {
                    holder.commentImages.visibility = View.GONE
                }
            } else {
                holder.pendantLayout.visibility = View.GONE
            }
        }
        // A tap on the row outside child views that have their own handlers is reported as an item
        // click.
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
        holder.likeText.isSelected = item.isLike == 1
        if (item.getCountLike() > 0) {
            holder.likeText.text = item.getCountLike().toString()
        } else {
            holder.likeText.text = holder.itemView.context.getString(R.string.cmd_like)
        }
        holder.actionLayout.visibility = View.VISIBLE
        // Uses listener!!, so a reply tap before setListener throws.
        holder.replyLayout.setOnClickListener { listener!!.onReplyClick(item) }
        // Shows the reply count when it is positive. Otherwise it shows the plain comment label.
        if (item.getCountReply() > 0) {
            holder.replyCountText.text = item.getCountReply().toString()
        } else {
            holder.replyCountText.text = holder.itemView.context.getString(R.string.comment)
        }
        holder.starImage.setOnClickListener { v: View? -> listener?.onCollectClick(item) }
        if (item.countShare > 0) {
            holder.shareCountText.text = item.countShare.toString()
        } else {
            holder.shareCountText.text = holder.itemView.context.getString(R.string.plugin_share)
        }
        holder.pendantLayout.setOnClickListener { listener?.onCommentsClick(item) }
        holder.topCommentLayout.setOnClickListener { listener?.onCommentsClick(item) }
        holder.shareLayout.setOnClickListener { listener?.onShareClick(item) }

    }

    /**
     * Replaces any earlier listener. Handlers installed earlier read the field when tapped, so
     * they use the new listener too.
     */
    fun setListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    /**
     * Sets the liked flag and changes the count by one only when the flag actually changes.
     * Example: count 5 and not liked, then updateLike(item, true) gives 6 and liked, and a second
     * call changes nothing.
     */
    fun updateLike(obj: Any, like: Boolean) {
        data?.let {
            val index = it.indexOf(obj)
            // The index checks skip the change when the item is not found by equality.
            if (it.isNotEmpty() && index in 0..it.size - 1) {
                if (like) {
                    if (it[index].isLike != 1) {
                        it[index].isLike = 1
                        it[index].setCountLike(it[index].getCountLike() + 1)
                    }
                } else {
                    // Unliking clears the flag but never lets the count go below zero.
                    if (it[index].isLike != 0) {
                        it[index].isLike = 0
                        if (it[index].getCountLike() > 0) {
                            it[index].setCountLike(it[index].getCountLike() - 1)
                        }
                    }
                }
            }
            // A "payload" notify is sent for any item found, even if nothing changed. It is
            // handled by the partial bind.
            if (index >= 0) notifyItemChanged(index + headerCount, "payload")

        }

    }

    /**
     * Sets or clears the collect flag and saves the given key when collecting, or null when
     * un-collecting, on the first equal item.
     */
    fun updateCollect(item: InfoStreamListItem, collection: Boolean, key: String?) {
        data?.let {
            val index = it.indexOf(item)
            if (it.isNotEmpty() && index >= 0 && index <= it.size - 1) {
                if (collection) {
                    if (it[index].collectStatus != 1) {
                        it[index].collectStatus = 1
                    }
                    // The key is replaced even when the item was already collected.
                    it[index].primaryKey = key
                } else {
                    if (it[index].collectStatus != 0) {
                        it[index].collectStatus = 0
                    }
                    it[index].primaryKey = null
                }
            }
            if (index >= 0) notifyItemChanged(index + headerCount, "payload")
        }
    }

    /**
     * Each call adds one share to the first equal item, with no guard against repeats. Example: 3
     * becomes 4, and the partial rebind then shows "4".
     */
    fun updateShare(obj: Any?) {
        data?.let {
            val index = it.indexOf(obj)

            if (!AppUtils.isListEmpty(it) && index >= 0 && index <= it.size - 1) {

                // This += works on the list item directly, so the partial rebind reads the new
                // value.
                it[index].countShare += 1

            }
            if (index >= 0) notifyItemChanged(index + headerCount, "payload")

        }
    }


    /**
     * Copies like, share and collect state into every list item whose non-null postId matches.
     * Each match is refreshed with a partial rebind.
     */
    fun updateItem(updatedItem: InfoStreamListItem) {
        data?.let {
            it.forEach { item ->
                if (item.postId != null) {
                    if (item.postId == updatedItem.postId) {
                        item.countLike = updatedItem.countLike
                        item.isLike = updatedItem.isLike
                        item.countShare = updatedItem.countShare
                        item.collectStatus = updatedItem.collectStatus
                        // indexOf finds the first equal entry, so the row reported is the first
                        // item equal to the one just changed.
                        notifyItemChanged(it.indexOf(item) + headerCount, "payload")
                    }
                }
            }
        }
    }


    /**
     * All child views are found once at construction and then reused by every bind of this row.
     */
    class InfoStreamViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
        val topLine: View = itemView.findViewById(R.id.top_line)
        val nameText: TextView = itemView.findViewById(R.id.name_text)
        val avatar: UserAvatar = itemView.findViewById(R.id.user_avatar)
        val contentView: CollapsibleTextView = itemView.findViewById(R.id.content_text)

        val voiceView: VoiceProgressView = itemView.findViewById(R.id.voice_view)

        val imageGrid: MultiImageView = itemView.findViewById(R.id.image_grid)

        val pendantLayout: RelativeLayout = itemView.findViewById(R.id.pendant_layout)
        val commentContent: CollapsibleTextView = itemView.findViewById(R.id.comment_content)
        val commentImages: MultiImageView = itemView.findViewById(R.id.comment_images)
        val commentLikeText: TextView = itemView.findViewById(R.id.comment_like_text)
        val commentVoice: VoiceProgressView = itemView.findViewById(R.id.comment_voice)

        val likeText: TextView = itemView.findViewById(R.id.like_text)
        val replyCountText: TextView = itemView.findViewById(R.id.reply_count_text)
        val replyLayout: LinearLayout = itemView.findViewById(R.id.layout_reply)
        val topCommentLayout: FrameLayout = itemView.findViewById(R.id.frame_layout)
        val actionLayout: LinearLayout = itemView.findViewById(R.id.buttons_layout)
        val shareLayout: FrameLayout = itemView.findViewById(R.id.fl_info_share_click)
        val shareCountText: TextView = itemView.findViewById(R.id.text_info_share_num)
        val readLayout: LinearLayout = itemView.findViewById(R.id.ll_read_num)
        val readCountText: TextView = itemView.findViewById(R.id.tv_read_num)
        val starImage: ImageView = itemView.findViewById(R.id.iv_star)
        val headerLayout: LinearLayout = itemView.findViewById(R.id.llSetTop)

        companion object {
            // Returns the holder cached in the view's tag when there is one. Otherwise it builds a
            // new holder and caches it, so one view never gets two holders.
            fun from(convertView: View): RecyclerView.ViewHolder {
                // A tag holding something other than this holder type counts as missing and is
                // overwritten.
                var holderView = convertView.tag as? InfoStreamViewHolder
                if (null == holderView) {
                    holderView = InfoStreamViewHolder(convertView)
                    convertView.tag = holderView
                }
                return holderView
            }
        }
    }

    /**
     * Callbacks for taps inside a row. Each method receives the post (or the previewed comment)
     * whose row was bound most recently to the tapped view.
     */
    interface OnItemActionListener {
        fun onItemClick(item: InfoStreamListItem)

        fun onReplyClick(item: InfoStreamListItem)

        fun onCollectClick(item: InfoStreamListItem)

        fun onShareClick(item: InfoStreamListItem)

        fun onCommentsClick(item: InfoStreamListItem)

        /**
         * Called only for posts that have both a voice URL and a voices list.
         */
        fun onVoiceLongClick(item: InfoStreamListItem)

        /**
         * Receives the first comment of the post, and only when that comment has a voices list.
         */
        fun onCommentLongClick(comment: CommentListItem)

        /**
         * Called before the video detail screen opens, from both a normal tap and the mute dialog
         * path.
         */
        fun onVideoClick(item: InfoStreamListItem)
    }

    /**
     * Holds the class's simple name as a private constant.
     */
    companion object {
        private val TAG2 = PersonalPageAdapter::class.java.simpleName
    }
}
