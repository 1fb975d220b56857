package com.priredor.kkadvertise.platform

import android.app.Activity
import com.priredor.kkadvertise.repository.def.ThreeAdvert
import com.priredor.kkadvertise.utils.L
import java.lang.ref.WeakReference

/**
 * Feed adverts of the first platform: on failure the second advert (status 1) is asked for the
 * same feed, as long as the activity is still alive.
 */
class FeedDetailListAdCallback(
    private val secondAdvert: ThreeAdvert?,
    private val adManagerHolder: AdManagerHolder,
    private val weakActivity: WeakReference<Activity>
) : IAdvertManager.LoadAdvertListener {

    override fun onLoadSuccess() {
        L.i("FeedDetailListAdCallback: onLoadSuccess")
    }

    override fun onLoadFailed() {
        L.i("FeedDetailListAdCallback: onLoadFailed")
        val second = secondAdvert ?: return
        if (second.status != 1) return
        adManagerHolder.currentAdvertManager(second.adname)?.run {
            setLoadAdvertListener(FeedDetailListAdCallback(null, adManagerHolder, weakActivity))
            weakActivity.get()?.run { loadFeedDetailListAd(this) }
        }
    }
}
