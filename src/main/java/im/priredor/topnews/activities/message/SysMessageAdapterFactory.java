/*
 * Builds a new SysMessageAdapter on each invoke; SysMessageActivity passes the shared instance to
 * LazyKt.lazy, so each activity creates its adapter only once.
 */
package im.priredor.topnews.activities.message;

import app.comment.SysMessageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SysMessageAdapterFactory extends Lambda<SysMessageAdapter> implements Function0<SysMessageAdapter> {
    public static final SysMessageAdapterFactory instance = new SysMessageAdapterFactory();

    @Override
    public final SysMessageAdapter invoke() {
        return new SysMessageAdapter();
    }

    public SysMessageAdapterFactory() {
        super(0);
    }
}
