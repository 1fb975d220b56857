package app.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.result.CommonUtilKt;

import im.priredor.topnews.R;

/**
 * Opens a WeChat mini-program through the app's registered WeChat API (WeChatApi): a WXLaunchMiniProgram
 * request for the release build of the mini-program whose original id ("gh_...") is userName, at path.
 * Used by the "my" tab's mini-program items (startWechatMicroProgram) and by web pages (MyJSInterface).
 */
public final class MiniProgramLauncher {

    private static final String TAG = "MiniProgramLauncher";

    private MiniProgramLauncher() {
    }

    /**
     * Returns true when the request was handed to WeChat. Without an original id nothing is sent; without
     * WeChat installed the user is told so. name only labels the log line; an empty path opens the home page.
     */
    public static boolean launch(Context context, String userName, String name, String path) {
        if (context == null || TextUtils.isEmpty(userName)) {
            Log.w(TAG, "no mini-program to open: " + name);
            return false;
        }
        IWXAPI api = new WeChatApi(context).getApi();
        if (api == null || !api.isWXAppInstalled()) {
            CommonUtilKt.showToastResource(R.string.uninstall_we_chat);
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        Log.d(TAG, "open mini-program " + name + " (" + userName + ") at " + path);
        return api.sendReq(req);
    }
}
