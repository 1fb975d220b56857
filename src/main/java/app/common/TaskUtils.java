package app.common;

import h.a.b.i.thread.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs work off the main thread, and the day check the repositories use.
 */
public final class TaskUtils {

    /**
     * Used until ThreadManager has been initialised.
     */
    private static ExecutorService fallback;

    private TaskUtils() {
    }

    public static boolean isSameDay(long time1, long time2) {
        return DateUtils.isSameDay(time1, time2);
    }

    /**
     * Calls action with receiver on the DB thread. Exceptions are printed, not rethrown.
     */
    public static <T> void runAsync(final T receiver, final Function1<? super T, Unit> action) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    action.invoke(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (ThreadManager.initialized) {
            ThreadManager.postTask(ThreadManager.ThreadType.DB, task);
        } else {
            fallbackExecutor().execute(task);
        }
    }

    private static synchronized ExecutorService fallbackExecutor() {
        if (fallback == null) {
            fallback = Executors.newSingleThreadExecutor();
        }
        return fallback;
    }
}
