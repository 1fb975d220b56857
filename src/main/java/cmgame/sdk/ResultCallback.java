package cmgame.sdk;

/**
 * ResultCallback.
 */
public interface ResultCallback {

    /**
     * Result callback.
     *
     * @param message result message
     */
    void onResult(String message);
}
