/*
 * Receives WeChat SDK callbacks and acts on their results. Each incoming intent, at creation or as
 * a new intent, goes to a fresh WeChatApi with this activity as the event handler, and then the
 * activity finishes at once. onResp tells auth responses from others by type. A successful auth
 * with a non-empty code starts a "wechat" login through the search repository, while other
 * responses only show a toast chosen by error code.
 */
package im.priredor.topnews.keyboard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.common.Logger;
import app.result.CommonUtilKt;
import app.network.api.AppRepositories;
import app.share.WeChatApi;

import im.priredor.topnews.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WeChatApi(this).handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent below returns the new intent rather
        // than the one that first started the activity.
        setIntent(intent);
        new WeChatApi(this).handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.log("onReq >> " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("onResp >> " + "type : " + baseResp.getType());

        // Only a SendAuth.Resp counts as auth, and every other response type goes through the
        // share toasts.
        boolean isAuth = baseResp instanceof SendAuth.Resp;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (isAuth) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    // A null or empty code skips the login without any message.
                    if (!TextUtils.isEmpty(code)) {
                        AppRepositories.getInstance().getSearchRepository().login("wechat", code, null);
                    }
                } else {
                    CommonUtilKt.showToastResource(R.string.share_succ);
                }
                break;
            // A cancelled share shows the same success toast as ERR_OK, and a cancelled auth shows
            // nothing.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (!isAuth) {
                    CommonUtilKt.showToastResource(R.string.share_succ);
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if (!isAuth) {
                    CommonUtilKt.showToastResource(R.string.errcode_unsupported);
                }
                break;
            // Any other code, such as auth denied or send failed, shows the unknown-result toast
            // for non-auth responses and nothing for auth.
            default:
                if (!isAuth) {
                    CommonUtilKt.showToastResource(R.string.share_unknown);
                }
                break;
        }
    }
}
