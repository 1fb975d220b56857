package app.pendant;

import app.network.api.Status;

// Maps Status ordinals to case numbers for switches over Status.
public final class ResultStateSwitchMapB {
    /**
     * Each table is sized by Status.values(), so every ordinal is a valid index. Any Status
     * constant not listed keeps the value 0, which is none of the case numbers 1 to 3.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Status.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        // The four tables are identical: SUCCESS 1, LOADING 2, ERROR 3.
        $EnumSwitchMapping$0[Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[Status.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$0[Status.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[Status.values().length];
        $EnumSwitchMapping$1[Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$1[Status.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$1[Status.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[Status.values().length];
        $EnumSwitchMapping$2[Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$2[Status.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$2[Status.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[Status.values().length];
        $EnumSwitchMapping$3[Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$3[Status.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$3[Status.ERROR.ordinal()] = 3;
    }
}
