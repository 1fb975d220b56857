/*
 * Keeps one caller-supplied status listener for the URL handed to the shared AudioPlayer and turns
 * that player's callbacks into PlayerStatus values. play records the URL, sends STATUS_INIT to the
 * previous listener and STATUS_DOWNLOAD to the new one, then starts playback. Each start reports
 * STATUS_PLAYING, and completion or stop sends STATUS_INIT and forgets the listener. Because the
 * listener is held through a SoftReference, every callback first checks that it is still
 * reachable.
 */
package app.audio.player;

import android.media.MediaPlayer;

import java.lang.ref.SoftReference;

public class PlayerManager {
    public SoftReference<PlayerStatusListener> listenerRef;
    public String url;

    public static PlayerManager instance;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces the single playback-start listener held by the shared AudioPlayer.
     */
    public PlayerManager() {
        AudioPlayer.companion.getInstance().setPlaybackListener(new AudioPlayer.PlaybackStartListener() {
            @Override
            public final void onPlaybackStart(MediaPlayer it) {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onStatusChanged(PlayerStatusListener.PlayerStatus.STATUS_PLAYING);
                }

            }
        });
    }

    public void setListener(PlayerStatusListener listener) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onStatusChanged(PlayerStatusListener.PlayerStatus.STATUS_INIT);
        }

        if (listener != null) {
            listener.onStatusChanged(PlayerStatusListener.PlayerStatus.STATUS_DOWNLOAD);
        }

        listenerRef = new SoftReference<>(listener);
    }

    public int getDuration() {
        return AudioPlayer.companion.getInstance().getDuration();
    }

    public int getPosition() {
        return AudioPlayer.companion.getInstance().getPosition();
    }

    public final void clearListener() {
        this.url = null;
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get()
                    .onStatusChanged(PlayerStatusListener.PlayerStatus.STATUS_INIT);
        }

        listenerRef = null;
    }

    public void stop() {
        // Clearing first sets url to null, so the completion callback fired by stopPlayback does
        // not report STATUS_INIT twice.
        this.clearListener();
        AudioPlayer.companion.getInstance().stopPlayback();
    }

    public void play(final String url, PlayerStatusListener listener) {
        this.url = url;
        this.setListener(listener);
        AudioPlayer.companion.getInstance().play(url, false);
        AudioPlayer.companion.getInstance()
                .setCompletionListener(new AudioPlayer.CompletionListener() {
                    @Override
                    public final void onCompletion(MediaPlayer it) {
                        // When playing a new URL stops the old clip, the previous play's listener
                        // is still registered. url already holds the new value, so that check
                        // fails and the new listener is kept.
                        String currentUrl = PlayerManager.this.url;
                        if (currentUrl != null && currentUrl.equals(url)) {
                            clearListener();
                        }

                    }
                });
    }

    public boolean isCurrentUrl(String url) {
        return this.url != null && this.url.equals(url);
    }
}
