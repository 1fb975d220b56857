package cmgame.sdk;

/**
 * Callback with a game id.
 */
@SuppressWarnings("unused")
public interface GameIdCallback {

    /**
     * Callback with the game id.
     *
     * @param gameId game id of the game.
     */
    void onGameId(String gameId);
}
