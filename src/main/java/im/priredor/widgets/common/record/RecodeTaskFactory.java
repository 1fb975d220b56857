/*
 * Supplier for RecordView's lazily built recording ticker: invoke returns a RecodeTickRunnable
 * bound to that view, created once through the view's Lazy.
 */
package im.priredor.widgets.common.record;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RecodeTaskFactory extends Lambda<Runnable> implements Function0<Runnable> {

    public final RecordView recordView;

    @Override
    public final Runnable invoke() {
        return new RecodeTickRunnable(this);
    }

    public RecodeTaskFactory(RecordView view) {
        super(0);
        this.recordView = view;
    }
}
