package game.stat.event.client.config;

import android.content.Context;

/**
 * Settings of the event reporter: the context it works in and the upload batch size.
 */
public class EventConf {

    private final Context context;
    private int batchSize = 20;

    public EventConf(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
}
