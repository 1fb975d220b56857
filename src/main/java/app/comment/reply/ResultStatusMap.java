/*
 * Five static tables map each ResultState, indexed by ordinal(), to a branch number from 1 to 3;
 * each array has values().length slots, so every ordinal is a valid index.
 */
package app.comment.reply;

import app.network.api.ResultState;

/**
 * ResultStatus 在 when 分支中的序号映射
 */
public final class ResultStatusMap {
    /**
     * Table 0 ranks SUCCESS, LOADING, ERROR; tables 1 and 2 rank LOADING, SUCCESS, ERROR; tables 3
     * and 4 rank LOADING, ERROR, SUCCESS. A state left unassigned would read as 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ResultState.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        $EnumSwitchMapping$0[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$0[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ResultState.values().length];
        $EnumSwitchMapping$1[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$1[ResultState.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$1[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[ResultState.values().length];
        $EnumSwitchMapping$2[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$2[ResultState.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$2[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ResultState.values().length];
        $EnumSwitchMapping$3[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$3[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$3[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[ResultState.values().length];
        $EnumSwitchMapping$4[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$4[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$4[ResultState.SUCCESS.ordinal()] = 3;
    }
}
