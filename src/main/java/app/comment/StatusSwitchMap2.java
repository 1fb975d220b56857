/*
 * Lookup array indexed by ResultState ordinal. SUCCESS gives 1, LOADING gives 2, ERROR gives 3,
 * and any other constant gives 0.
 */
package app.comment;

import app.network.api.ResultState;

// Maps Status constants to switch case indexes.
public final class StatusSwitchMap2 {
    public static final int[] STATUS_SWITCH_MAP = new int[ResultState.values().length];

    static {
        STATUS_SWITCH_MAP[ResultState.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH_MAP[ResultState.LOADING.ordinal()] = 2;
        STATUS_SWITCH_MAP[ResultState.ERROR.ordinal()] = 3;
    }
}
