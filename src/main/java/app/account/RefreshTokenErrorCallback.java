/*
 * Error handler for the token refresh request. It logs the error code with the exception and sends
 * an error report. The last-refresh time is not written, so refreshToken tries again on its next
 * call. invoke unboxes the code, forwards to onRefreshTokenError and returns Unit.
 */
package app.account;

import android.util.Log;

import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class RefreshTokenErrorCallback extends Lambda<Unit> implements Function2<Integer, Exception, Unit> {

    @NotNull
    public static final RefreshTokenErrorCallback INSTANCE = new RefreshTokenErrorCallback();

    public RefreshTokenErrorCallback() {
        super(2);
    }

    public final void onRefreshTokenError(int errCode, @NotNull Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Log.e(AccountManager.TAG, "请求刷新token接口异常了 type:" + errCode, e);
        ErrorReporter2 reporter = new ErrorReporter2();
        reporter.report(2, 3, "请求异常");
    }

    @Override
    public Unit invoke(Integer code, Exception e) {
        onRefreshTokenError(code, e);
        return Unit.INSTANCE;
    }
}
