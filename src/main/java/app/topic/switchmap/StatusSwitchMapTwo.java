package app.topic.switchmap;

import app.network.api.ResultState;

/**
 * Maps {@link Status} ordinals to switch branches: SUCCESS, LOADING, ERROR.
 */
public final class StatusSwitchMapTwo {
    /**
     * Same layout as StatusSwitchMapOne, except LOADING maps to 2 and ERROR to 3.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[ResultState.values().length];

    static {
        $SwitchMap$app$data$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$data$Status[ResultState.ERROR.ordinal()] = 3;
    }
}
