/*
 * Builds seven int arrays at class load, each with one slot per ResultState constant, mapping a
 * constant's ordinal to a case number from 1 to 3. The first four arrays number SUCCESS 1, ERROR 2
 * and LOADING 3; the last three number LOADING 1, ERROR 2 and SUCCESS 3. Any other constant reads
 * as 0 in every array.
 */
package app.comment.reply;

import app.network.api.ResultState;

// Ordinal-to-case tables used by switches over Status.
public final class StateSwitchMapB {
    /**
     * Index with ordinal(): LOADING, for example, gives 3 in this array and 1 in the array with
     * six trailing dollar signs.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[ResultState.values().length];
    /**
     * Assigned only in the static block below, which runs once when the class is first used.
     */
    public static final int[] $SwitchMap$app$data$Status$;
    public static final int[] $SwitchMap$app$data$Status$$;
    public static final int[] $SwitchMap$app$data$Status$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$$;

    static {
        $SwitchMap$app$data$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$data$Status$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$data$Status$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$app$data$Status$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$[ResultState.LOADING.ordinal()] = 3;
        // The reversed order starts one array earlier than in the matching class beside it, so the
        // same field name there holds different numbers.
        $SwitchMap$app$data$Status$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$data$Status$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$data$Status$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
    }
}
