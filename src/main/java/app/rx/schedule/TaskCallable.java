/*
 * Adapts a Kotlin Function0 to a Callable so Completable.fromCallable can run it, returning
 * whatever the function returns.
 */
package app.rx.schedule;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final Function0 task;

    public TaskCallable(Function0 task) {
        this.task = task;
    }

    @Override
    public final Object call() {
        return task.invoke();
    }
}
