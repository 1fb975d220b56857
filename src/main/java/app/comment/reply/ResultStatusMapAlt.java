/*
 * Thirteen static tables map each ResultState, indexed by ordinal(), to a branch number; every
 * array has values().length slots, so a state a table doesn't assign reads as the Java default 0.
 */
package app.comment.reply;

import app.network.api.ResultState;

/**
 * ResultStatus 在 when 分支中的序号映射
 */
public final class ResultStatusMapAlt {
    /**
     * Tables 0, 1, 2, 5 and 12 rank SUCCESS, ERROR, LOADING as 1, 2, 3; tables 3, 4, 8, 10 and 11
     * rank LOADING, ERROR, SUCCESS; table 9 alone ranks SUCCESS, LOADING, ERROR.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ResultState.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;
    public static final int[] $EnumSwitchMapping$7;
    public static final int[] $EnumSwitchMapping$8;
    public static final int[] $EnumSwitchMapping$9;
    public static final int[] $EnumSwitchMapping$10;
    public static final int[] $EnumSwitchMapping$11;
    public static final int[] $EnumSwitchMapping$12;

    static {
        // Table 0 is allocated by its field initializer, which runs before this block, so it can
        // be filled at once; every other table is allocated just before it is filled.
        $EnumSwitchMapping$0[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0[ResultState.LOADING.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ResultState.values().length];
        $EnumSwitchMapping$1[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$1[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$1[ResultState.LOADING.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[ResultState.values().length];
        $EnumSwitchMapping$2[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$2[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$2[ResultState.LOADING.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ResultState.values().length];
        $EnumSwitchMapping$3[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$3[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$3[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[ResultState.values().length];
        $EnumSwitchMapping$4[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$4[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$4[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$5 = new int[ResultState.values().length];
        $EnumSwitchMapping$5[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$5[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$5[ResultState.LOADING.ordinal()] = 3;
        $EnumSwitchMapping$6 = new int[ResultState.values().length];
        // Tables 6 and 7 assign only SUCCESS = 1, so LOADING and ERROR both read 0 and can't be
        // told apart through these two tables.
        $EnumSwitchMapping$6[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$7 = new int[ResultState.values().length];
        $EnumSwitchMapping$7[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$8 = new int[ResultState.values().length];
        $EnumSwitchMapping$8[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$8[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$8[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$9 = new int[ResultState.values().length];
        // Table 9 is the only one that puts LOADING second, giving it 2 and ERROR 3.
        $EnumSwitchMapping$9[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$9[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$9[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$10 = new int[ResultState.values().length];
        $EnumSwitchMapping$10[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$10[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$10[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$11 = new int[ResultState.values().length];
        $EnumSwitchMapping$11[ResultState.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$11[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$11[ResultState.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$12 = new int[ResultState.values().length];
        $EnumSwitchMapping$12[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$12[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$12[ResultState.LOADING.ordinal()] = 3;
    }
}
