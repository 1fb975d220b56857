/*
 * Wraps one shared Gson for serializing and parsing, where both parse overloads return null for a
 * null or empty string and for malformed JSON, logging the parse error.
 */
package app.view.drag;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class JsonUtils {

    /**
     * Gson instances are thread-safe, so one is shared across all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * A null object gives the JSON text "null".
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <T> T fromJson(TypeToken<T> type, String json) {
        // Only null and "" are caught here; a blank string goes on to Gson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type.getType());
        } catch (Exception e) {
            Log.e("gamesdk_Json", "fromJson", e);
            return null;
        }
    }

    /**
     * Use this overload for plain classes; generic types such as lists need the TypeToken form to
     * keep their element type.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("gamesdk_Json", "fromJson", e);
            return null;
        }
    }
}
