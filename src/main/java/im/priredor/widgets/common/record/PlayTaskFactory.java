/*
 * Supplier for the lazily built playback ticker: invoke creates a PlayTaskRunnable bound to the
 * given RecordSendView, and the view's Lazy calls it once.
 */
package im.priredor.widgets.common.record;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PlayTaskFactory extends Lambda<Runnable> implements Function0<Runnable> {

    public final RecordSendView sendView;

    @Override
    public final Runnable invoke() {
        return new PlayTaskRunnable(this);
    }

    public PlayTaskFactory(RecordSendView view) {
        super(0);
        this.sendView = view;
    }
}
