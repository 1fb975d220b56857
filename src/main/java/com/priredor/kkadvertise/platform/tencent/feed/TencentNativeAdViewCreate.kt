package com.priredor.kkadvertise.platform.tencent.feed

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.priredor.kkadvertise.platform.IAdvertView

/**
 * Builds the feed item of one Tencent native (self-rendered) ad. [layout] is the item layout chosen
 * by TencentAdManager for the feed address; its root is a ViewGroup that receives the ad's title
 * and description.
 */
class TencentNativeAdViewCreate(val context: Context, val layout: Int) : IAdvertView<NativeUnifiedADData> {
    companion object {
        @JvmField
        val TAG: String? = TencentNativeAdViewCreate::class.java.name
    }

    lateinit var itemView: View

    /** The ad bound by the last getView call; the lifecycle hooks act on it. */
    var adData: NativeUnifiedADData? = null

    private fun textView(sizeSp: Float, maxLines: Int): TextView {
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        textView.maxLines = maxLines
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    fun bindData(data: NativeUnifiedADData) {
        adData = data
        val root = itemView as? ViewGroup ?: return
        root.removeAllViews()

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL

        val title = textView(16f, 2)
        title.text = data.title
        content.addView(title)

        // The description is left out when the ad has none.
        if (!TextUtils.isEmpty(data.desc)) {
            val desc = textView(13f, 3)
            desc.text = data.desc
            content.addView(desc)
        }

        root.addView(
            content,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun getView(mAdvert: NativeUnifiedADData?): View {
        // Each call inflates a new item view from the layout given to the constructor.
        itemView = View.inflate(context, layout, null)
        if (mAdvert != null) {
            bindData(mAdvert)
        }
        return itemView
    }

    override fun onResume() {
        adData?.resume()
    }

    override fun onPause() {

    }

    override fun onDestroy() {
        adData?.destroy()
        adData = null
    }
}
