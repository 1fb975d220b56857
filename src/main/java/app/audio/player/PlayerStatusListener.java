/*
 * Receives the PlayerStatus of the clip a caller handed to PlayerManager.
 */
package app.audio.player;

public interface PlayerStatusListener {
    void onStatusChanged(PlayerStatusListener.PlayerStatus status);

    public static enum PlayerStatus {
        STATUS_INIT,
        STATUS_DOWNLOAD,
        STATUS_PLAYING,
        STATUS_PAUSE;

        private PlayerStatus() {
        }
    }
}
