package app.collect.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.comment.reply.MuteDialog
import app.comment.reply.OkDialog
import app.common.AppUtils
import app.databinding.NewsImageItemBinding
import app.result.findActivity
import app.result.setOnThrottledClickListener
import app.result.showToastResource
import h.a.b.i.callbacks.Action
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.MultiImageView
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class InfoStreamViewHolder(
    val binding: NewsImageItemBinding,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Listeners that read this field, rather than the bound item, act on whatever updateStats last
     * stored, so like, collect and share use fresh counts without rebinding.
     */
    private var currentItem: InfoStreamListItem? = null

    fun getLifecycleOwner(): LifecycleOwner {
        return this.lifecycleOwner
    }


    fun bind(
        item: InfoStreamListItem,
        position: Int,
        actionListener: InfoStreamActionListener?,
        refer: String = "",
        kw: String = ""
    ) {
        currentItem = item
        // Set both ways because rows are recycled; only the first row hides the divider.
        if (position == 0) binding.topLine.visibility = View.GONE
        else binding.topLine.visibility = View.VISIBLE
        val content = item.content
        // Empty strings instead of null make sure a recycled row always overwrites the previous
        // author's images.
        val avatar: String = item.author?.avatar ?: ""
        val pendant: String = item.author?.pendantUrl ?: ""
        val voice = item.voice
        val imgs = item.imgs
        val duration = item.duration
        val durationInt = duration?.toInt() ?: 0

        binding.ivStar.isSelected = item.collectStatus != 0
        binding.ivStar.setOnThrottledClickListener {
            currentItem?.let { item -> actionListener?.onLikeToggled(item) }
        }
        item.author?.let {
            binding.tvInfoTitle.text = it.nickname()
        }
        binding.userAvatar.avatar = avatar
        binding.userAvatar.pendant = pendant
        binding.userAvatar.setAuthVisible(item.author?.verifyStatus == 1)
        binding.userAvatar.setAuthIcon(item.author?.verifyIcon)
        binding.userAvatar.setOnThrottledClickListener {
            val uid = item.author?.uid
            // Nothing happens, not even the pingback, when the author or uid is missing.
            if (!uid.isNullOrEmpty()) {
                PingbackClient.getInstance().sendMpgView(
                    uid,
                    UserPreference.INSTANCE.userId, "flow"
                )
                PersonalPageActivity.launcher.launch(it.context, uid)
            }
        }
        item.adddatetime?.let {
            if (it.isNotEmpty()) {
                binding.tvTime.visibility = View.VISIBLE
                binding.tvTime.text = item.adddatetime
            }
        }
        binding.tvInfoTitle.setOnThrottledClickListener {
            val uid = item.author?.uid
            if (!uid.isNullOrEmpty()) {
                PingbackClient.getInstance().sendMpgView(
                    uid,
                    UserPreference.INSTANCE.userId, "flow"
                )
                PersonalPageActivity.launcher.launch(it.context, uid)
            }
        }

        // Returning true consumes the long press, so the click that opens comments does not also
        // fire.
        binding.tvInfoDesc.setOnLongClickListener {
            findActivity(it)?.run {
                showCopyDialog(this, item.contentFormat())
            }
            true
        }


        //初始内容
        if (!TextUtils.isEmpty(content)) {
            binding.tvInfoDesc.visibility = View.VISIBLE
            // Each bind resets the text to five collapsed lines so a recycled row never keeps
            // another post's expanded state.
            binding.tvInfoDesc.maxLines = 5
            binding.tvInfoDesc.fullString = content
            binding.tvInfoDesc.setExpanded(false)
            binding.tvInfoDesc.setOnClickListener {
                openComments(lifecycleOwner, item, refer, kw)
            }
        } else {
            binding.tvInfoDesc.visibility = View.GONE
        }

        //语音设置
        binding.voiceView.setUrl(voice)
        binding.voiceView.setMax(durationInt)
        if (!TextUtils.isEmpty(voice)) {
            binding.voiceView.visibility = View.VISIBLE
            binding.voiceView.setOnClickListener {
                binding.voiceView.register()
                PingbackClient.getInstance().sendViewInbox(item.postId, "mpg", "voice")
            }
        } else {
            binding.voiceView.visibility = View.GONE
        }

        //图片与视频
        imgs?.run {
            if (!AppUtils.isListEmpty(this)) {
                binding.multiImage.visibility = View.VISIBLE
                if (position == 0) binding.multiImage.setAutoPlay(true)
                binding.multiImage.setList(this)

                binding.multiImage.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    // The list is read from the bound item, not from imagesList. Every entry is
                    // stamped with origin "flow_post" before the pager opens, and entries with no
                    // img add no URL.
                    override fun onItemClick(view2: View, position2: Int, imagesList: MutableList<ImageItem>) {
                        if (imagesList[position2].type != "mp4") {
                            val urls: ArrayList<String> = ArrayList()
                            imgs?.forEach {
                                it.origin = "flow_post"
                                it.img?.let {
                                    urls.add(it)
                                }
                            }
                            // The tapped view's measured size is passed on as the image size for
                            // the pager.
                            val w: Int = view2.measuredWidth
                            val h: Int = view2.measuredHeight

                            ImagePagerActivity.launch(
                                binding.root.context,
                                urls,
                                imagesList,
                                position2,
                                ImagePagerActivity.ImageSize(w, h),
                                ImageExtraData(item, "mpg")
                            )
                        } else {
                            // postId!! throws if a video post has no id.
                            AppUtils.getActivity(view2)?.let {
                                VideoPlayDetailActivity.launcher.launch(
                                    it,
                                    item.postId!!,
                                    ReplyItem.Type.POST.toString(),
                                    1399,
                                    true
                                )
                            }
                            // Sent even when no activity is found and nothing opens.
                            PingbackClient.getInstance().sendViewInbox(item.postId, "flow", "video")
                        }
                    }
                })
                binding.multiImage.setOnItemLongClickListener(object : MultiImageView.OnItemLongClickListener {
                    override fun onItemLongClick(
                        view: View,
                        position: Int,
                        imageItems: MutableList<ImageItem>
                    ) {
                        // Long press on an image does nothing; only a video asks for confirmation
                        // first.
                        val imageItem = imageItems[position]
                        val activity = AppUtils.getActivity(view)
                        if (imageItem.type == "mp4") {
                            val mutePlayDialog = MuteDialog()
                            mutePlayDialog.setListener(object : MuteDialog.MuteListener {
                                override fun onConfirm() {
                                    activity?.let {
                                        // Same launch as a tap, except the last argument is false.
                                        VideoPlayDetailActivity.launcher.launch(
                                            it,
                                            item.postId!!,
                                            ReplyItem.Type.POST.toString(),
                                            1399,
                                            false
                                        )
                                    }
                                    PingbackClient.getInstance()
                                        .sendViewInbox(item.postId, "flow", "video")
                                }
                            })
                            // The dialog is shown only when the view resolves to an activity;
                            // without one, neither the launch nor the pingback can happen.
                            activity?.run {
                                mutePlayDialog.show(supportFragmentManager, "mutePlay")
                            }
                        }
                    }
                })
            } else {
                binding.multiImage.visibility = View.GONE
            }
        }

        binding.llCommentAndPraise.visibility = View.VISIBLE
        binding.textInfoPraiseNum.isSelected = item.isLike == 1
        // Zero or negative counts show the label text instead of a number, e.g. 0 shows the
        // "supposed" string.
        if (item.countLike > 0) {
            binding.textInfoPraiseNum.text = item.countLike.toString()
        } else {
            binding.textInfoPraiseNum.text = binding.root.context.getString(R.string.supposed)
        }
        if (item.countReply > 0) {
            binding.textInfoCommentNum.text = item.countReply.toString()
        } else {
            binding.textInfoCommentNum.text = binding.root.context.getString(R.string.comment_top)
        }
        binding.textInfoShareNum.text =
            if (item.countShare > 0) item.countShare.toString() else binding.root.context.getString(R.string.share)

        binding.root.setOnClickListener {
            openComments(lifecycleOwner, item, refer, kw)
        }

        binding.shareLayout.setOnClickListener {
            currentItem?.let { item -> actionListener?.onCollectToggled(item) }
        }

        binding.bannerLayout.setOnClickListener {
            openDetail(lifecycleOwner, item, refer, kw)
        }

        binding.leftContainer.setOnClickListener {
            openDetail(lifecycleOwner, item, refer, kw)
        }

        binding.flInfoShareClick.setOnThrottledClickListener {
            currentItem?.let { item -> actionListener?.onShareClicked(item) }
        }
    }

    /**
     * Refreshes only the star, like and share state; the comment count, the body and all listeners
     * keep what bind set. Callers must pass the same post, since the other listeners still hold
     * the bound one.
     */
    fun updateStats(item: InfoStreamListItem) {
        currentItem = item
        binding.ivStar.isSelected = item.collectStatus == 1
        binding.textInfoPraiseNum.isSelected = item.isLike == 1
        binding.textInfoShareNum.text =
            if (item.countShare > 0) item.countShare.toString() else binding.root.context.getString(R.string.share)
        if (item.countLike > 0) {
            binding.textInfoPraiseNum.text = item.countLike.toString()
        } else {
            binding.textInfoPraiseNum.text = binding.root.context.getString(R.string.supposed)
        }
    }

    /**
     * Opens the detail screen with mode 2, while openDetail passes 1. The pingback here is sent
     * even when postId is null and nothing opens.
     */
    private fun openComments(lifecycleOwner: LifecycleOwner, item: InfoStreamListItem, refer: String, kw: String) {
        item.postId?.let {
            // Fragment and FragmentActivity are unrelated types, so at most one launch runs; any
            // other owner opens nothing.
            if (lifecycleOwner is Fragment) InfoStreamDetailActivity.LAUNCHER.launchFromFragment(
                lifecycleOwner,
                it,
                1399,
                2, false, "mpg"
            )
            if (lifecycleOwner is FragmentActivity) InfoStreamDetailActivity.LAUNCHER.launch(
                lifecycleOwner, it,
                1399,
                2, "mpg"
            )
        }
        PingbackClient.getInstance().sendViewDetail(item.postId, refer, kw)
    }

    /**
     * Unlike openComments, the pingback is sent only when there is a postId to open.
     */
    private fun openDetail(lifecycleOwner: LifecycleOwner, item: InfoStreamListItem, refer: String, kw: String) {
        item.postId?.let {
            if (lifecycleOwner is Fragment) InfoStreamDetailActivity.LAUNCHER.launchFromFragment(
                lifecycleOwner,
                it,
                1399,
                1, false, "mpg"
            )
            if (lifecycleOwner is FragmentActivity) InfoStreamDetailActivity.LAUNCHER.launch(
                lifecycleOwner, it,
                1399,
                1, "mpg"
            )
            PingbackClient.getInstance().sendViewDetail(item.postId, refer, kw)
        }
    }


    private fun showCopyDialog(context: Context, s: String) {
        val copyDialog = OkDialog()
        copyDialog.setOkListener(object : Action {
            override fun invoke() {
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("content", s))
                showToastResource(R.string.copy_success)
                copyDialog.dismiss()
            }
        })
        // Throws ClassCastException if the context is not a FragmentActivity.
        copyDialog.show((context as FragmentActivity).supportFragmentManager, "CopyDialog")
    }

    companion object Factory {
        /**
         * attachToParent is false because RecyclerView adds the row itself. The owner is set on
         * the binding so layout expressions observe LiveData with its lifecycle.
         */
        fun create(parentView: ViewGroup, lifecycleOwner: LifecycleOwner): InfoStreamViewHolder {
            val binding = DataBindingUtil.inflate<NewsImageItemBinding>(
                LayoutInflater.from(parentView.context),
                R.layout.news_image_item, parentView, false
            )
            binding.lifecycleOwner = lifecycleOwner
            return InfoStreamViewHolder(binding, lifecycleOwner)
        }
    }
}
