/*
 * Shared RxJava Action that does nothing; MainThreadTasks passes it as the completion callback.
 */
package app.rx.schedule;

import io.reactivex.functions.Action;

public final class EmptyAction implements Action {
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public final void run() {}
}
