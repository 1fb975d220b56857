package app.view.drag;

import java.util.Random;

public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * A value in [0, bound); 0 when bound is not positive.
     */
    public static int nextInt(int bound) {
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    /**
     * A value in [min, max); min when max is not above min.
     */
    public static int nextInt(int min, int max) {
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }
}
