/*
 * Zero-argument function object that returns a new empty RectF on each invoke; its shared INSTANCE
 * feeds a lazy initializer.
 */
package im.priredor.widgets.views;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RectFFactory extends Lambda<RectF> implements Function0<RectF> {
    public static final RectFFactory INSTANCE = new RectFFactory();

    public RectFFactory() {
        super(0);
    }

    @Override
    public final RectF invoke() {
        return new RectF();
    }
}
