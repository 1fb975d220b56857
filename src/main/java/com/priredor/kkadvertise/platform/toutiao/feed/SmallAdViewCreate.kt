/*
 * Builds the view for a single-image feed ad: it inflates the given layout, looks up the text,
 * image, icon and button views into fields shared with AdViewCreate, then, when an ad is given,
 * passes it to bindData with the "singlepic" tag and loads its first valid image into mSmallImage.
 * A null ad returns the inflated layout unfilled.
 */
package com.priredor.kkadvertise.platform.toutiao.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.utils.Util

class SmallAdViewCreate(val ct: Context, val layout: Int) :
    AdViewCreate(ct) {
    lateinit var mSmallImage: ImageView

    override fun getFeedView(ad: TTFeedAd?): View {
        itemView = View.inflate(context, layout, null)
        Util.setLayoutParamSize(RecyclerView.LayoutParams::class.java, itemView, MATCH_PARENT, WRAP_CONTENT)

        // Each lookup is cast to a non-null type, so the layout passed in must hold every one of
        // these ids with a matching view class, or the call throws.
        mTitle = itemView.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        mSource = itemView.findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        mDescription = itemView.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        mSmallImage = itemView.findViewById<View>(R.id.iv_listitem_image) as ImageView
        mIcon = itemView.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        mCreativeButton = itemView.findViewById<View>(R.id.btn_listitem_creative) as TextView

        if (ad != null) {
            bindData(ad, this, "singlepic")
            val imageList = ad.imageList
            // Only the first entry of imageList is used; a null or empty list, or an invalid first
            // image, leaves the image view as inflated.
            if (imageList != null && imageList.isNotEmpty()) {
                val image = imageList[0]
                if (image != null && image.isValid) {
                    val width = Util.getScreenWidth()
                    // The height is always 0, so the image keeps its layout size
                    val height = width * 0
                    if (height != 0) {
                        mSmallImage.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, height)
                    }
                    mRequestManager.load(image.imageUrl).into(mSmallImage)
                }
            }
        }
        return itemView
    }
}
