/*
 * Renders the comments of one info-stream post as rich-text rows in a RecyclerView. setStreamItem
 * stores the post and its comment list, then refreshes every row. For each comment,
 * onBindViewHolder builds one SpannableStringBuilder in this order: the author, an optional reply
 * target, a colon, at most one picture marker, at most one video marker, an optional voice marker,
 * and finally the comment text. Taps on these spans or on the row go to the InfoStreamListener
 * given to setListener, or open ImagePagerActivity. Until a listener is set, listener callbacks
 * are skipped through the safe calls.
 */
package app.feed.square

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.feed.square.InfoStreamAdapter.InfoStreamListener
import h.a.b.g.widget.AuthorClickableSpan
import h.a.b.g.widget.CenteredImageSpan
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.SpannableTextView
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import java.util.Locale

/**
 * The fragment is kept so the image viewer can still be launched when activity is null.
 */
class CommentAdapter(fragment: Fragment) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * When this is non-null, the image pager is launched for a result from this activity;
     * otherwise it is launched from fragment.
     */
    var activity: Activity? = null
    val fragment: Fragment = fragment

    /**
     * This is the post whose comments are shown. Its postId decides whether a reply target is
     * printed, and it is passed back in every listener callback.
     */
    private var streamItem: InfoStreamListItem? = null
    /**
     * This always holds the comment list of streamItem as of the last setStreamItem call. When it
     * is null, the adapter shows zero rows.
     */
    private var comments: List<CommentListItem>? = null

    private var listener: InfoStreamListener? = null

    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        // The view is inflated with no parent, so the next call gives it RecyclerView.LayoutParams
        // with match-parent width and wrap-content height.
        val itemView = View.inflate(parent.context, R.layout.item_comment_popup, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, itemView, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // A freshly inflated view has no tag, so obtain creates a holder here and stores it in the
        // tag.
        return CommentViewHolder.obtain(itemView)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // If the list or the entry is null, nothing is bound for this position.
        val item = comments?.get(position)
        if (item != null) {
            // A missing nickname becomes an empty string, so the author span then covers zero
            // characters.
            val authorName = SpannableString(if (item.author?.nickname() == null) "" else item.author?.nickname())
            authorName.setSpan(AuthorClickableSpan(holder.itemView.context, item.author, com.priredor.kkadvertise.R.color.gray_444446), 0, authorName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // This is true only when the comment replies to the post itself. For example, postId
            // "p1" and reply_comment_id "p1" give true, so no "@name" is shown.
            val isToUserCommentBool = !TextUtils.isEmpty(streamItem?.postId) && (!TextUtils.isEmpty(item.reply_comment_id))
                    && (item.reply_comment_id == streamItem?.postId)
            // The "@nickname" prefix needs three things: a target nickname, a non-empty
            // reply_comment_id, and a reply that is not to the post. For example, reply_comment_id
            // "c7" with postId "p1" and nickname "Ann" gives "@Ann".
            val toOtherStr = if ((item.to_user?.nickname() != null) && (!TextUtils.isEmpty(item.reply_comment_id))
                && (!isToUserCommentBool)) "@" + item.to_user?.nickname() else ""
            val toOtherName = SpannableString(toOtherStr)
            toOtherName.setSpan(AuthorClickableSpan(holder.itemView.context,
                    item.to_user, com.priredor.kkadvertise.R.color.gray_444446), 0, toOtherName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            val content = SpannableString(item.contentFormat())
            // The span covers the whole comment text. Tapping the text reports
            // onLikeClick(streamItem, false) to the listener.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    listener?.onLikeClick(streamItem, false)
                }

                override fun updateDrawState(ds: TextPaint?) {
                    super.updateDrawState(ds)
                    // This replaces the default link look with gray and removes the underline.
                    ds?.color = ContextCompat.getColor(holder.itemView.context, com.priredor.kkadvertise.R.color.gray_ff82828a)
                    ds?.isUnderlineText = false
                }
            }
            content.setSpan(clickableSpan, 0, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // This uses the same condition as the reply prefix. A reply reads author + the reback
            // string + "@name" + a full-width colon. Any other comment reads author + colon.
            val result = if ((item.to_user?.nickname() != null) && (!TextUtils.isEmpty(item.reply_comment_id))
                && (!isToUserCommentBool)) {
                SpannableStringBuilder()
                        .append(authorName)
                        .append(holder.itemView.context.getString(R.string.txt_reback))
                        .append(toOtherName)
                        .append("：")
            } else {
                SpannableStringBuilder()
                        .append(authorName)
                        .append("：")
            }
            val imgs = item.imgs
            // 添加.图片
            if (!AppUtils.isListEmpty(imgs)) {
                // These flags limit each row to one picture marker and one video marker. For
                // example, three JPGs and one MP4 give one picture marker and then one video
                // marker, in the order their first items appear.
                var isPictureClickSet = false
                var isVideoClickSet = false
                // The type is upper-cased before matching, so "jpg" and "Jpg" also count as
                // pictures.
                imgs?.forEach { imageItem ->
                    when (imageItem.type?.uppercase(Locale.getDefault())) {
                        "JPG",
                        "PNG",
                        "JPEG",
                        "GIF" -> {
                            if (!isPictureClickSet) {
                                isPictureClickSet = true

                                val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_picture_placeholder)
                                // Without explicit bounds, the drawable would be drawn at zero
                                // size inside the image span.
                                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                                val picture = SpannableString("[.图片]")
                                if (!TextUtils.isEmpty(picture)) {
                                    if (drawable != null) {
                                        val placeSpan = CenteredImageSpan(drawable)
                                        // The image span covers only index 1, which is the dot.
                                        // The drawable draws in its place between the brackets.
                                        picture.setSpan(placeSpan, 1,
                                            2, 1)
                                    }
                                    val pictureSpan = object : ClickableSpan() {
                                        override fun onClick(widget: View?) {
                                            // A tap collects URLs from every picture-type
                                            // attachment, not only the first one. The origin field
                                            // is set to "flow_comment" on every attachment,
                                            // including non-picture ones, because that assignment
                                            // comes before the type check.
                                            val list = imgs
                                            val urls = java.util.ArrayList<String>()
                                            list?.forEach {
                                                it.origin = "flow_comment"
                                                val type = it.type?.uppercase(Locale.getDefault())
                                                if (type.equals("JPG") ||
                                                    type.equals("GIF") ||
                                                    type.equals("PNG") ||
                                                    type.equals("JPEG")) {
                                                    it.img?.let { img ->
                                                        urls.add(img)
                                                    }
                                                }
                                            }
                                            // The size comes from the tapped text view's measured
                                            // size. It falls back to 0 by 0 when widget is null.
                                            val imageSize = ImagePagerActivity.ImageSize(widget?.measuredWidth ?: 0, widget?.measuredHeight ?: 0)
                                            val activity = activity
                                            if (activity != null) {
                                                // The viewer opens at index 0. It receives both the
                                                // URL list and the full attachment list, together
                                                // with the comment.
                                                ImagePagerActivity.launchForResult(activity, urls, list, 0,
                                                    imageSize, ImageExtraData(item, "square"))
                                            } else {
                                                ImagePagerActivity.launchFromFragment(fragment, urls, list, 0, imageSize, ImageExtraData(item, "square"))
                                            }
                                        }

                                        override fun updateDrawState(ds: TextPaint?) {
                                            super.updateDrawState(ds)
                                            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.gray_ff82828a)
                                            ds?.isUnderlineText = false
                                        }
                                    }
                                    picture.setSpan(pictureSpan, 0, picture.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    result.append(picture)
                                }
                            }
                        }
                        "MP4",
                        "AVI" -> {
                            if (!isVideoClickSet) {
                                isVideoClickSet = true

                                // The video marker is built the same way as the picture marker,
                                // using the video placeholder drawable.
                                val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_video_placeholder)
                                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                                val videoStr = SpannableString("[.视频]")
                                if (!TextUtils.isEmpty(videoStr)) {
                                    if (drawable != null) {
                                        val placeSpan = CenteredImageSpan(drawable)
                                        videoStr.setSpan(placeSpan, 1,
                                            2, 1)
                                    }
                                    val pictureSpan = object : ClickableSpan() {
                                        override fun onClick(widget: View?) {
                                        }

                                        override fun updateDrawState(ds: TextPaint?) {
                                            super.updateDrawState(ds)
                                            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.gray_ff82828a)
                                            ds?.isUnderlineText = false
                                        }
                                    }
                                    videoStr.setSpan(pictureSpan, 0, videoStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    result.append(videoStr)
                                }
                            }
                        }
                    }
                }
            }
            // The voice marker depends only on voices being non-null, so an empty voices value
            // still adds it.
            if (item.voices != null) {
                val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_comment_audio)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val voice = SpannableString("[.语音]")
                if (!TextUtils.isEmpty(voice)) {
                    if (drawable != null) {
                        val placeSpan = CenteredImageSpan(drawable)
                        voice.setSpan(placeSpan, 1,
                            2, 1)
                    }
                    val pictureSpan = object : ClickableSpan() {
                        override fun onClick(widget: View?) {
                            // The position is the one captured at bind time, and it is reported
                            // through onItemPositionClick.
                            listener?.onItemPositionClick(streamItem, position)
                        }

                        override fun updateDrawState(ds: TextPaint?) {
                            super.updateDrawState(ds)
                            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.gray_ff82828a)
                            ds?.isUnderlineText = false
                        }
                    }
                    voice.setSpan(pictureSpan, 0, voice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    result.append(voice)
                }
            }
            // The comment text is appended last, so any media markers sit between the colon and
            // the text.
            result.append(content)

            // Tapping the row outside the spans reports onItemClick. The listener is throttled, so
            // rapid repeated taps are not all delivered.
            holder.itemView?.setOnThrottledClickListener {
                listener?.onItemClick(streamItem)
            }

            // ClickableSpans only receive taps when the TextView has a LinkMovementMethod.
            holder.contentView.movementMethod = LinkMovementMethod.getInstance()
            holder.contentView.text = result
        }
    }

    /**
     * This replaces both the post and its list and then redraws every row. Passing null empties
     * the adapter.
     */
    fun setStreamItem(streamItem: InfoStreamListItem?) {
        this.streamItem = streamItem
        comments = this.streamItem?.comment
        notifyDataSetChanged()
    }

    /**
     * The listener is replaced on each call. Before the first call, all span and row callbacks do
     * nothing.
     */
    fun setListener(callback2: InfoStreamListener) {
        this.listener = callback2
    }

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            /**
             * A view whose tag already holds a CommentViewHolder gets that same holder back. Any
             * other view gets a new holder, which is then stored in its tag.
             */
            fun obtain(convertView: View): CommentViewHolder {
                return if (convertView.tag is CommentViewHolder) {
                    convertView.tag as CommentViewHolder
                } else {
                    val holder = CommentViewHolder(convertView)
                    convertView.tag = holder
                    holder
                }
            }
        }

        /**
         * The text view is looked up once per holder, and every bind reuses it.
         */
        val contentView: SpannableTextView = view.findViewById(R.id.tv_content)
    }
}
