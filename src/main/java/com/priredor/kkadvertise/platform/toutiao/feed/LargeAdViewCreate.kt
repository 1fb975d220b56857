/*
 * Builds the single large-image feed ad item. getFeedView inflates the layout, sizes it as a
 * full-width, wrap-height RecyclerView item, and assigns the view fields used by bindData plus the
 * large image view. It then binds the ad under the "bigpic" type and loads the first image. A null
 * ad yields the unbound layout.
 */
package com.priredor.kkadvertise.platform.toutiao.feed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.utils.Util

class LargeAdViewCreate(val ct: Context, val layout: Int) : AdViewCreate(ct) {
    lateinit var mLargeImage: ImageView
    /**
     * Inflates a new layout on every call and overwrites the fields of this instance, the same way
     * as the group variant.
     */
    public override fun getFeedView(ad: TTFeedAd?): View {
        itemView = View.inflate(context, layout, null)
        Util.setLayoutParamSize(RecyclerView.LayoutParams::class.java, itemView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        mTitle = itemView.findViewById(R.id.tv_listitem_ad_title)
        mSource = itemView.findViewById(R.id.tv_listitem_ad_source)
        mDescription = itemView.findViewById(R.id.tv_listitem_ad_desc)
        mLargeImage = itemView.findViewById(R.id.iv_listitem_image)
        mIcon = itemView.findViewById(R.id.iv_listitem_icon)
        mCreativeButton = itemView.findViewById(R.id.btn_listitem_creative)
        if (ad != null) {

            bindData(ad, this, "bigpic")
            // Only the first image is used; a null or empty list leaves mLargeImage as the layout
            // sets it.
            if (ad.imageList != null && !ad.imageList.isEmpty()) {
                val image = ad.imageList[0] as TTImage?
                if (image != null && image.isValid) {
                    // 处理自适应逻辑
                    val imageHeight = Util.getScreenWidth() * 0
                    if (imageHeight != 0) {
                        mLargeImage.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight)
                    }
                    // Loaded through the same request manager that bindData uses for the icon.
                    val requestBuilder = mRequestManager.load(image.imageUrl)
                    requestBuilder.into(mLargeImage)
                }
            }
        }
        return itemView
    }
}
