/*
 * Holds no state of its own: both calls go straight to the CacheManager singleton, so a value
 * written through either class reads back through the other.
 */
package app.settings.keys;

/**
 * Another name for CacheManager, the same store.
 */
public final class SettingMgr {

    private static final SettingMgr INSTANCE = new SettingMgr();

    private SettingMgr() {
    }

    public static SettingMgr getInstance() {
        return INSTANCE;
    }

    public String getValue(SettingKey key) {
        return CacheManager.getInstance().getValue(key);
    }

    public void setValue(SettingKey key, String value) {
        CacheManager.getInstance().setValue(key, value);
    }
}
