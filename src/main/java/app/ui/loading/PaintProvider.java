/*
 * A zero-argument function whose shared INSTANCE returns a new default Paint on each invoke;
 * LoadingDrawable uses it to create its Paint lazily.
 */
package app.ui.loading;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaintProvider extends Lambda<Paint> implements Function0<Paint> {
    public static final PaintProvider INSTANCE = new PaintProvider();

    public PaintProvider() {
        super(0);
    }

    @Override
    public final Paint invoke() {
        return new Paint();
    }
}
