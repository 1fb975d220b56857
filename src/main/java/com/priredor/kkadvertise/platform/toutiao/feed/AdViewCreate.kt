/*
 * Base class for toutiao feed ad views. A subclass's getFeedView inflates its layout, fills the
 * lateinit view fields and then calls bindData. bindData registers the item and the creative
 * button with the ad SDK for click and show pingbacks, fills the title, description, source and
 * icon, and sets up the creative button by the ad's interaction type. For download ads it attaches
 * a listener that rewrites the button text as the download state changes. A per-instance weak map
 * keeps the newest listener for each holder, so older listeners stop touching the button.
 */
package com.priredor.kkadvertise.platform.toutiao.feed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.priredor.kkadvertise.pingback.Pb
import com.priredor.kkadvertise.platform.IAdvertView
import java.util.WeakHashMap

abstract class AdViewCreate(val context: Context) : IAdvertView<TTFeedAd> {
    lateinit var itemView: View
    /**
     * Built once in init from the constructor context and reused for the icon load here and for
     * the image loads in subclasses.
     */
    var mRequestManager: RequestManager
    lateinit var mCreativeButton: TextView
    lateinit var mDescription: TextView
    lateinit var mSource: TextView
    lateinit var mTitle: TextView
    lateinit var mIcon: ImageView
    /**
     * Holds the latest download listener bound for each view holder, and a rebind replaces the
     * entry. Because the map is weak-keyed, it does not keep a holder alive on its own.
     */
    private val mTTAppDownloadListenerMap: WeakHashMap<AdViewCreate, TTAppDownloadListener> = WeakHashMap()

    init {
        mRequestManager = Glide.with(context)
    }
    // 下载控制
    private fun bindDownLoadStatusController(ad: TTFeedAd) {
        ad.downloadStatusController
    }

    // 下载
    /**
     * 绑定下载事件监听器
     *
     * @param adCreativeButton 用于显示下载状态的按钮
     */
    private fun bindDownloadListener(adCreativeButton: TextView, adViewHolder: AdViewCreate, ad: TTFeedAd) {
        // A new listener is made on every bind. Each callback checks isValid first and returns
        // early, so only the listener currently stored for this holder updates the button text.
        val downloadListener: TTAppDownloadListener = object : TTAppDownloadListener {
            private val isValid: Boolean
                // Identity check against the map: true only while this exact object is the stored
                // listener for adViewHolder. It stays false until the put at the end of this
                // method runs, and turns false again once a later bind replaces it.
                private get() = mTTAppDownloadListenerMap[adViewHolder] === this

            @SuppressLint("SetTextI18n")
            override fun onDownloadActive(totalBytes: Long, currBytes: Long,
                                          fileName: String, appName: String) {
                if (!isValid) {
                    return
                }
                // Guards against dividing by zero when the total size is unknown. Otherwise the
                // percent uses Long division and truncates: 1023 of 2048 bytes gives 102300 / 2048
                // = 49.
                if (totalBytes <= 0L) {
                    adCreativeButton.text = "下载中 percent: 0"
                } else adCreativeButton.text = "下载中 percent: " + currBytes * 100 / totalBytes
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String,
                                          appName: String) {
                if (!isValid) {
                    return
                }
                adCreativeButton.text = "重新下载"
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                if (!isValid) {
                    return
                }
                adCreativeButton.text = "点击安装"
            }

            @SuppressLint("SetTextI18n")
            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String,
                                          appName: String) {
                if (!isValid) {
                    return
                }
                // Same zero guard and truncating percent as the active case; for example, 512 of
                // 2048 bytes shows 25.
                if (totalBytes <= 0L) {
                    adCreativeButton.text = "下载暂停 percent: 0"
                } else {
                    adCreativeButton.text = "下载暂停 percent: " + currBytes * 100 / totalBytes
                }
            }

            override fun onIdle() {
                if (!isValid) {
                    return
                }
                adCreativeButton.text = "开始下载"
            }

            override fun onInstalled(fileName: String?, appName: String) {
                if (!isValid) {
                    return
                }
                adCreativeButton.text = "点击打开"
            }
        }
        // The listener is registered with the ad before it is stored, so it changes nothing until
        // the map entry below exists.
        ad.setDownloadListener(downloadListener)
        mTTAppDownloadListenerMap[adViewHolder] = downloadListener
    }


    /**
     * 将穿山甲广告与通用View绑定
     */
    fun bindData(ad: TTFeedAd, adViewCreate: AdViewCreate, type: String) {
        // 可以被点击的view
        val clickViews: MutableList<View?> = ArrayList()
        // Requires getFeedView to have assigned itemView, mCreativeButton and the text and icon
        // fields first; an unassigned lateinit field throws here or further down.
        clickViews.add(itemView)
        // 触发创意广告的view（点击下载或拨打电话）
        val creativeViews: MutableList<View?> = ArrayList()
        creativeViews.add(mCreativeButton)
        // itemView必须是ViewGroup
        ad.registerViewForInteraction(itemView as ViewGroup, clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                ad?.run { Pb.getInstance().pbFlAdClick("toutiao", type) }
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                ad?.run { Pb.getInstance().pbFlAdClick("toutiao", type) }
            }

            override fun onAdShow(ad: TTNativeAd?) {
                ad?.run { Pb.getInstance().pbFlAdShow("toutiao", type) }
            }
        })
        mTitle.text = ad.title
        mDescription.text = ad.description
        // Falls back to a fixed label when the ad has no source.
        mSource.text = if (ad.source != null) ad.source else "广告来源"
        val icon = ad.icon
        // The icon loads only when it is present and valid; otherwise mIcon keeps whatever the
        // layout gave it.
        if (icon != null && icon.isValid) {
            val requestBuilder = mRequestManager.load(icon.imageUrl)
            requestBuilder.into(mIcon)
        }
        when (ad.interactionType) {
            // 下载类广告
            4 -> {
                mCreativeButton.visibility = View.VISIBLE
                // adViewCreate is the map key, so binding the same holder again retires its
                // previous listener.
                bindDownloadListener(mCreativeButton, adViewCreate, ad)
                bindDownLoadStatusController(ad)
            }
            // 拨打电话类广告
            5 -> {
                mCreativeButton.visibility = View.GONE
                mCreativeButton.text = "立即拨打"
            }
            // 浏览详情类广告
            2, 3 -> {
                mCreativeButton.visibility = View.GONE
                mCreativeButton.text = "查看详情"
            }
            else -> mCreativeButton.visibility = View.GONE
        }
    }

    /**
     * These lifecycle hooks do nothing in this class.
     */
    override fun onResume() {}
    override fun onPause() {}
    override fun onDestroy() {}
    /**
     * Delegates to getFeedView, which in the subclasses here inflates a new layout on every call.
     */
    override fun getView(ad: TTFeedAd?): View {
        return getFeedView(ad)
    }

    abstract fun getFeedView(input: TTFeedAd?): View
}
