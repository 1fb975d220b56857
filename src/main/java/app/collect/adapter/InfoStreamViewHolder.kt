/*
 * Binds one feed post to a card row in a RecyclerView: author avatar and name, posting time,
 * expandable text, a voice clip, an image and video grid, and like, comment and share counters.
 * The FACTORY create method inflates the layout and gives the same lifecycle owner to the binding
 * and to the holder. That owner later decides whether the detail screen is launched from a
 * Fragment or from an Activity. bind wires every listener and stores the item in currentItem, and
 * updateStats then refreshes only the counters and selection states without rebinding.
 */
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
     * Holds the item last passed to bind or updateStats. The like, collect and share listeners
     * read this field at tap time instead of capturing the bind argument, so after a later
     * updateStats call they report the newer item.
     */
    private var currentItem: InfoStreamListItem? = null

    /**
     * Returns the owner given at construction, which create also sets on the binding.
     */
    fun getLifecycleOwner(): LifecycleOwner {
        return this.lifecycleOwner
    }


    /**
     * Sets every view from item and replaces each listener, so it can run again on a recycled
     * holder. refer and kw are used only by the detail-view pingback. position only controls the
     * left line and video autoplay.
     */
    fun bind(
        item: InfoStreamListItem,
        position: Int,
        actionListener: InfoStreamActionListener?,
        refer: String = "",
        kw: String = ""
    ) {
        currentItem = item
        // The first row hides the left connector line. Every other row sets it visible again, so a
        // recycled holder does not keep it hidden.
        if (position == 0) binding.lineLeft.visibility = View.GONE
        else binding.lineLeft.visibility = View.VISIBLE
        val content = item.content
        val avatar: String = item.author?.avatar ?: ""
        val pendant: String = item.author?.pendantUrl ?: ""
        val voice = item.voice
        val imgs = item.imgs
        val duration = item.duration
        // A null duration falls back to 0, which becomes the voice view's maximum.
        val durationInt = duration?.toInt() ?: 0

        // Any nonzero collectStatus marks this icon selected.
        binding.ivTopBgBottom.isSelected = item.collectStatus != 0
        // A tap here is reported to the listener as onLikeToggled, using currentItem rather than
        // the item captured in this call.
        binding.ivTopBgBottom.setOnThrottledClickListener {
            currentItem?.let { item -> actionListener?.onLikeToggled(item) }
        }
        item.author?.let {
            binding.praiseText.text = it.nickname()
        }
        binding.chatItemPortrait.setAvatar(avatar)
        binding.chatItemPortrait.setPendant(pendant)
        binding.chatItemPortrait.setAuthVisible(item.author?.verifyStatus == 1)
        binding.chatItemPortrait.setAuthIcon(item.author?.verifyIcon)
        // The portrait and the name label both open the author's personal page after sending a
        // view pingback. A null or empty uid makes the tap do nothing.
        binding.chatItemPortrait.setOnThrottledClickListener {
            val uid = item.author?.uid
            if (!uid.isNullOrEmpty()) {
                PingbackClient.getInstance().sendMpgView(
                    uid,
                    UserPreference.INSTANCE.userId, "flow"
                )
                PersonalPageActivity.launcher.launch(it.context, uid)
            }
        }
        // The time label is made visible only when adddatetime is non-empty. A null or empty value
        // leaves its visibility as it was.
        item.adddatetime?.let {
            if (it.isNotEmpty()) {
                binding.tvShare.visibility = View.VISIBLE
                binding.tvShare.text = item.adddatetime
            }
        }
        binding.praiseText.setOnThrottledClickListener {
            val uid = item.author?.uid
            if (!uid.isNullOrEmpty()) {
                PingbackClient.getInstance().sendMpgView(
                    uid,
                    UserPreference.INSTANCE.userId, "flow"
                )
                PersonalPageActivity.launcher.launch(it.context, uid)
            }
        }

        // A long press offers to copy the formatted content, not the raw content string. Returning
        // true consumes the event, so the click listener set below does not also fire.
        binding.contentText.setOnLongClickListener {
            findActivity(it)?.run {
                showCopyDialog(this, item.contentFormat())
            }
            true
        }


        //初始内容
        if (!TextUtils.isEmpty(content)) {
            binding.contentText.visibility = View.VISIBLE
            binding.contentText.maxLines = 5
            binding.contentText.setFullString(content)
            binding.contentText.setExpanded(false)
            binding.contentText.setOnClickListener {
                openComments(lifecycleOwner, item, refer, kw)
            }
        } else {
            binding.contentText.visibility = View.GONE
        }

        //语音设置
        binding.voiceProgressView.setUrl(voice)
        binding.voiceProgressView.setMax(durationInt)
        if (!TextUtils.isEmpty(voice)) {
            binding.voiceProgressView.visibility = View.VISIBLE
            // A tap calls register on the voice view and logs a voice pingback for the post.
            binding.voiceProgressView.setOnClickListener {
                binding.voiceProgressView.register()
                PingbackClient.getInstance().sendViewInbox(item.postId, "mpg", "voice")
            }
        } else {
            binding.voiceProgressView.visibility = View.GONE
        }

        //图片与视频
        imgs?.run {
            if (!AppUtils.isListEmpty(this)) {
                binding.multiImageLeft.visibility = View.VISIBLE
                binding.multiImageLeft.setAutoPlay(position == 0)
                binding.multiImageLeft.setList(this)

                binding.multiImageLeft.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view2: View, position2: Int, imagesList: MutableList<ImageItem>) {
                        // A non-mp4 cell opens the image pager. urls is built from every entry in
                        // imgs, not imagesList, and entries without an img are skipped. As a side
                        // effect, each entry's origin is set to flow_post.
                        if (imagesList[position2].type != "mp4") {
                            val urls: ArrayList<String> = ArrayList()
                            imgs?.forEach {
                                it.origin = "flow_post"
                                it.img?.let {
                                    urls.add(it)
                                }
                            }
                            // The tapped cell's measured size is handed to the pager as its
                            // ImageSize.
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
                            // An mp4 cell opens the video player with the final flag true, while
                            // the long-press mute path passes false. The video pingback is sent
                            // even when no Activity is found.
                            AppUtils.getActivity(view2)?.let {
                                VideoPlayDetailActivity.launcher.launch(
                                    it,
                                    item.postId!!,
                                    ReplyItem.Type.POST.toString(),
                                    1399,
                                    true
                                )
                            }
                            PingbackClient.getInstance().sendViewInbox(item.postId, "flow", "video")
                        }
                    }
                })
                binding.multiImageLeft.setOnItemLongClickListener(object : MultiImageView.OnItemLongClickListener {
                    override fun onItemLongClick(
                        view: View,
                        position: Int,
                        imageItems: MutableList<ImageItem>
                    ) {
                        // A long press acts only on mp4 cells. It shows a MuteDialog whose onMute
                        // opens the player with the final flag false. The dialog appears only when
                        // the host is a FragmentActivity.
                        val imageItem = imageItems[position]
                        val activity = AppUtils.getActivity(view)
                        if (imageItem.type == "mp4") {
                            val mutePlayDialog = MuteDialog()
                            mutePlayDialog.setListener(object : MuteDialog.MuteListener {
                                override fun onMute() {
                                    activity?.let {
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
                            (activity as? FragmentActivity)?.run {
                                mutePlayDialog.show(supportFragmentManager, "mutePlay")
                            }
                        }
                    }
                })
            } else {
                binding.multiImageLeft.visibility = View.GONE
            }
        } ?: run { binding.multiImageLeft.visibility = View.GONE }

        binding.layoutAction.visibility = View.VISIBLE
        // Each counter shows its number when positive and a label string otherwise. For example,
        // countLike 0 shows R.string.supposed, and countReply 3 shows "3".
        binding.tvBannerComment.isSelected = item.isLike == 1
        if (item.countLike > 0) {
            binding.tvBannerComment.text = item.countLike.toString()
        } else {
            binding.tvBannerComment.text = binding.root.context.getString(R.string.supposed)
        }
        if (item.countReply > 0) {
            binding.tvBanner.text = item.countReply.toString()
        } else {
            binding.tvBanner.text = binding.root.context.getString(R.string.comment_top)
        }
        binding.tvBannerShare.text =
            if (item.countShare > 0) item.countShare.toString() else binding.root.context.getString(R.string.share)

        // A tap elsewhere on the card opens the detail screen through openComments.
        binding.root.setOnClickListener {
            openComments(lifecycleOwner, item, refer, kw)
        }

        // The share layout's tap is reported as onCollectToggled, and bgRight's tap below as
        // onShareClicked. Both use currentItem at tap time.
        binding.layoutShare.setOnClickListener {
            currentItem?.let { item -> actionListener?.onCollectToggled(item) }
        }

        // The banner and the left background both open the detail screen through openDetail.
        binding.rlBanner.setOnClickListener {
            openDetail(lifecycleOwner, item, refer, kw)
        }

        binding.bgLeft.setOnClickListener {
            openDetail(lifecycleOwner, item, refer, kw)
        }

        binding.bgRight.setOnThrottledClickListener {
            currentItem?.let { item -> actionListener?.onShareClicked(item) }
        }
    }

    /**
     * Refreshes the selection states and the like and share counters only. The reply count and all
     * listeners keep their bind values. Replacing currentItem makes later like, collect and share
     * taps report this item. Here the collect icon is selected only when collectStatus is exactly
     * 1.
     */
    fun updateStats(item: InfoStreamListItem) {
        currentItem = item
        binding.ivTopBgBottom.isSelected = item.collectStatus == 1
        binding.tvBannerComment.isSelected = item.isLike == 1
        binding.tvBannerShare.text =
            if (item.countShare > 0) item.countShare.toString() else binding.root.context.getString(R.string.share)
        if (item.countLike > 0) {
            binding.tvBannerComment.text = item.countLike.toString()
        } else {
            binding.tvBannerComment.text = binding.root.context.getString(R.string.supposed)
        }
    }

    /**
     * Uses launchFromFragment when the owner is a Fragment and launch when it is a
     * FragmentActivity, passing 2 as the fourth argument. Any other owner type launches nothing.
     * The detail pingback is sent whether or not postId is null.
     */
    private fun openComments(lifecycleOwner: LifecycleOwner, item: InfoStreamListItem, refer: String, kw: String) {
        item.postId?.let {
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
     * Mirrors openComments but passes 1 instead of 2, and sends the pingback only when postId is
     * non-null.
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


    /**
     * Shows a confirm dialog. On OK it copies s to the clipboard as plain text labelled content,
     * shows a success toast and dismisses. The cast requires context to be a FragmentActivity. The
     * long-press caller passes the activity found from the pressed view.
     */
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
        copyDialog.show((context as FragmentActivity).supportFragmentManager, "CopyDialog")
    }

    companion object FACTORY {
        /**
         * Inflates item_infoflow_list without attaching it to the parent, because RecyclerView
         * adds the row itself. Setting the lifecycle owner on the binding lets LiveData-backed
         * expressions in the layout observe updates.
         */
        fun create(parentView: ViewGroup, lifecycleOwner: LifecycleOwner): InfoStreamViewHolder {
            val binding = DataBindingUtil.inflate<NewsImageItemBinding>(
                LayoutInflater.from(parentView.context),
                R.layout.item_infoflow_list, parentView, false
            )
            binding.lifecycleOwner = lifecycleOwner
            return InfoStreamViewHolder(binding, lifecycleOwner)
        }
    }
}
