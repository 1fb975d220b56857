package app.rx.schedule;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.Executors;

public final class MainThreadTasks {
    public static final Function1<Throwable, Unit> errorHandler;

    static {
        // The executor is created but never kept.
        Executors.newSingleThreadExecutor();
        // This handler is shared by every runOn subscription, so replacing it changes how all task
        // errors are reported.
        errorHandler = ErrorPrinter.INSTANCE;
    }

    public static final Disposable runOnMainThread(Function0<Unit> task) {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        return runOn(scheduler, task);
    }

    /**
     * Runs the task as a Completable observed on the given scheduler; errors are printed.
     */
    public static final Disposable runOn(Scheduler scheduler, Function0<Unit> task) {
        // fromCallable turns the task into a Completable. Any value the task returns is dropped,
        // and anything it throws becomes onError. subscribeOn makes the task itself run on the
        // given scheduler.
        Completable completable = Completable
                .fromCallable(new TaskCallable(task))
                .subscribeOn(scheduler);
        // An explicit error consumer keeps failures from reaching RxJava's global handler as
        // unhandled errors. Here they go to errorHandler instead, and completion has nothing to
        // do.
        return completable.subscribe(EmptyAction.INSTANCE, new ThrowableConsumer(errorHandler));
    }
}
