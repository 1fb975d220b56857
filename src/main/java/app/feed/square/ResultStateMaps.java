/*
 * Holds fixed lookup tables that turn a ResultState constant into a small number, indexed by the
 * constant's ordinal. Each table is sized by ResultState.values().length, so any constant not
 * assigned below reads 0, a value none of the listed entries use. The static block fills every
 * table once, when the class first loads, and after that the arrays are only read.
 */
package app.feed.square;

import app.network.api.ResultState;

/**
 * 按 Status 分支时使用的序号映射
 */
public final class ResultStateMaps {
    /**
     * The tables from this one through the one with three dollar signs all map SUCCESS to 1, ERROR
     * to 2 and LOADING to 3; for example, a LOADING state looks up 3 here.
     */
    public static final int[] $SwitchMap$app$client$core$model$Status = new int[ResultState.values().length];
    /**
     * These finals are declared without a value, so each one must get exactly one assignment in
     * the static block below.
     */
    public static final int[] $SwitchMap$app$client$core$model$Status$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$$$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$$$$$;
    public static final int[] $SwitchMap$app$client$core$model$Status$$$$$$$$;

    static {
        $SwitchMap$app$client$core$model$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$client$core$model$Status$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$client$core$model$Status$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status$$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$client$core$model$Status$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status$$$[ResultState.LOADING.ordinal()] = 3;
        // The three tables created from here on list SUCCESS only, as 1, so ERROR and LOADING both
        // read 0 in them.
        $SwitchMap$app$client$core$model$Status$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        // The last two tables reverse the numbering to LOADING 1, ERROR 2, SUCCESS 3, so SUCCESS
        // reads 3 here but 1 in the first tables.
        $SwitchMap$app$client$core$model$Status$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$client$core$model$Status$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$client$core$model$Status$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
    }
}
