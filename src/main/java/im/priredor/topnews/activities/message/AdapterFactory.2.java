package im.priredor.topnews.activities.message;

import app.comment.VisitorMessageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless factory. Each invoke builds a new adapter, so every activity's lazy field holds
 * its own.
 */
public final class AdapterFactory extends Lambda<VisitorMessageAdapter> implements Function0<VisitorMessageAdapter> {
    public static final AdapterFactory instance = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final VisitorMessageAdapter invoke() {
        return new VisitorMessageAdapter();
    }
}
