/*
 * Runs named tasks on one fixed pool shared by the whole process, catching and logging anything a
 * task throws so one failing task cannot take down a worker thread.
 */
package app.view.drag;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the game SDK's named background tasks on a small shared thread pool.
 */
public final class BackgroundTaskRunner {

    public interface Task extends Runnable {
        String getName();
    }

    /**
     * Three threads that are never shut down; a fourth task waits in the pool's unbounded queue
     * until a thread frees up.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private BackgroundTaskRunner() {
    }

    public static void submit(final Task task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching Throwable, not just Exception, also keeps errors from ending the
                    // worker; the task's name is logged to identify it.
                    task.run();
                } catch (Throwable t) {
                    Log.e("gamesdk_Task", "task " + task.getName() + " failed", t);
                }
            }
        });
    }

    /**
     * Same as submit, including ignoring a null task.
     */
    public static void execute(Task task) {
        submit(task);
    }
}
