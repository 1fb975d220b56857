/*
 * Lookup tables that map ResultState ordinals to the case numbers 1 for SUCCESS, 2 for LOADING and
 * 3 for ERROR, so a switch can branch on an int. Four identical arrays serve four different
 * switches. Each has one slot per ResultState constant, and any constant not assigned below maps
 * to 0.
 */
package app.pendant;

import app.network.api.ResultState;

// Maps Status ordinals to case numbers for switches over Status.
public final class ResultStateSwitchMapB {
    /**
     * values().length gives one slot per constant, indexed by ordinal().
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ResultState.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        // Runs once at class load, before any switch can read a table.
        $EnumSwitchMapping$0[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$0[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ResultState.values().length];
        $EnumSwitchMapping$1[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$1[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$1[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[ResultState.values().length];
        $EnumSwitchMapping$2[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$2[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$2[ResultState.ERROR.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ResultState.values().length];
        $EnumSwitchMapping$3[ResultState.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$3[ResultState.LOADING.ordinal()] = 2;
        $EnumSwitchMapping$3[ResultState.ERROR.ordinal()] = 3;
    }
}
