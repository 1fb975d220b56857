package app.common;

import java.util.Map;

/**
 * Joins parameters as text, as they are sent and signed (values are not encoded).
 */
public final class ParamJoiner {

    private ParamJoiner() {
    }

    /**
     * "k1=v1&k2=v2" in the map's order, with the given separator; a null value is written empty.
     */
    public static String joinParams(Map<String, String> params, char separator) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
            first = false;
        }
        return sb.toString();
    }

    /**
     * The items joined by the separator; a null item is written empty.
     */
    public static String joinParams(char separator, String... items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }
}
