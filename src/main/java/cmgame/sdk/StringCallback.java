package cmgame.sdk;

/**
 * String callback.
 */
public interface StringCallback {
    /**
     * Callback with result string.
     */
    void onString(String resultStr);
}
