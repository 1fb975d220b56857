/*
 * Kotlin one-argument function that prints a Throwable's stack trace and returns Unit;
 * MainThreadTasks uses its shared instance as the error handler.
 */
package app.rx.schedule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ErrorPrinter extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorPrinter INSTANCE = new ErrorPrinter();

    public ErrorPrinter() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        throwable.printStackTrace();
        return Unit.INSTANCE;
    }
}
