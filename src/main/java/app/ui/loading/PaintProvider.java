package app.ui.loading;

import android.graphics.Paint;

import j.x.c.Function0;
import j.x.d.Lambda;

/**
 * Each invoke builds a new Paint. Sharing comes only from the Lazy that holds the result.
 */
public final class PaintProvider extends Lambda implements Function0<Paint> {
    public static final PaintProvider INSTANCE = new PaintProvider();

    public PaintProvider() {
        super(0);
    }

    @Override
    public final Paint invoke() {
        return new Paint();
    }
}
