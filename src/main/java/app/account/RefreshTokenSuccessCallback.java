/*
 * Success handler for the token refresh request. A non-empty refreshed token replaces the current
 * one in memory and in storage. A non-empty restore payload is stored as well and passed to the
 * app's StringCallback if one is registered. An empty token is reported as an error and nothing is
 * changed.
 */
package app.account;

import android.text.TextUtils;

import com.cmcm.cmgame.bean.RefreshTokenBean;

import cmgame.sdk.StringCallback;
import app.view.drag.AppContext;
import app.view.drag.OnlineNumStore;
import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class RefreshTokenSuccessCallback extends Lambda<Unit> implements Function2<RefreshTokenBean, Boolean, Unit> {

    @NotNull
    public static final RefreshTokenSuccessCallback INSTANCE = new RefreshTokenSuccessCallback();

    public RefreshTokenSuccessCallback() {
        super(2);
    }

    public final void onRefreshTokenSuccess(@NotNull RefreshTokenBean data, boolean sticky) {
        Intrinsics.checkNotNullParameter(data, "data");
        if(!TextUtils.isEmpty(data.getRefreshToken())) {
            AccountManager.setTokenOn(AccountManager.INSTANCE,data.getRefreshToken());
            // The payload is updated only when the response carries one; otherwise the existing
            // payload is kept.
            if (!TextUtils.isEmpty(data.getRestorePayload())) {
                AccountManager.setRestorePayloadOn(AccountManager.INSTANCE,data.getRestorePayload());
                StringCallback stringCallback = AppContext.getStringCallback();
                if(stringCallback != null) {
                    stringCallback.onString(data.getRestorePayload());
                }
            }
            // Recorded only after a token was stored, so refreshToken skips any further refresh
            // until the date changes. When the token is empty this time stays as it was, and the
            // refresh is tried again.
            OnlineNumStore.setLong(AccountManager.KEY_LAST_REFRESH_TOKEN,System.currentTimeMillis());
        } else {
            ErrorReporter2 reporter = new ErrorReporter2();
            reporter.report(2, 2, "请求到的数据为空");
        }
    }

    @Override
    public Unit invoke(RefreshTokenBean data, Boolean flag) {
        onRefreshTokenSuccess(data, flag);
        return Unit.INSTANCE;
    }
}
