package im.priredor.topnews.activities.message;

import app.lib.core.ui.adapter.MessageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<MessageAdapter> implements Function0<MessageAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final MessageAdapter invoke() {
        return new MessageAdapter();
    }
}
