package game.sdk.core.util;

import android.content.Context;
import android.util.Log;

import cmgame.sdk.GameSdk;

/**
 * Start-up work of the game SDK: warms the game list and classify tabs from the local caches, so
 * the first screen does not read files on the main thread.
 */
public final class InitTask implements Runnable {

    private final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.i("gamesdk_start", "InitTask run, context " + (context != null));
        GameSdk.instance.getGameList();
        GameSdk.instance.getClassifyTabs();
    }
}
