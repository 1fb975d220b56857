/*
 * Builds three int arrays at class load that map ResultState ordinals to case numbers. The first
 * two number SUCCESS 1, LOADING 2 and ERROR 3, and any other constant reads as 0.
 */
package app.comment.reply;

import app.network.api.ResultState;

// Ordinal-to-case tables used by switches over Status.
public final class StateSwitchMapC {
    public static final int[] $SwitchMap$app$data$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$app$data$Status$;
    public static final int[] $SwitchMap$app$data$Status$$;

    static {
        $SwitchMap$app$data$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$data$Status[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$app$data$Status$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$app$data$Status$[ResultState.ERROR.ordinal()] = 3;
        // This array swaps the last two, so ERROR takes 2 and LOADING 3, and ERROR is 3 only in
        // the first two.
        $SwitchMap$app$data$Status$$ = new int[ResultState.values().length];
        $SwitchMap$app$data$Status$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$data$Status$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$Status$$[ResultState.LOADING.ordinal()] = 3;
    }
}
