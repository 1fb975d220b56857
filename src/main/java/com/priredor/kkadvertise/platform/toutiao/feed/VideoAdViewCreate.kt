/*
 * Builds the view for a video feed ad: it inflates the given layout, fills the shared AdViewCreate
 * fields plus a FrameLayout container, and when an ad is given passes it to bindData with the
 * "video" tag, registers a video listener and places the ad's own view in the container. A null ad
 * yields the bare inflated layout.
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

class VideoAdViewCreate(val ct: Context, val layout: Int) :
    AdViewCreate(ct) {
    lateinit var videoView: FrameLayout

    override fun getFeedView(ad: TTFeedAd?): View {
        itemView = View.inflate(context, layout, null)
        Util.setLayoutParamSize(RecyclerView.LayoutParams::class.java, itemView, MATCH_PARENT, WRAP_CONTENT)

        mTitle = itemView.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        mDescription = itemView.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        mSource = itemView.findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        videoView = itemView.findViewById<View>(R.id.iv_listitem_video) as FrameLayout
        mIcon = itemView.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        mCreativeButton = itemView.findViewById<View>(R.id.btn_listitem_creative) as TextView

        if (ad != null) {
            bindData(ad, this, "video")
            // Every playback callback in this listener has an empty body, so progress, pause,
            // completion and video errors cause no action here.
            ad.setVideoAdListener(object : TTFeedAd.VideoAdListener {
                override fun onProgressUpdate(current: Long, duration: Long) {
                }

                override fun onVideoAdComplete(ad: TTFeedAd?) {
                }

                override fun onVideoAdContinuePlay(ad: TTFeedAd) {
                }

                override fun onVideoAdPaused(ad: TTFeedAd) {
                }

                override fun onVideoAdStartPlay(ad: TTFeedAd) {
                }

                override fun onVideoError(errorCode: Int, extraCode: Int) {
                }

                override fun onVideoLoad(ad: TTFeedAd) {
                }

            })

            if (videoView != null) {
                val videoAdView = ad.adView
                // The ad view is attached only when it has no parent, since Android rejects adding
                // a view that already has one; clearing the container first keeps at most one
                // child in it. If adView is null or already attached elsewhere, the container
                // keeps what the layout inflated.
                if (videoAdView != null && videoAdView.parent == null) {
                    videoView.removeAllViews()
                    videoView.addView(videoAdView)
                }
            }
        }
        return itemView
    }
}
