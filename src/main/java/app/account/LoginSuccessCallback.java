/*
 * Success handler that createTouristLoginRequest attaches to the tourist login request. Every
 * response goes to AccountManager.updateLoginInfo, which itself rejects an empty token, so no
 * check is made here. invoke adapts the Kotlin function form and ignores nothing but returns Unit.
 */
package app.account;

import com.cmcm.cmgame.bean.LoginInfoBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class LoginSuccessCallback extends Lambda<Unit> implements Function2<LoginInfoBean, Boolean, Unit> {

    @NotNull
    public static final LoginSuccessCallback INSTANCE = new LoginSuccessCallback();

    public LoginSuccessCallback() {
        super(2);
    }

    public final void onLoginSuccess(@NotNull LoginInfoBean data, boolean sticky) {
        Intrinsics.checkNotNullParameter(data, "data");
        AccountManager.updateLoginInfoOn(AccountManager.INSTANCE,data);
    }

    @Override
    public Unit invoke(LoginInfoBean data, Boolean flag) {
        onLoginSuccess(data,flag);
        return Unit.INSTANCE;
    }
}
