package cmgame.sdk;

/**
 * Callback when game progress changed.
 */
@SuppressWarnings("unused")
public interface GameProgressCallback {

    /**
     * Callback when progress change.
     *
     * @param gameId game id of the game.
     */
    void onProgress(String gameId, int loaded, int total);
}
