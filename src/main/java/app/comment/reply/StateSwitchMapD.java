/*
 * Builds eleven int arrays at class load: ten indexed by ResultState ordinal and one indexed by
 * EndCause ordinal, each mapping a constant to a case number. The ResultState arrays use three
 * orders: SUCCESS, ERROR, LOADING as 1 to 3; LOADING, ERROR, SUCCESS as 1 to 3; and two arrays
 * that number only SUCCESS 1 and ERROR 2. Every slot a table does not assign reads as 0, which
 * covers LOADING in those two arrays and every EndCause constant other than COMPLETED and ERROR.
 */
package app.comment.reply;

import app.network.api.ResultState;

import com.liulishuo.okdownload.core.cause.EndCause;

// Ordinal-to-case tables used by switches over Status and EndCause.
public final class StateSwitchMapD {
    /**
     * Each array is sized from its enum's values().length, so any ordinal of that enum is a valid
     * index.
     */
    public static final int[] $SwitchMap$app$data$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$app$data$Status$;
    public static final int[] $SwitchMap$app$data$Status$$;
    public static final int[] $SwitchMap$app$data$Status$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$$$;
    /**
     * The only table here indexed by EndCause rather than ResultState; its array is sized from
     * EndCause.values().length.
     */
    public static final int[] $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause;
    public static final int[] $SwitchMap$app$data$Status$$$$$$$$;
    public static final int[] $SwitchMap$app$data$Status$$$$$$$$$;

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
        // The fourth to sixth arrays reverse the order, giving LOADING 1 and SUCCESS 3; ERROR is 2
        // in every ResultState array here.
        $SwitchMap$app$data$Status$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$data$Status$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$data$Status$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        // Only two entries are set, so LOADING maps to 0 here and in the next array; for example,
        // ERROR gives 2 and LOADING gives 0.
        $SwitchMap$app$data$Status$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        // Only COMPLETED, as 1, and ERROR, as 2, are assigned; any other EndCause constant reads
        // as 0.
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause = new int[EndCause.values().length];
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.ERROR.ordinal()] = 2;
        // Reversed again: LOADING 1, ERROR 2, SUCCESS 3.
        $SwitchMap$app$data$Status$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        // The last array returns to SUCCESS 1, ERROR 2, LOADING 3, the same order as the first
        // three.
        $SwitchMap$app$data$Status$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$$$$$$$$[ResultState.LOADING.ordinal()] = 3;
    }
}
