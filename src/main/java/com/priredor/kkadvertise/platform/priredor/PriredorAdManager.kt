/*
 * Implements IAdvertManager for the "kk" type, with real work done only in getSplashAdView. The
 * load methods report onLoadFailed synchronously, inside the caller's own load call. Feed loads
 * use the listener stored by setLoadAdvertListener, and video loads use the listener passed in.
 * View getters return null, and the lifecycle hooks do nothing.
 */
package com.priredor.kkadvertise.platform.priredor

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.priredor.kkadvertise.platform.IAdvertManager
import com.priredor.kkadvertise.platform.LoadVideoAdvertListener
import com.priredor.kkadvertise.repository.def.ThreeAdvert

/**
 * The app's own ("kk") platform: it only shows the cached splash image; it has no feed or reward
 * video adverts, so those report failure at once.
 */
class PriredorAdManager(val context: Context) : IAdvertManager {

    private var type: String = "kk"
    /**
     * Set through setLoadAdvertListener and used only by the two feed loads.
     */
    private var loadAdvertListener: IAdvertManager.LoadAdvertListener? = null

    override fun getType(): String = type

    override fun setType(type: String) {
        this.type = type
    }

    override fun isCacheFeedAd(posId: String?): Boolean = false

    override fun getAdvertView(pos: String?): View? = null

    override fun createFeedView(adActivity: Any?, pos: String?): View? = null

    /**
     * With no listener set, the feed request ends without any report.
     */
    override fun loadFeedListAd(activity: Activity?) {
        loadAdvertListener?.onLoadFailed()
    }

    override fun loadFeedDetailListAd(activity: Activity?) {
        loadAdvertListener?.onLoadFailed()
    }

    override fun loadVideoAd(pos: String?, activity: Activity?, loadVideoAdvertListener: LoadVideoAdvertListener?) {
        loadVideoAdvertListener?.onLoadFailed()
    }

    override fun clientLoadVideoAd(posId: String?, activity: Activity?, loadVideoAdvertListener: LoadVideoAdvertListener?) {
        loadVideoAdvertListener?.onLoadFailed()
    }

    override fun setLoadAdvertListener(loadAdvertListener: IAdvertManager.LoadAdvertListener?) {
        this.loadAdvertListener = loadAdvertListener
    }

    override fun getLoadAdvertListener(): IAdvertManager.LoadAdvertListener? = loadAdvertListener

    override fun isloadVideoAd(): Boolean = false

    /**
     * Shows the downloaded splash image full size in the container; a tap reports onJump.
     */
    override fun getSplashAdView(
        finalMContainer: View?, mAdvert: ThreeAdvert?, activity: Activity?,
        loadSplashAdvertListener: IAdvertManager.LoadSplashAdvertListener?
    ) {
        // A missing localImg path, or a file BitmapFactory cannot decode, gives null and so a
        // failure report.
        val bitmap = mAdvert?.localImg?.let { BitmapFactory.decodeFile(it) }
        val container = finalMContainer as? ViewGroup
        // All three are needed: the bitmap to show, a ViewGroup to hold it, and the activity as
        // the image view's context.
        if (bitmap == null || container == null || activity == null) {
            loadSplashAdvertListener?.onLoadFailed()
            return
        }
        val imageView = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(bitmap)
            setOnClickListener { loadSplashAdvertListener?.onJump() }
        }
        // Index 0 adds the image as the bottom child, so views the container already holds stay
        // drawn above it.
        container.addView(imageView, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The listener gets the same ImageView, already attached to the container.
        loadSplashAdvertListener?.onLoadSuccess(imageView)
    }

    override fun onResume(pos: String?) {}

    override fun onDestroy(pos: String?) {}

    override fun onPause() {}

    override fun showVideoAd(activity: Activity?) {}
}
