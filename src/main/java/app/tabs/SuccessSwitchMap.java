package app.tabs;

import app.network.api.ResultState;

// Switch case indexes, looked up by Status ordinal
public final class SuccessSwitchMap {
    /**
     * Only SUCCESS has a case number (1). Every other Status reads 0.
     */
    public static final int[] $SwitchMap$app$core$client$model$Status = new int[ResultState.values().length];

    static {
        $SwitchMap$app$core$client$model$Status[ResultState.SUCCESS.ordinal()] = 1;
    }
}
