/*
 * A Runnable whose run does nothing, for wherever a task is required.
 */
package h.a.b.i.thread;

public final class EmptyRunnable implements Runnable {
    public void run() {
    }
}
