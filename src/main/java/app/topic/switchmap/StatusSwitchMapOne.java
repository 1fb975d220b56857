package app.topic.switchmap;

import app.data.Status;

/**
 * Maps {@link Status} ordinals to switch branches: SUCCESS, ERROR, LOADING.
 */
public final class StatusSwitchMapOne {
    /**
     * Indexed by Status ordinal; any constant not assigned below keeps the default 0.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$data$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status[Status.LOADING.ordinal()] = 3;
    }
}
