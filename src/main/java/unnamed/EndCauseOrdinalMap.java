package unnamed;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * Maps each EndCause ordinal to a small case number, COMPLETED to 1 and ERROR to 2; every other
 * cause keeps 0.
 */
public final class EndCauseOrdinalMap {
    public static final int[] $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause = new int[EndCause.values().length];

    static {
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.ERROR.ordinal()] = 2;
    }
}
