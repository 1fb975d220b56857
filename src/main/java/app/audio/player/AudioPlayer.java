/*
 * Wraps one Android MediaPlayer that plays one URL at a time and is shared through
 * companion.getInstance(). playState tracks what the player is doing. requestedAction records the
 * last request, so a stop or release that arrives during an asynchronous prepare is carried out by
 * onPrepared. play toggles the current clip off, resumes it, or sends a new URL to playUrl, which
 * creates the player and requests audio focus when no player exists. The callbacks and the focus
 * listener all update the same fields, and releasePlayer resets them and abandons focus.
 */
package app.audio.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import app.common.AppUtils;
import app.result.CommonUtilKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class AudioPlayer {

    public static final PlayerCompanion companion = new PlayerCompanion(null);

    public static final Lazy playerLazy = LazyKt.lazy(PlayerFactory.instance);

    public MediaPlayer mediaPlayer;
    public String currentUrl;
    /**
     * State codes as this class sets them: -1 before first use and after release, 2 while
     * prepareAsync runs, 3 once prepared but not started, 0 after start(), 1 after completion, 4
     * after an error, 5 after stop.
     */
    public int playState;
    /**
     * Set from play's sync argument. While it is true, onPrepared leaves the player prepared but
     * not started, and the focus listener remembers a transient loss.
     */
    public boolean paused;
    /**
     * Last requested action, in the same codes as playState; onPrepared reads it to carry out a
     * release (-1) or stop (5) that arrived during preparation.
     */
    public int requestedAction;
    /**
     * Read in the completion callback: 5 releases the player when a clip ends, and any other value
     * leaves it in state 1.
     */
    public int nextAction;
    public AudioPlayer.PlaybackStartListener playbackListener;
    public AudioPlayer.CompletionListener completionListener;

    public final Lazy focusListenerLazy;

    public boolean focusHeld;

    public final void requestAudioFocus() {
        if (!focusHeld) {
            AudioManager audioManager = (AudioManager) AppUtils.getAppContext().getSystemService("audio");
            if (audioManager != null) {
                // Stream 3 is STREAM_MUSIC and duration hint 3 is
                // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK.
                audioManager.requestAudioFocus(getFocusListener(), 3, 3);
            }

            focusHeld = true;
        }
    }

    public final void createPlayer() {
        MediaPlayer player = new MediaPlayer();
        this.mediaPlayer = player;
        player = this.mediaPlayer;
        if (player != null) {
            player.setAudioStreamType(3);
        }

        player = this.mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer mp) {
                    if (playState == 2) {
                        playState = 3;
                        // Apply the action requested while the player was still preparing.
                        switch (requestedAction) {
                            case -1:
                                releasePlayer();
                                break;
                            case 5:
                                stopPlayback();
                                break;
                            // For any other requested action, playback starts only when paused is
                            // false; otherwise the player waits in state 3 until resumeOrPlay
                            // starts it.
                            default:
                                if (!paused) {
                                    mp.start();
                                    playState = 0;
                                    requestedAction = 0;
                                    PlaybackStartListener listener = playbackListener;
                                    if (listener != null) {
                                        listener.onPlaybackStart(mp);
                                    }
                                }
                        }

                    }
                }
            });
        }

        player = this.mediaPlayer;
        if (player != null) {
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(AppUtils.getAppContext(), AppUtils.getAppContext().getString(com.gyf.barlibrary.R.string.app_name) + ":播放出错了", 0).show();
                    // The completion listener hears about the failure before the state is reset,
                    // as it does at a normal end.
                    CompletionListener listener = completionListener;
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }

                    playState = 4;
                    requestedAction = 4;
                    MediaPlayer current = mediaPlayer;
                    if (current != null) {
                        current.stop();
                    }

                    current = mediaPlayer;
                    if (current != null) {
                        current.reset();
                    }

                    // With currentUrl cleared, a later play of the same URL no longer matches, so
                    // resumeOrPlay stops and prepares it afresh.
                    currentUrl = null;
                    paused = false;
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the OnCompletionListener.
                    return true;
                }
            });
        }

        player = this.mediaPlayer;
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer it) {
                    CompletionListener listener = completionListener;
                    if (listener != null) {
                        listener.onCompletion(it);
                    }

                    if (nextAction == 5) {
                        releasePlayer();
                    } else {
                        // State 1 lets resumeOrPlay call start() again, which from the completed
                        // state replays the clip from the beginning.
                        playState = 1;
                        requestedAction = 1;
                    }
                }
            });
        }

        this.requestAudioFocus();
    }

    public final void releasePlayer() {
        if (this.playState == 2) {
            // Still preparing: the release is carried out in onPrepared.
            this.requestedAction = -1;
        } else {
            // Otherwise the player is reset and released now, every field returns to its initial
            // value, and focus is abandoned.
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.reset();
                player.release();
            }

            this.playState = -1;
            this.requestedAction = -1;
            this.nextAction = -1;
            this.mediaPlayer = null;
            this.currentUrl = null;
            this.focusHeld = false;
            AudioManager audioManager = (AudioManager) AppUtils.getAppContext().getSystemService("audio");
            if (audioManager != null) {
                audioManager.abandonAudioFocus(getFocusListener());
                this.focusHeld = false;
            }
        }
    }

    public final void stopPlayback() {
        // During preparation only requestedAction is set; onPrepared sees 5 and calls this method
        // again once the state is 3.
        if (this.playState != 2) {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                AudioPlayer.CompletionListener listener = this.completionListener;
                if (listener != null) {
                    listener.onCompletion(player);
                }

                player.stop();
            }

            this.playState = 5;
        }

        this.requestedAction = 5;
    }

    public final void playUrl(String url) {
        if (this.mediaPlayer == null) {
            this.createPlayer();
        }

        try {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                // reset() puts the player back in the idle state that setDataSource requires,
                // whatever state it was in.
                player.reset();
                player.setDataSource(AppUtils.getAppContext(), Uri.parse(url));
                player.prepareAsync();
                // State 2 makes later stop and release calls wait for onPrepared.
                this.playState = 2;
                this.requestedAction = 2;
                this.currentUrl = url;
            }
        } catch (Exception e) {
            // On failure the state fields keep their previous values; the URL is attached to the
            // crash report before the exception is posted.
            CommonUtilKt.showToast("播放音频失败，存储空间不足。");
            CrashReport.putUserData(AppUtils.getAppContext(), "url", url);
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Example with sync false: a first call with URL A prepares and starts it (state 0), a second
     * call with A stops it (state 5), and a third call prepares A again from the start. With sync
     * true, A is only prepared, because paused is true.
     */
    public final void play(String voice, boolean sync) {
        if (TextUtils.isEmpty(voice)) {
            // 什么都不做
        } else {
            this.paused = sync;
            if (sync) {
                if (this.playState == 0) {
                    this.stopPlayback();
                }

                // If a prepare is under way, the release is only deferred. playUrl then reuses
                // that player and replaces the deferred release with requestedAction 2.
                this.releasePlayer();
                this.playUrl(voice);
            } else if (this.playState == 0 && voice.equals(this.currentUrl)) {
                this.stopPlayback();
            } else {
                this.resumeOrPlay(voice);
            }

        }
    }

    /**
     * Same URL: states 0 and 2 are left alone, 1 and 3 start the existing player, and 4 and 5
     * prepare it again, because a stopped or failed MediaPlayer must be prepared before it can
     * start. A different URL stops the current clip and prepares the new one.
     */
    public final void resumeOrPlay(String url) {
        if (url.equals(this.currentUrl)) {
            switch (this.playState) {
                case -1:
                    this.playUrl(url);
                    break;
                case 0:
                case 2:
                default:
                    break;
                case 1:
                case 3:
                    MediaPlayer player = this.mediaPlayer;
                    if (player != null) {
                        player.start();
                    }

                    PlaybackStartListener listener = this.playbackListener;
                    if (listener != null) {
                        // The start listener fires here as well as in onPrepared, so it is told
                        // about both places where start() is called.
                        listener.onPlaybackStart(this.mediaPlayer);
                    }
                    this.playState = 0;
                    this.requestedAction = 0;
                    break;
                case 4:
                case 5:
                    this.playUrl(url);
            }
        } else {
            this.stopPlayback();
            this.playUrl(url);
        }

    }

    /**
     * Returns 0 when no player exists, such as before first use or after releasePlayer;
     * getPosition behaves the same way.
     */
    public final int getDuration() {
        MediaPlayer player = this.mediaPlayer;
        return player != null ? player.getDuration() : 0;
    }

    public final int getPosition() {
        MediaPlayer player = this.mediaPlayer;
        return player != null ? player.getCurrentPosition() : 0;
    }

    public final void setPlaybackListener(AudioPlayer.PlaybackStartListener listener) {
        this.playbackListener = listener;
    }

    public final void setCompletionListener(AudioPlayer.CompletionListener listener) {
        this.completionListener = listener;
    }

    public AudioPlayer() {
        this.playState = -1;
        this.requestedAction = -1;
        this.focusListenerLazy = LazyKt.lazy(new FocusListenerFactory());
        this.nextAction = -1;
    }

    /**
     * abandonAudioFocus must get the same listener object that was passed to requestAudioFocus;
     * the lazy field builds it once per AudioPlayer.
     */
    public final AudioManager.OnAudioFocusChangeListener getFocusListener() {
        return (AudioManager.OnAudioFocusChangeListener) this.focusListenerLazy.getValue();
    }

    public AudioPlayer(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Initializer for playerLazy that returns PlayerHolder's instance, so companion.getInstance()
     * and PlayerHolder.getInstance() yield the same object.
     */
    private static final class PlayerFactory extends Lambda<AudioPlayer> implements Function0<AudioPlayer> {
        public static final PlayerFactory instance = new PlayerFactory();

        @Override
        public final AudioPlayer invoke() {
            return AudioPlayer.PlayerHolder.instance.getInstance();
        }

        PlayerFactory() {
            super(0);
        }
    }

    public static final class PlayerHolder {
        public static final PlayerHolder instance = new PlayerHolder();
        public static final AudioPlayer playerInstance = new AudioPlayer(null);

        public final AudioPlayer getInstance() {
            return playerInstance;
        }
    }

    public static final class PlayerCompanion {
        public PlayerCompanion() {
        }

        public final AudioPlayer getInstance() {
            // LazyKt.lazy without a mode is synchronized, so concurrent first calls still receive
            // one instance.
            return (AudioPlayer) AudioPlayer.playerLazy.getValue();
        }

        public PlayerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface PlaybackStartListener {
        void onPlaybackStart(MediaPlayer player);
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayer player);
    }

    private final class FocusListenerFactory extends Lambda<AudioManager.OnAudioFocusChangeListener> implements Function0<AudioManager.OnAudioFocusChangeListener> {
        @Override
        public final AudioManager.OnAudioFocusChangeListener invoke() {
            return new AudioManager.OnAudioFocusChangeListener() {
                // Kept on this single listener object between callbacks: set on a transient loss
                // while paused is true, and cleared on the next gain.
                boolean wasPlayingBeforeFocusLoss;

                @Override
                public void onAudioFocusChange(int focusChange) {
                    // -2: transient loss, -1: loss, 1: gain
                    switch (focusChange) {
                        case -2:
                            // Acts only when paused is true. The flag is set even if nothing was
                            // playing, so a later gain prepares currentUrl if one remains.
                            if (paused) {
                                wasPlayingBeforeFocusLoss = true;
                                if (playState == 0 && currentUrl != null) {
                                    stopPlayback();
                                }
                            }
                            break;
                        case -1:
                            paused = false;
                            break;
                        case 1:
                            // Prepares and starts on regaining focus only when a transient loss saw
                            // paused set.
                            if (wasPlayingBeforeFocusLoss) {
                                // Clearing paused first lets onPrepared start the clip instead of
                                // leaving it only prepared.
                                paused = false;
                                String url = currentUrl;
                                if (url != null) {
                                    playUrl(url);
                                }
                            }

                            wasPlayingBeforeFocusLoss = false;
                    }

                }
            };
        }

        FocusListenerFactory() {
            super(0);
        }
    }
}
