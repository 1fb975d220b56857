/*
 * Wraps one private SharedPreferences file, looking it up through AppContext's context on each
 * call. Before a context exists, reads return the caller's default and writes are silently
 * dropped. Writes use apply, and the file also keeps a per-game player count under a prefixed key.
 */
package app.view.drag;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game SDK's SharedPreferences store. Every read returns the given default while the SDK has
 * no context yet.
 */
public final class OnlineNumStore {

    /**
     * One file for every SDK key, including the ad counters, the report flag and the test-mode
     * flag.
     */
    private static final String PREFS_NAME = "cmgamesdk_prefs";
    /**
     * Prefixed to the game id, so "g1" is stored under "online_num_g1".
     */
    private static final String KEY_ONLINE_NUM = "online_num_";

    private OnlineNumStore() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // Android caches the preferences object per file name, so this repeated lookup returns the
        // same instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        // Reading a key that was stored with another type throws ClassCastException from
        // SharedPreferences.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply updates memory at once and writes the disk in the background, so a later read
            // in this process already sees the value.
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Same as setString.
     */
    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void putLong(String key, long value) {
        // Same as setLong.
        setLong(key, value);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * The shown player count of a game; defValue when none was saved yet.
     */
    public static int getOnlineNum(String gameId, int defValue) {
        // A null gameId is concatenated as "null", giving the key "online_num_null".
        return getInt(KEY_ONLINE_NUM + gameId, defValue);
    }

    public static void saveOnlineNum(String gameId, int num) {
        putInt(KEY_ONLINE_NUM + gameId, num);
    }
}
