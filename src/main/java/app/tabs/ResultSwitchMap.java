/*
 * Holds two lookup tables, indexed by ResultState ordinal, that turn a state into a case number.
 * The first maps SUCCESS to 1 and LOADING to 2. The second maps SUCCESS, ERROR and LOADING to 1, 2
 * and 3. Any state not listed reads as 0.
 */
package app.tabs;

import app.network.api.ResultState;

// Switch case indexes, looked up by Status ordinal
public final class ResultSwitchMap {
    public static final int[] $SwitchMap$app$core$client$model$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$app$core$client$model$Status$;

    static {
        $SwitchMap$app$core$client$model$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status$ = new int[ResultState.values().length];
        $SwitchMap$app$core$client$model$Status$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status$[ResultState.LOADING.ordinal()] = 3;
    }
}
