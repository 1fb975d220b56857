package game.sdk.core.util;

import app.view.drag.BackgroundTaskRunner;

/**
 * Runs SDK start-up work off the calling thread, on the game SDK's shared task pool.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void execute(final Runnable task) {
        if (task == null) {
            return;
        }
        BackgroundTaskRunner.submit(new BackgroundTaskRunner.Task() {
            @Override
            public String getName() {
                return "sdk-init";
            }

            @Override
            public void run() {
                task.run();
            }
        });
    }
}
