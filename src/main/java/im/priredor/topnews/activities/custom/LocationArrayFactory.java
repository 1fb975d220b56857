/*
 * Supplies a new two-element int array each time it is invoked; the shared instance serves as the
 * lazy initializer for each layout's screen-location buffer.
 */
package im.priredor.topnews.activities.custom;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LocationArrayFactory extends Lambda<int[]> implements Function0<int[]> {
    public static final LocationArrayFactory instance = new LocationArrayFactory();

    public LocationArrayFactory() {
        super(0);
    }

    @Override
    public final int[] invoke() {
        return new int[2];
    }
}
