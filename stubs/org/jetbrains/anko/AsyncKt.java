// Stand-in for Anko commons 0.10.x (not served by any registry): only what the app calls.
package org.jetbrains.anko;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** doAsync / uiThread: a task on a background thread that can hand work back to the main thread. */
public final class AsyncKt {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "anko-async");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncKt() {
    }

    /** Runs task in the background; a throw goes to exceptionHandler, or, without one, into the Future. */
    public static <T> Future<Unit> doAsync(T receiver, Function1<? super Throwable, Unit> exceptionHandler,
                                           Function1<? super AnkoAsyncContext<T>, Unit> task) {
        AnkoAsyncContext<T> context = new AnkoAsyncContext<>(new WeakReference<>(receiver));
        return EXECUTOR.submit(() -> {
            try {
                task.invoke(context);
            } catch (Throwable e) {
                if (exceptionHandler == null) throw e;
                exceptionHandler.invoke(e);
            }
            return Unit.INSTANCE;
        });
    }

    /** Runs f with the receiver on the main thread; false (and nothing run) when the receiver is gone. */
    public static <T> boolean uiThread(AnkoAsyncContext<T> context, Function1<? super T, Unit> f) {
        T receiver = context.weakRef.get();
        if (receiver == null) return false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            f.invoke(receiver);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> f.invoke(receiver));
        }
        return true;
    }
}
