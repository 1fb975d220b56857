/*
 * Limits how fast a list can fling: each fling's horizontal and vertical velocities are clamped
 * between minus maxFling and plus maxFling, and only then does the standard RecyclerView fling
 * run. The limit is a static field, so all instances share one value.
 */
package im.priredor.topnews.activities.custom.speed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * RecyclerView whose fling velocity is limited to ±maxFling.
 */
public final class SpeedRecyclerView extends RecyclerView {

    /**
     * Positive velocities are capped at maxFling, and zero or negative ones are floored at
     * -maxFling. With the default 8000, 12000 becomes 8000, -9000 becomes -8000 and 500 stays 500.
     */
    public final int clampFling(int velocity) {
        return velocity > 0 ? Math.min(velocity, maxFling) : Math.max(velocity, -maxFling);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Each axis is clamped on its own, so a diagonal fling of (10000, 3000) becomes (8000,
        // 3000) and its direction shifts.
        return super.fling(this.clampFling(velocityX), this.clampFling(velocityY));
    }

    public SpeedRecyclerView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public SpeedRecyclerView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public SpeedRecyclerView(Context context,
                             AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Fling velocity limit in pixels per second. Assigning it at runtime changes the limit for
     * every instance.
     */
    public static int maxFling = 8000;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

    }

    static {
        new Companion((DefaultConstructorMarker) null);
    }
}
