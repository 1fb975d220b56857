/*
 * Queues a no-op runnable on the UI thread through ThreadManager.postTask, which throws if
 * ThreadManager has not been initialized.
 */
package h.a.b.i.ui;

import android.content.Context;

import h.a.b.i.thread.ThreadManager;

import java.util.Properties;

public class UiTaskLauncher {


    public static void postToUiThread(Context context, String actionName, Properties parameters) {
        ThreadManager.postTask(ThreadManager.ThreadType.UI, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
