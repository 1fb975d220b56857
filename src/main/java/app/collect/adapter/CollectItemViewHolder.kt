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
import app.common.AppInfo2
import app.databinding.CardItemBinding
import app.result.setOnThrottledClickListener
import im.priredor.topnews.R
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity
import im.priredor.topnews.repository.def.infostream.ImageExtraData
import im.priredor.topnews.repository.def.infostream.ImageItem
import im.priredor.topnews.repository.def.star.CollectModel

/**
 * One collected image (wallpaper, avatar, emoji, GIF, other) in the star grid. A tap toggles the
 * selection in multi-select mode and otherwise opens the images of the page full screen.
 */
class CollectItemViewHolder(private val binding: CardItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parentView: ViewGroup, lifecycleOwner: LifecycleOwner): CollectItemViewHolder {
            val binding = DataBindingUtil.inflate<CardItemBinding>(
                LayoutInflater.from(parentView.context),
                R.layout.item_star_image, parentView, false
            )
            binding.setLifecycleOwner(lifecycleOwner)
            return CollectItemViewHolder(binding)
        }
    }

    /** Read by the click listener, so bindMultiSelect can switch mode without a full rebind. */
    private var collectModel: CollectModel? = null

    fun bind(item: CollectModel, adapter: CollectAdapter) {
        collectModel = item
        val imgInfo = item.imgInfo ?: return

        val defaultColor = ContextCompat.getColor(binding.root.context, R.color.b1)
        val errImg = ColorDrawable(defaultColor)
        Glide.with(binding.root.context)
            .load(if (TextUtils.isEmpty(imgInfo.thumb)) imgInfo.img else imgInfo.thumb)
            .apply(AppInfo2.getRequestOptions().error(errImg).placeholder(errImg))
            .into(binding.icon)

        // The GIF mark is shown for animated images only.
        binding.label.visibility = if (imgInfo.type == "gif") View.VISIBLE else View.GONE

        binding.root.setOnThrottledClickListener {
            val model = collectModel ?: return@setOnThrottledClickListener
            if (model.multiSelectEnabled) {
                adapter.toggleSelection(model)
            } else {
                openPager(model, adapter)
            }
        }
        bindMultiSelect(item)
    }

    fun bindMultiSelect(model: CollectModel) {
        collectModel = model
        val selectView = binding.divider
        if (model.multiSelectEnabled) {
            selectView.isSelected = model.selected
            selectView.visibility = View.VISIBLE
        } else {
            selectView.visibility = View.GONE
        }
    }

    /**
     * Opens every image of the page, starting at this one. The pager answers with request code
     * 4010 / result 4011, which BaseStarFragment.onActivityResult handles.
     */
    private fun openPager(model: CollectModel, adapter: CollectAdapter) {
        val images = ArrayList<ImageItem>()
        val urls = ArrayList<String>()
        var position = 0
        for (data in adapter.data) {
            val info = data.imgInfo ?: continue
            if (data === model) {
                position = images.size
            }
            images.add(info)
            urls.add(info.img ?: "")
        }
        val current = model.imgInfo ?: return
        ImagePagerActivity.launchFromFragment(
            adapter.lifecycleOwner, urls, images, position,
            ImagePagerActivity.ImageSize(current.width, current.height),
            ImageExtraData(null, "star")
        )
    }
}
