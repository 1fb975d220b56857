/*
 * Binds one collected-video row: it loads the thumbnail, shows the duration, wires the click and
 * long-press actions and shows a selection marker in multi-select mode. create inflates the layout
 * and attaches the lifecycle owner to the binding. bind does the full binding, while updateModel
 * only swaps the model and refreshes the selection marker. The click listener reads collectModel
 * when it fires but uses the videoInfo captured at bind time, so the selection mode can change
 * without rebinding.
 */
package app.collect.adapter

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.comment.reply.MuteDialog
import app.common.AppInfo2
import app.databinding.TitleItemBinding
import app.result.setOnThrottledClickListener
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.star.CollectModel
import java.text.SimpleDateFormat
import java.util.Locale

class CollectViewHolder(private val binding: TitleItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parentView: ViewGroup, lifecycleOwner: LifecycleOwner): CollectViewHolder {
            val binding = DataBindingUtil.inflate<TitleItemBinding>(
                LayoutInflater.from(parentView.context),
                R.layout.item_star_video, parentView, false
            ) as TitleItemBinding
            binding.setLifecycleOwner(lifecycleOwner)
            return CollectViewHolder(binding)
        }
    }

    /**
     * Read by the click listener at click time, so a later updateModel changes what the next click
     * does without new listeners.
     */
    private var collectModel: CollectModel? = null

    /**
     * Leaves the listeners and the image alone; only the selection marker follows the new model.
     */
    fun updateModel(item: CollectModel) {
        collectModel = item
        bindSelectState(item)
    }

    fun bind(item: CollectModel, adapter: CollectAdapter) {
        collectModel = item
        // Without videoInfo only the listeners are cleared and the select state is bound.
        val videoInfo = item.videoInfo ?: run {
            binding.root.setOnClickListener(null)
            binding.root.setOnLongClickListener(null)
            bindSelectState(item)
            return
        }

        val defaultColor = ContextCompat.getColor(binding.root.context, R.color.b1)
        val errImg = ColorDrawable(defaultColor)
        // A non-empty thumb is loaded, otherwise img. The same colour drawable serves as
        // placeholder and error image, so a failed load still fills the icon.
        Glide.with(binding.root.context)
            .load(
                if (TextUtils.isEmpty(videoInfo.thumb)) videoInfo.img else videoInfo.thumb
            )
            .apply(AppInfo2.getRequestOptions().error(errImg).placeholder(errImg))
            .into(binding.icon)

        // Minutes do not wrap at an hour. For example, 125000 ms shows 02:05 and 3725000 ms shows
        // 62:05, because the minutes are durationMs / 60000 and the seconds are the whole seconds
        // modulo 60.
        val durationMs = (videoInfo.duration as Number).toLong()
        binding.label.text = String.format(
            Locale.CHINA, "%02d:%02d", durationMs / 60000, durationMs / 1000 % 60
        )
        // In multi-select mode a click toggles the selection. Otherwise only an item with origin
        // flow_post and a non-null postId opens the detail screen and sends a view pingback; any
        // other item ignores the click.
        binding.root.setOnThrottledClickListener {
            collectModel?.let { model ->
                if (model.multiSelectEnabled) {
                    adapter.toggleSelection(model)
                } else if (videoInfo.origin == "flow_post") {
                    val postId = videoInfo.postId ?: return@let

                    VideoPlayDetailActivity.launcher.launch(
                        it.context as BaseActivity,
                        postId, ReplyItem.Type.POST.toString(), 0
                    )
                    PingbackClient.getInstance().sendViewInbox(videoInfo.postId, "flow", "video")
                }
            }
        }
        // The mute dialog is offered only for mp4 videos. Its onMute opens the same detail screen
        // as a click, with an extra false argument.
        binding.root.setOnLongClickListener {
            if (videoInfo.type == "mp4") {
                MuteDialog().run {
                    setListener(object : MuteDialog.MuteListener {
                        override fun onMute() {
                            val postId = videoInfo.postId ?: return
                            VideoPlayDetailActivity.launcher.launch(
                                it.context as BaseActivity,
                                postId, ReplyItem.Type.POST.toString(), 0, false
                            )
                            PingbackClient.getInstance()
                                .sendViewInbox(videoInfo.postId, "flow", "video")
                        }
                    })
                    show(
                        (it.context as BaseActivity).supportFragmentManager,
                        "mutePlay"
                    )
                }
            }
            // The long press is consumed only when the mute dialog is shown.
            return@setOnLongClickListener videoInfo.type == "mp4"
        }
        bindSelectState(item)
    }

    /**
     * The divider view acts as the selection marker: visible and showing selected in multi-select
     * mode, gone otherwise.
     */
    private fun bindSelectState(model: CollectModel) {
        val selectView = binding.divider

        if (model.multiSelectEnabled) {
            selectView.isSelected = model.selected
            selectView.visibility = View.VISIBLE
        } else {
            selectView.visibility = View.GONE
        }
    }
}
