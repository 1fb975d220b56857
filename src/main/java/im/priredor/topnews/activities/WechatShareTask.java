/*
 * Runnable posted to the UI thread that sends a prepared WeChat request on behalf of the share
 * activity. If the API is unavailable or WeChat is not installed, it shows the invalid-share toast
 * and closes the activity.
 */
package im.priredor.topnews.activities;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.share.WeChatApi;
import app.common.AppUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

public final class WechatShareTask implements Runnable {

    @Override
    public final void run() {
        IWXAPI iwxapi = (new WeChatApi(AppUtils.getContext())).getApi();

        // The request is sent only when an API object exists and WeChat is installed; there is no
        // listener here, so the activity closes later through its own onResume or
        // onActivityResult.
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            iwxapi.sendReq(req);
        } else {
            // Uses its own invalid-share string rather than the share_error used by the QQ and
            // Qzone tasks.
            CommonUtilKt.showToastResource(R.string.kk_basic_share_invalid);
            activity.finish();
        }
    }

    public WechatShareTask(SendMessageToWX.Req req, KbdShareActivity activity) {
        this.req = req;
        this.activity = activity;
    }

    public final SendMessageToWX.Req req;
    public final KbdShareActivity activity;
}
