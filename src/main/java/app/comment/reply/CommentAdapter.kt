/*
 * Shows the replies under one parent comment as a RecyclerView list, where each row is a single
 * SpannableTextView whose text is built from spans. A caller constructs the adapter with an
 * Activity or a Fragment, registers a listener, then calls setComment, which takes the parent's
 * children as the rows. For each row, onBindViewHolder joins into one SpannableStringBuilder the
 * author name, an optional reply target, at most one image marker, at most one video marker, a
 * voice marker and the content. The nested span classes handle taps on these markers: image taps
 * open ImagePagerActivity through whichever host was given, and voice taps go to the listener.
 */
package app.comment.reply

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import h.a.b.g.widget.AuthorClickableSpan
import h.a.b.g.widget.CenteredImageSpan
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.SpannableTextView
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.repository.def.infostream.CommentListItem
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import kotlin.jvm.internal.Ref

class CommentAdapter : RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Click span over the image marker of one reply; a tap opens the reply's images in
     * ImagePagerActivity starting at index 0.
     */
    class ImageClickSpan(
        private val videoCount: Ref.IntRef,
        builder: SpannableStringBuilder,
        private val imageCount: Ref.IntRef,
        private val item: CommentListItem,
        private val adapter: CommentAdapter,
        private val holder: CommentViewHolder,
        private val listItem: CommentListItem,
        position: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View?) {
            // Every attachment of the reply gets its origin set, whatever its type, but only JPG,
            // GIF, PNG and JPEG entries with a non-null filePath go into datas, while the full
            // list is still passed alongside. The type check ignores case, and a null fileType
            // never matches. For example, imgs of [a.jpg, b.mp4] give datas holding only a's path,
            // while list keeps both entries.
            val list = item.imgs
            val datas = arrayListOf<String>()
            list?.forEach {
                it.origin = "flow_replycomment"
                if (it.fileType?.toUpperCase().equals("JPG") ||
                    it.fileType?.toUpperCase().equals("GIF") ||
                    it.fileType?.toUpperCase().equals("PNG") ||
                    it.fileType?.toUpperCase().equals("JPEG")
                ) {
                    it.filePath?.let { it1 -> datas.add(it1) }
                }
            }

            // Uses the measured size of the tapped text view, falling back to 0 by 0 when the
            // widget is null.
            val imageSize = ImagePagerActivity.ImageSize(widget?.measuredWidth ?: 0, widget?.measuredHeight ?: 0)
            // The activity is preferred; a fragment is used only when no activity was given, and
            // with neither host nothing is launched.
            if (adapter.activity != null) {
                ImagePagerActivity.launchForResult(
                    adapter.activity as Activity,
                    datas,
                    list,
                    0,
                    imageSize,
                    ImageExtraData(item, "detail")
                )
            } else if (adapter.fragment != null) {
                ImagePagerActivity.launchFromFragment(
                    adapter.fragment as Fragment,
                    datas,
                    list,
                    0,
                    imageSize,
                    ImageExtraData(item, "detail")
                )
            }
        }

        /**
         * Draws the marker in link blue with no underline; VideoSpan and VoiceSpan apply the same
         * style.
         */
        override fun updateDrawState(ds: TextPaint?) {
            super.updateDrawState(ds)
            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.link_text_blue)
            ds?.isUnderlineText = false
        }

    }

    /**
     * Span over the video marker, giving it the link colour.
     */
    class VideoSpan(
        private val videoCount: Ref.IntRef,
        builder: SpannableStringBuilder,
        private val imageCount: Ref.IntRef,
        private val item: CommentListItem,
        adapter: CommentAdapter,
        private val holder: CommentViewHolder,
        private val listItem: CommentListItem,
        position: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View?) {}

        override fun updateDrawState(ds: TextPaint?) {
            super.updateDrawState(ds)
            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.link_text_blue)
            ds?.isUnderlineText = false
        }
    }

    class VoiceSpan(
        builder: SpannableStringBuilder,
        private val adapter: CommentAdapter,
        private val holder: CommentViewHolder,
        private val item: CommentListItem,
        private val position: Int
    ) : ClickableSpan() {

        /**
         * Reports the parent comment, not the reply this span sits in, together with the reply's
         * row position.
         */
        override fun onClick(widget: View?) {
            adapter.callback?.onVoiceClick(adapter.comment, position)
        }

        override fun updateDrawState(ds: TextPaint?) {
            super.updateDrawState(ds)
            ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.link_text_blue)
            ds?.isUnderlineText = false
        }

    }

    /**
     * Each constructor sets one host and leaves the other null; the private setters keep it that
     * way after construction.
     */
    constructor(activity: Activity) : super() {
        this.activity = activity
    }

    constructor(fragment: Fragment) : super() {
        this.fragment = fragment
    }

    var activity: Activity? = null
        private set
    var fragment: Fragment? = null
        private set
    /**
     * Receives voice and comment clicks and stays null until setOnItemActionListener is called.
     * Every call site uses a safe call, so clicks made before then are ignored.
     */
    private var callback: CommentListAdapter.OnItemActionListener? = null
    private var comment: CommentListItem? = null

    /**
     * The rows are the parent's children; a null parent or a null children list yields zero rows.
     */
    private var children: List<CommentListItem?>? = null
    /**
     * Replaces the parent and redraws every row, since there is no finer change tracking.
     */
    fun setComment(item: CommentListItem?) {
        comment = item
        children = comment?.children
        notifyDataSetChanged()
    }

    fun setOnItemActionListener(callback2: CommentListAdapter.OnItemActionListener) {
        callback = callback2
    }

    override fun getItemCount(): Int {
        return children?.size ?: 0
    }
    /**
     * Inflates with no parent, so the row starts with no layout params. setViewSize is passed -1
     * and -2, the platform's MATCH_PARENT and WRAP_CONTENT values, giving full width and content
     * height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val item = View.inflate(parent.context, R.layout.item_comment_reply_child, null)
        AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, item, -1, -2)
        return CommentViewHolder.from(item)
    }

    @SuppressLint("RecyclerView")
    @TargetApi(21)
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // A null entry in children returns without touching the view.
        val child = children?.get(position) ?: return

        // A missing author nickname becomes an empty name, so the author span has zero length.
        val nickName = if (child.author?.nickname() == null) "" else child.author?.nickname()
        val spNickName = SpannableString(nickName)
        spNickName.setSpan(
            AuthorClickableSpan(
                holder.itemView.context,
                child.author,
                R.color.link_text_blue
            ), 0, spNickName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        var childNickName = ""
        // No @target is shown when the reply has no target nickname, has no reply_comment_id, or
        // replies straight to the parent. For example, a reply_comment_id equal to comment.id
        // leaves childNickName empty.
        if (child.to_user?.nickname() == null || TextUtils.isEmpty(child.reply_comment_id)
            || (!TextUtils.isEmpty(comment?.id) && !TextUtils.isEmpty(child.reply_comment_id) && child.reply_comment_id == comment?.id)
        ) {

        } else {
            childNickName = "@${child.to_user?.nickname()}"
        }
        val spChildNickName = SpannableString(childNickName)
        spChildNickName.setSpan(
            AuthorClickableSpan(
                holder.itemView.context,
                child.to_user,
                R.color.link_text_blue
            ), 0, spChildNickName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val contentFormat = child.contentFormat()
        val spContent = SpannableString(contentFormat)
        // Tapping the content reports the parent comment, the same as tapping the row itself. The
        // content is drawn in the reply content colour instead of link blue.
        spContent.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                callback?.onCommentClick(comment)
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = ContextCompat.getColor(holder.itemView.context, R.color.comment_reply_content_text)
                ds?.isUnderlineText = false
            }
        }, 0, spContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Repeats the test above to pick the prefix shape: either the name plus a full-width
        // colon, or the name, the reply_touser string, the @target and the colon.
        var builder = if (child.to_user?.nickname() == null || TextUtils.isEmpty(child.reply_comment_id)
            || (!TextUtils.isEmpty(comment?.id) && !TextUtils.isEmpty(child.reply_comment_id) && child.reply_comment_id == comment?.id)
        ) {
            SpannableStringBuilder().append(spNickName).append("：")
        } else {
            SpannableStringBuilder().append(spNickName).append(holder.itemView.context.getString(R.string.reply_touser)).append(spChildNickName).append("：")
        }

        // Attachment markers go after the prefix and before the content. The counters are
        // Ref.IntRef so the forEach lambda can update them, and only the first image-type entry
        // and the first AVI or MP4 entry produce a marker. For imgs [JPG, PNG, MP4], the PNG is
        // skipped, and one image marker is followed by one video marker.
        if (!AppUtils.isListEmpty(child.imgs)) {
            val imageCount = Ref.IntRef()
            imageCount.element = 0
            val videoCount = Ref.IntRef()
            videoCount.element = 0
            child.imgs?.forEach {
                when (it.fileType?.toUpperCase()) {
                    "JPG", "GIF", "PNG", "JPEG" -> if (imageCount.element <= 0) {
                        imageCount.element++
                        val drawableImage =
                            ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_picture_placeholder)
                        drawableImage?.setBounds(
                            0,
                            0,
                            drawableImage.intrinsicWidth,
                            drawableImage.intrinsicHeight
                        )
                        // The drawable replaces the character at index 1 of the placeholder text,
                        // while the click span covers the whole text, so a tap anywhere on the
                        // marker opens the image pager.
                        val sp = SpannableString("[.图片]")
                        if (!TextUtils.isEmpty(sp)) {
                            drawableImage?.let { CenteredImageSpan(it) }?.let {
                                sp.setSpan(
                                    it,
                                    1,
                                    2,
                                    1
                                )
                            }
                            sp.setSpan(
                                ImageClickSpan(
                                    videoCount,
                                    builder,
                                    imageCount,
                                    child,
                                    this,
                                    holder,
                                    child,
                                    position
                                ), 0, sp.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            // The builder is appended in place, so the markers follow each other
                            // in the order of imgs.
                            builder.append(sp)
                        }
                    }
                    "AVI", "MP4" -> if (videoCount.element <= 0) {
                        videoCount.element++
                        val drawableVideo =
                            ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_video_placeholder)
                        drawableVideo?.setBounds(
                            0,
                            0,
                            drawableVideo.intrinsicWidth,
                            drawableVideo.intrinsicHeight
                        )
                        // Uses the same layout as the image marker, with the video drawable and
                        // VideoSpan.
                        val sp = SpannableString("[.视频]")
                        if (!TextUtils.isEmpty(sp)) {
                            drawableVideo?.let { CenteredImageSpan(it) }?.let {
                                sp.setSpan(
                                    it,
                                    1,
                                    2,
                                    1
                                )
                            }
                            sp.setSpan(
                                VideoSpan(
                                    videoCount,
                                    builder,
                                    imageCount,
                                    child,
                                    this,
                                    holder,
                                    child,
                                    position
                                ), 0, sp.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            builder.append(sp)
                        }
                    }
                }
            }
        }
        // Only a null check is made, so a non-null voices value of any size adds one voice marker
        // after any image and video markers.
        if (child.voices != null) {
            val drawable =
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_comment_audio)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val sp = SpannableString("[.语音]")
            if (!TextUtils.isEmpty(sp)) {
                drawable?.let { CenteredImageSpan(it) }?.let {
                    sp.setSpan(
                        it,
                        1,
                        2,
                        1
                    )
                }
                sp.setSpan(
                    VoiceSpan(builder, this, holder, child, position),
                    0,
                    sp.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(sp)
            }
        }
        // The content comes last, so its click span sits at the end of the text.
        builder.append(spContent)
        // Taps outside any span also report the parent comment, through the throttled listener
        // from setOnThrottledClickListener.
        holder.itemView?.setOnThrottledClickListener {
            callback?.onCommentClick(comment)
        }
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it, none of
        // the spans would react.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance())
        holder.textView?.text = builder
    }

    class CommentViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The one text view that carries the whole built row.
         */
        val textView = itemView.findViewById<SpannableTextView>(R.id.tv_content)

        companion object {
            // Returns the holder stored in the view's tag if there is one; otherwise it creates a
            // holder and stores it there, so one view never gets two holders.
            fun from(convertView: View): CommentViewHolder {
                val tag = convertView.tag
                val holder = if (tag is CommentViewHolder) tag
                else {
                    val item = CommentViewHolder(convertView)
                    convertView.tag = item
                    item
                }
                return holder
            }
        }
    }

}
