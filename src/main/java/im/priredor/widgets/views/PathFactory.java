package im.priredor.widgets.views;

import android.graphics.Path;

import j.x.c.Function0;
import j.x.d.Lambda;

/**
 * Lazy initializer for RoundFrameLayout2's path: returns a new empty Path.
 */
public final class PathFactory extends Lambda implements Function0<Path> {
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    @Override
    public final Path invoke() { return new Path(); }
}
