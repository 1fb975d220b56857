package h.a.b.i.thread;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * The pending tasks of one LooperExecutor, and the id of the thread that runs them. execute()
 * may be called from any thread; runPendingTasks() runs on the executor's own thread.
 */
public class TaskQueue {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private volatile long threadId;

    /**
     * Thrown by runPendingTasks when a task fails; the tasks after it stay queued.
     */
    public static class DrainException extends Exception {
        public DrainException(Throwable cause) {
            super(cause);
        }
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void execute(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        }
        synchronized (tasks) {
            tasks.addLast(task);
        }
    }

    public int size() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /**
     * Runs the queued tasks in order, at most maxTasks of them (0 or less: all, including those
     * queued while draining).
     */
    public void runPendingTasks(int maxTasks) throws DrainException, IOException {
        int run = 0;
        while (maxTasks <= 0 || run < maxTasks) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.pollFirst();
            }
            if (task == null) {
                return;
            }
            run++;
            try {
                task.run();
            } catch (RuntimeException e) {
                throw new DrainException(e);
            }
        }
    }
}
