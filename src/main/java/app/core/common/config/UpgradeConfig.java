package app.core.common.config;

/**
 * Upgrade-check settings.
 */
public final class UpgradeConfig {
    /** Minimum time between two automatic upgrade checks: one day, in ms. */
    public static final long CHECK_UPGRADE_INTERVAL = 24L * 60 * 60 * 1000;

    private UpgradeConfig() {
    }
}
