/*
 * Error handler for the tourist login request. It logs the exception and sends an error report,
 * and leaves the account without a token, so loginIfNeeded will try again on its next call. invoke
 * unboxes the code and returns Unit.
 */
package app.account;

import android.util.Log;

import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class TouristLoginErrorCallback extends Lambda<Unit> implements Function2<Integer, Exception, Unit> {

    @NotNull
    public static final TouristLoginErrorCallback INSTANCE =
            new TouristLoginErrorCallback();

    public TouristLoginErrorCallback() {
        super(2);
    }

    public final void onTouristLoginError(int errCode, @NotNull Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Log.e(AccountManager.TAG, "游客登录失败", e);
        ErrorReporter2 reporter = new ErrorReporter2();
        reporter.report(1, 3, "请求异常");
    }

    @Override
    public Unit invoke(Integer code, Exception e) {
        onTouristLoginError(code, e);
        return Unit.INSTANCE;
    }
}
