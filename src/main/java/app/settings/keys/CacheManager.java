package app.settings.keys;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.mmkv.MMKV;

import app.common.AppUtils;

/**
 * The app's settings store. Each SettingKey is kept as text in the default MMKV file under the
 * key's string resource; a key never written reads as its default value.
 */
public final class CacheManager {

    public static final CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    private static MMKV store() {
        return MMKV.defaultMMKV();
    }

    /**
     * The name the value is stored under: the text of the key's string resource, or the enum
     * name when the resource is missing.
     */
    static String keyName(Context context, int resId, String fallback) {
        if (context != null) {
            try {
                return context.getString(resId);
            } catch (Resources.NotFoundException e) {
                // falls through to the enum name
            }
        }
        return fallback;
    }

    private static String keyName(SettingKey key) {
        return keyName(AppUtils.getAppContext(), key.getId(), key.name());
    }

    /**
     * The stored text, or the key's default when nothing was stored.
     */
    public String get(SettingKey key) {
        return store().decodeString(keyName(key), key.getDefaultValue());
    }

    public String getValue(SettingKey key) {
        return get(key);
    }

    public String getString(SettingKey key) {
        return get(key);
    }

    /**
     * The value as a number; text that is not one gives the default, or 0.
     */
    public int getInt(SettingKey key) {
        String value = get(key);
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            try {
                return Integer.parseInt(key.getDefaultValue());
            } catch (RuntimeException e2) {
                return 0;
            }
        }
    }

    /**
     * Stores the text; null removes the value, so the default reads again.
     */
    public void put(SettingKey key, String value) {
        store().encode(keyName(key), value);
    }

    public void set(SettingKey key, String value) {
        put(key, value);
    }

    public void setValue(SettingKey key, String value) {
        put(key, value);
    }

    public void putString(SettingKey key, String value) {
        put(key, value);
    }
}
