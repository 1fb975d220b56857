/*
 * Success handler for the auth login request. A response whose user token is empty is reported as
 * an error and not stored. Any other response goes to AccountManager.updateLoginInfo, which stores
 * the user and token and notifies the app.
 */
package app.account;

import com.cmcm.cmgame.bean.LoginInfoBean;

import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AuthLoginSuccessCallback extends Lambda<Unit> implements Function2<LoginInfoBean, Boolean, Unit> {

    @NotNull
    public static final AuthLoginSuccessCallback INSTANCE = new AuthLoginSuccessCallback();

    public AuthLoginSuccessCallback() {
        super(2);
    }

    public final void onAuthLoginSuccess(@NotNull LoginInfoBean data, boolean sticky) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Checked here as well as in updateLoginInfo, so the empty case is reported with this
        // handler's own codes.
        if (data.getUserInfo().getToken().length() == 0) {
            ErrorReporter2 reporter = new ErrorReporter2();
            reporter.report(4, 2, "请求到的数据为空");
        } else {
            AccountManager.updateLoginInfoOn(AccountManager.INSTANCE,data);
        }
    }

    @Override
    public Unit invoke(LoginInfoBean data, Boolean flag) {
        onAuthLoginSuccess(data,flag);
        return Unit.INSTANCE;
    }
}
