package game.sdk.core.listener;

/**
 * Host callbacks of the game SDK.
 */
public interface SdkListener {

    /**
     * Called when the SDK has finished initialising.
     */
    void onInitFinished(boolean success);
}
