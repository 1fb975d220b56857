/*
 * Maps each ResultState ordinal to a number: SUCCESS 1, ERROR 2, LOADING 3, and 0 for any constant
 * not listed.
 */
package app.search.images;

import app.network.api.ResultState;

/**
 * 按 Status 分支时使用的序号映射
 */
public final class ResultStateMap {
    public static final int[] $SwitchMap$app$client$core$model$Status = new int[ResultState.values().length];

    static {
        $SwitchMap$app$client$core$model$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status[ResultState.LOADING.ordinal()] = 3;
    }
}
