package cmgame.sdk;

/**
 * Callback when user click game.
 */
@SuppressWarnings("unused")
public interface GameClickCallback {

    /**
     * Callback when user click.
     *
     * @param gameId game id
     * @param gameInfo game detail info
     */
    void gameClickCallback(String gameId, String gameInfo);
}
