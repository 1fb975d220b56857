/*
 * Builds a list-item view that hosts a Tencent native express ad. getView inflates the item
 * layout, stores its root and ad container in lateinit fields, and then passes the ad to bindData.
 * bindData moves the ad view into that container and renders it. Video ads also get a shared
 * listener that only logs playback events along with the player's state. bindData depends on
 * getView having set container first, and the lifecycle hooks do nothing.
 */
package com.priredor.kkadvertise.platform.tencent.feed

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.pi.AdData.VideoPlayer
import com.qq.e.comm.util.AdError
import com.priredor.kkadvertise.R
import com.priredor.kkadvertise.platform.IAdvertView

class TencentAdViewCreate(val context: Context) : IAdvertView<NativeExpressADView> {
    companion object {
        @JvmField
        val TAG: String? = TencentAdViewCreate::class.java.name
    }

    /**
     * Each getView call sets these fields; calling bindData before any getView throws because
     * container is still uninitialized.
     */
    lateinit var itemView: View
    lateinit var container: ViewGroup

    /**
     * Joins the player's state, duration and position into one log text, e.g.
     * "state:1,duration:15000,position:3000"; with no player it returns null, which the log lines
     * print as "null".
     */
    private fun getVideoInfo(player: VideoPlayer?): String? {
        return if (player != null) {
            "state:" + player.videoState + ",duration:" + player.duration + ",position:" + player.currentPosition
        } else {
            null
        }
    }

    /**
     * One instance serves every video ad bound through this object; each callback only logs,
     * adding the ad's VideoPlayer info where the event carries no error or page change.
     */
    private val mediaListener = object : NativeExpressMediaListener {
        override fun onVideoInit(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoInit: " + getVideoInfo(
                    nativeExpressADView.getBoundData()
                        .getProperty(VideoPlayer::class.java)
                )
            )
        }

        override fun onVideoLoading(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoLoading: " + getVideoInfo(
                    nativeExpressADView.getBoundData()
                        .getProperty(VideoPlayer::class.java)
                )
            )
        }

        override fun onVideoReady(
            nativeExpressADView: NativeExpressADView,
            duration: Long
        ) {
            Log.i(
                TAG, "onVideoReady: " + getVideoInfo(
                    nativeExpressADView.boundData
                        .getProperty(VideoPlayer::class.java)
                )
            )
        }

        override fun onVideoStart(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoStart: " + getVideoInfo(
                    nativeExpressADView.getBoundData()
                        .getProperty(VideoPlayer::class.java)
                )
            )
        }

        override fun onVideoPause(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(VideoPlayer::class.java))
            )
        }

        override fun onVideoComplete(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(VideoPlayer::class.java))
            )
        }

        // Error and page open/close events log just the event name, without player details.
        override fun onVideoError(
            nativeExpressADView: NativeExpressADView,
            adError: AdError
        ) {
            Log.i(TAG, "onVideoError")
        }

        override fun onVideoPageOpen(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(TAG, "onVideoPageOpen")
        }

        override fun onVideoPageClose(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(TAG, "onVideoPageClose")
        }

        override fun onVideoCached(
            nativeExpressADView: NativeExpressADView
        ) {
            Log.i(
                TAG, "onVideoCached: " +
                getVideoInfo(
                    nativeExpressADView.getBoundData()
                        .getProperty(VideoPlayer::class.java)
                )
            )
        }
    }

    fun bindData(adView: NativeExpressADView) {
        // Skips work when this same ad is already the container's first child, so it is not
        // detached and rendered again.
        if (container.childCount > 0 && container.getChildAt(0) == adView) {
            return
        }

        // Clears any earlier ad and detaches this one from another parent, since a view with a
        // parent makes addView throw IllegalStateException.
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }

        val adData = adView.boundData
        // pattern type 2 is a video ad
        if (adData.getAdPatternType() == 2) {
            adView.setMediaListener(mediaListener)
        }
        container?.addView(adView)
        // Rendering happens after the view is attached to the container.
        adView.render()
    }

    override fun getView(data: NativeExpressADView?): View {
        // A fresh layout is inflated each call and replaces both fields; when data is null, the
        // empty container's item is returned.
        itemView = View.inflate(context, R.layout.item_express_ad, null)
        container = itemView.findViewById(R.id.express_ad_container)
        if (data != null) {
            bindData(data)
        }
        return itemView
    }

    /**
     * The pause, destroy and resume hooks take no action for this ad type.
     */
    override fun onPause() {

    }

    override fun onDestroy() {

    }

    override fun onResume() {

    }
}
