package cmgame.sdk;

/**
 * Callback when a game user played.
 */
@SuppressWarnings("unused")
public interface PlayTimeCallback {

    /**
     * Callback with the game played gameId and seconds.
     * @param gameId     game id
     * @param playSeconds play seconds
     */
    void gamePlayTimeCallback(String gameId, int playSeconds);
}
