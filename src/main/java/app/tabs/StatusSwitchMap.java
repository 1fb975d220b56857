/*
 * Holds four lookup tables, each sized to the number of ResultState constants and indexed by
 * ordinal, giving a case number for a state.
 */
package app.tabs;

import app.network.api.ResultState;

// Switch case indexes, looked up by Status ordinal
public final class StatusSwitchMap {
    /**
     * Ordinals of ResultState constants not assigned below stay 0 in every table, the default for
     * a new int array.
     */
    public static final int[] $SwitchMap$app$core$client$model$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$app$core$client$model$Status$;
    public static final int[] $SwitchMap$app$core$client$model$Status$$;
    public static final int[] $SwitchMap$app$core$client$model$Status$$$;

    static {
        // The first two tables give SUCCESS 1, LOADING 2 and ERROR 3.
        $SwitchMap$app$core$client$model$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$app$core$client$model$Status$ = new int[ResultState.values().length];
        $SwitchMap$app$core$client$model$Status$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status$[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status$[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$app$core$client$model$Status$$ = new int[ResultState.values().length];
        // The last two tables put ERROR before LOADING, giving SUCCESS 1, ERROR 2 and LOADING 3,
        // so a state's number depends on which table is read.
        $SwitchMap$app$core$client$model$Status$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status$$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$core$client$model$Status$$$ = new int[ResultState.values().length];
        $SwitchMap$app$core$client$model$Status$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$core$client$model$Status$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$core$client$model$Status$$$[ResultState.LOADING.ordinal()] = 3;
    }
}
