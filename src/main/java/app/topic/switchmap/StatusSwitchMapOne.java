package app.topic.switchmap;

import app.network.api.ResultState;

/**
 * Maps {@link Status} ordinals to switch branches: SUCCESS, ERROR, LOADING.
 */
public final class StatusSwitchMapOne {
    /**
     * Indexed by Status ordinal; any constant not assigned below keeps the default 0.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[ResultState.values().length];

    static {
        $SwitchMap$app$data$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status[ResultState.LOADING.ordinal()] = 3;
    }
}
