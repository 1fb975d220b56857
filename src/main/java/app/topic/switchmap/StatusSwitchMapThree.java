package app.topic.switchmap;

import app.data.Status;

/**
 * Maps {@link Status} ordinals to switch branches: SUCCESS, LOADING, ERROR.
 */
public final class StatusSwitchMapThree {
    /**
     * Identical to StatusSwitchMapTwo; any ordinal not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$data$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[Status.LOADING.ordinal()] = 2;
        $SwitchMap$app$data$Status[Status.ERROR.ordinal()] = 3;
    }
}
