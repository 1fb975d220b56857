/*
 * Error handler for the auth login request. It logs the error code with the exception and sends an
 * error report, and leaves the stored account as it was. invoke adapts the Kotlin two-argument
 * function form to onAuthLoginError, unboxing the code, and returns Unit as Function2 requires.
 */
package app.account;

import android.util.Log;

import cmgame.sdk.report.ErrorReporter2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AuthLoginErrorCallback extends Lambda<Unit> implements Function2<Integer, Exception, Unit> {

    @NotNull
    public static final AuthLoginErrorCallback INSTANCE = new AuthLoginErrorCallback();

    public AuthLoginErrorCallback() {
        super(2);
    }

    public final void onAuthLoginError(int errCode, @NotNull Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Log.e(AccountManager.TAG, "请求AuthLogin接口异常了 type:" + errCode, e);
        ErrorReporter2 reporter = new ErrorReporter2();
        reporter.report(4, 3, "请求异常");
    }

    @Override
    public Unit invoke(Integer code, Exception e) {
        onAuthLoginError(code, e);
        return Unit.INSTANCE;
    }
}
