package app.comment;

import app.data.Status;

// Maps Status constants to switch case indexes.
public final class StatusSwitchMap2 {
    /**
     * Sized to every Status value. Constants not assigned below map to 0.
     */
    public static final int[] STATUS_SWITCH_MAP = new int[Status.values().length];

    static {
        STATUS_SWITCH_MAP[Status.SUCCESS.ordinal()] = 1;
        STATUS_SWITCH_MAP[Status.LOADING.ordinal()] = 2;
        STATUS_SWITCH_MAP[Status.ERROR.ordinal()] = 3;
    }
}
