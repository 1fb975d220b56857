/*
 * Supplies the zero-argument factory that the visitor screen's lazy adapter field runs on first
 * access, building one new VisitorMessageAdapter each time it is invoked.
 */
package im.priredor.topnews.activities.message;

import app.comment.VisitorMessageAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VisitorAdapterFactory extends Lambda<VisitorMessageAdapter> implements Function0<VisitorMessageAdapter> {
    public static final VisitorAdapterFactory instance = new VisitorAdapterFactory();

    public VisitorAdapterFactory() {
        super(0);
    }

    @Override
    public final VisitorMessageAdapter invoke() {
        return new VisitorMessageAdapter();
    }
}
