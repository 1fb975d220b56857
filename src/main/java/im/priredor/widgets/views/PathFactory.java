/*
 * Zero-argument function object that returns a fresh empty Path on every invoke; INSTANCE serves
 * as a lazy initializer.
 */
package im.priredor.widgets.views;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PathFactory extends Lambda<Path> implements Function0<Path> {
    public static final PathFactory INSTANCE = new PathFactory();

    public PathFactory() {
        super(0);
    }

    @Override
    public final Path invoke() { return new Path(); }
}
