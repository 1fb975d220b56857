package app.search.images;

import app.client.core.model.Status;

/**
 * 按 Status 分支时使用的序号映射
 */
public final class ResultStateMap {
    public static final int[] $SwitchMap$app$client$core$model$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$client$core$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status[Status.LOADING.ordinal()] = 3;
    }
}
