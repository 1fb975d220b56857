/*
 * Builds the three-image feed ad item. getFeedView inflates the given layout, sizes it as a
 * full-width, wrap-height RecyclerView item, and looks up every view field that the base bindData
 * needs plus three image views. It then binds the ad and loads the ad's first three images through
 * the shared Glide request manager. With a null ad, the unbound layout is returned.
 */
package com.priredor.kkadvertise.platform.toutiao.feed

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.utils.Util

class GroupAdViewCreate(val ct: Context, val layout: Int) : AdViewCreate(ct) {
    lateinit var mGroupImage1: ImageView
    lateinit var mGroupImage2: ImageView
    lateinit var mGroupImage3: ImageView
    /**
     * Inflates a new layout on every call and overwrites this instance's view fields, so one
     * instance only reflects the last view it built.
     */
    public override fun getFeedView(ad: TTFeedAd?): View {
        itemView = View.inflate(context, layout, null)
        Util.setLayoutParamSize(RecyclerView.LayoutParams::class.java, itemView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        mTitle = itemView.findViewById(R.id.tv_listitem_ad_title)
        mSource = itemView.findViewById(R.id.tv_listitem_ad_source)
        mDescription = itemView.findViewById(R.id.tv_listitem_ad_desc)
        mGroupImage1 = itemView.findViewById(R.id.iv_listitem_image1)
        mGroupImage2 = itemView.findViewById(R.id.iv_listitem_image2)
        mGroupImage3 = itemView.findViewById(R.id.iv_listitem_image3)
        mIcon = itemView.findViewById(R.id.iv_listitem_icon)
        mCreativeButton = itemView.findViewById(R.id.btn_listitem_creative)
        if (ad != null) {
            // "multipic" is the type label sent with the click and show pingbacks.
            bindData(ad, this, "multipic")
            // Images load only when the list has at least three entries. With two or fewer, none
            // of the three slots is filled, and entries past the third are ignored.
            if (ad.imageList != null && ad.imageList.size >= 3) {
                // Each slot is checked on its own, so an invalid second image still lets the first
                // and third load.
                val image1 = ad.imageList[0] as TTImage?
                val image2 = ad.imageList[1] as TTImage?
                val image3 = ad.imageList[2] as TTImage?
                if (image1 != null && image1.isValid) {
                    val requestBuilder = mRequestManager.load(image1.imageUrl)
                    requestBuilder.into(mGroupImage1)
                }
                if (image2 != null && image2.isValid) {
                    val requestBuilder = mRequestManager.load(image2.imageUrl)
                    requestBuilder.into(mGroupImage2)
                }
                if (image3 != null && image3.isValid) {
                    val requestBuilder = mRequestManager.load(image3.imageUrl)
                    requestBuilder.into(mGroupImage3)
                }
            }
        }
        return itemView
    }
}
