/*
 * Builds a new PraiseMessageAdapter on each call, serving as a zero-argument function for a lazy
 * initializer.
 */
package im.priredor.topnews.activities.message;

import app.comment.PraiseMessageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<PraiseMessageAdapter> implements Function0<PraiseMessageAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final PraiseMessageAdapter invoke() {
        return new PraiseMessageAdapter();
    }
}
