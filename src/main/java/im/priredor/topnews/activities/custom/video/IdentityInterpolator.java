/*
 * A time interpolator that returns its input unchanged, giving linear timing. One shared instance
 * serves all callers.
 */
package im.priredor.topnews.activities.custom.video;

import android.animation.TimeInterpolator;

public final class IdentityInterpolator implements TimeInterpolator {

    public static final IdentityInterpolator instance = new IdentityInterpolator();

    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
