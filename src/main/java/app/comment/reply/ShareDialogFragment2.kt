/*
 * Builds the share sheet from its layout and wires its buttons in onInitData. Each share button
 * first sends a pingback, then sends a request to WeChat or QQ, then calls onShared and dismisses.
 * Collect, report and download only call the listener and dismiss. The report visibility and
 * collected state may be set before or after the view exists: they are stored in fields that
 * onInitData applies, and are also pushed to the view when it is present.
 */
package app.comment.reply

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.AppUtils
import app.dialog.common.BaseDialogFragment2
import app.result.setOnThrottledClickListener
import app.result.showToastResource
import app.share.TencentApi
import app.share.WeChatApi
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import h.a.b.i.thread.ThreadManager
import h.a.b.i.ui.pingback.PingbackClient
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.voice.ShareWebItem

/**
 * Share sheet of the video detail screen: the four share targets (WeChat, moments, QQ, QZone)
 * for the ShareWebItem passed as argument "extra", plus collect, report and download entries
 * reported through [OnShareListener].
 */
class ShareDialogFragment2 : BaseDialogFragment2() {

    interface OnShareListener {
        fun onCollect()
        fun onReport()
        fun onShared()
        fun onDownload()
    }

    private var shareListener: OnShareListener? = null
    /**
     * Holds a View visibility constant; visible until setReportVisibility changes it.
     */
    private var reportVisibility = View.VISIBLE
    private var collected = false

    /**
     * Every Tencent share outcome is ignored; onShared has already been called before any result
     * arrives.
     */
    private val uiListener = object : IUiListener {
        override fun onComplete(response: Any?) {}
        override fun onError(error: UiError?) {}
        override fun onCancel() {}
    }

    fun setShareListener(listener: OnShareListener?) {
        shareListener = listener
    }

    fun setReportVisibility(visibility: Int) {
        reportVisibility = visibility
        // Before the view exists, only the field changes, and onInitData applies it later.
        view?.findViewById<TextView>(R.id.btnReport)?.visibility = visibility
    }

    fun setCollected(collected: Boolean) {
        this.collected = collected
        view?.findViewById<TextView>(R.id.btnCollect)?.isSelected = collected
    }

    override fun getContentViewId(): Int = R.layout.dialog_share_video

    override fun onInitData(view: View) {
        // The item is null when the argument is missing or is not a ShareWebItem; the share
        // buttons then send a pingback with null id and refer, send no request, and still call
        // onShared and dismiss.
        val item = arguments?.getSerializable("extra") as? ShareWebItem
        view.findViewById<View>(R.id.rootContainer)?.setOnThrottledClickListener { dismiss() }
        view.findViewById<View>(R.id.btnCancel)?.setOnThrottledClickListener { dismiss() }
        // Taps on the sheet body must not reach the root, whose click dismisses the dialog.
        view.findViewById<View>(R.id.contentContainer)?.setOnClickListener { }

        // Scene 0 and 1 are the WeChat SDK scenes for a chat and for moments; the last argument is
        // the label sent in the pingback.
        view.findViewById<View>(R.id.btnWechat)?.setOnThrottledClickListener { shareToWechat(item, 0, "wxfriend") }
        view.findViewById<View>(R.id.btnFriend)?.setOnThrottledClickListener { shareToWechat(item, 1, "wxcircle") }
        view.findViewById<View>(R.id.btnQQ)?.setOnThrottledClickListener { shareToQQ(item, false) }
        view.findViewById<View>(R.id.btnQZone)?.setOnThrottledClickListener { shareToQQ(item, true) }

        view.findViewById<TextView>(R.id.btnCollect)?.apply {
            isSelected = collected
            setOnThrottledClickListener {
                shareListener?.onCollect()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.btnReport)?.apply {
            visibility = reportVisibility
            setOnThrottledClickListener {
                shareListener?.onReport()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.btnDownload)?.setOnThrottledClickListener {
            shareListener?.onDownload()
            dismiss()
        }
    }

    private fun shareToWechat(item: ShareWebItem?, scene: Int, target: String) {
        trackShare(item, target)
        // The request is built and sent on an IO thread, so onShared and dismiss below run before
        // it is sent, whatever the outcome.
        ThreadManager.postTask(ThreadManager.ThreadType.IO, Runnable {
            val req = item?.getWechatReq(scene) ?: return@Runnable
            val wxApi = WeChatApi(AppUtils.getAppContext()).api
            if (wxApi != null && wxApi.isWXAppInstalled) {
                wxApi.sendReq(req)
            } else {
                showToastResource(R.string.uninstall)
            }
        })
        shareListener?.onShared()
        dismiss()
    }

    private fun shareToQQ(item: ShareWebItem?, qzone: Boolean) {
        trackShare(item, if (qzone) "qzone" else "qq")
        val req: Bundle? = if (qzone) item?.getQZoneReq() else item?.getQQReq()
        if (req != null) {
            val tencent = TencentApi(AppUtils.getAppContext()).tencent
            // A missing SDK object and an uninstalled QQ show the same error toast, and the call
            // goes on to onShared.
            if (tencent == null || !tencent.isQQInstalled(context)) {
                showToastResource(R.string.share_error)
            } else if (qzone) {
                tencent.shareToQzone(activity, req, uiListener)
            } else {
                tencent.shareToQQ(activity, req, uiListener)
            }
        }
        // This runs even when no request was built or QQ is missing.
        shareListener?.onShared()
        dismiss()
    }

    private fun trackShare(item: ShareWebItem?, target: String) {
        PingbackClient.getInstance().sendShare(item?.id, item?.refer, target)
    }
}
