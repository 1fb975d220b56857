package app.comment.reply;

import app.result.ResultStatus;

/**
 * ResultStatus 在 when 分支中的序号映射
 */
public final class ResultStatusMap {
    /**
     * Each array maps a ResultStatus ordinal to the 1-based position of that case in one when
     * branch. Statuses left unset read 0 and fall through to the else branch. This array is
     * created in its declaration, so it exists before the static block fills it.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ResultStatus.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        $EnumSwitchMapping$0[ResultStatus.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[ResultStatus.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$0[ResultStatus.ERROR.ordinal()] = 3;
        // The arrays are sized from values().length, so a new constant does not break indexing; it
        // simply maps to 0. The order differs per array to follow each branch's own case order.
        $EnumSwitchMapping$1 = new int[ResultStatus.values().length];
        $EnumSwitchMapping$1[ResultStatus.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$1[ResultStatus.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$1[ResultStatus.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[ResultStatus.values().length];
        $EnumSwitchMapping$2[ResultStatus.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$2[ResultStatus.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$2[ResultStatus.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ResultStatus.values().length];
        $EnumSwitchMapping$3[ResultStatus.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$3[ResultStatus.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$3[ResultStatus.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[ResultStatus.values().length];
        $EnumSwitchMapping$4[ResultStatus.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$4[ResultStatus.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$4[ResultStatus.SUCCESS.ordinal()] = 3;
    }
}
