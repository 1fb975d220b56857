/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer by passing each accepted value to
 * it; MainThreadTasks uses it for errors.
 */
package app.rx.schedule;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

public final class ThrowableConsumer implements Consumer {
    public final Function1 handler;

    public ThrowableConsumer(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object o) {
        handler.invoke(o);
    }
}
