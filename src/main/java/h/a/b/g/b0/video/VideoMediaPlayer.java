/*
 * Plays Jzvd media through Android's MediaPlayer. prepare creates a fresh player, registers this
 * object for all its events, applies the volume from the data source's header map, sets the source
 * with those headers and prepares asynchronously. Player callbacks are posted to JZMediaManager's
 * main thread handler and forwarded to the current Jzvd, if one exists when they run. Several
 * control calls swallow any Throwable, so a null or invalid player is silently ignored there.
 */
package h.a.b.g.b0.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import java.lang.reflect.Method;
import java.util.Map;

public class VideoMediaPlayer extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;
    /**
     * Header-map key carrying a Boolean that switches sound on or off for the next prepare;
     * updateVolume removes it before the map is sent as request headers.
     */
    public static final String VOLUME_NUM_KEY = "VolumeNum";
    /**
     * Starts false, so playback is muted unless a data source sets the key; the value carries over
     * to later prepares on this instance that don't set it.
     */
    public Boolean volumeEnabled = false;

    @Override
    public void seekTo(long time) {
        try {
            // MediaPlayer seeks take int milliseconds, so the long is narrowed.
            mediaPlayer.seekTo((int) time);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public long getDuration() {
        long duration = 0;
        // Returns 0 when no player has been created yet.
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public boolean isPlaying() {
        try {
            // A null or released player throws here, which reads as not playing.
            return mediaPlayer.isPlaying();
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Must run after the player is created, since setVolume uses it, and before the header
            // map goes to setDataSource, so the volume key is gone from the request headers.
            updateVolume();

            mediaPlayer.setLooping(jzDataSource.looping);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // setDataSource(String, Map) is invoked reflectively to pass the header map
            Class<MediaPlayer> clazz = MediaPlayer.class;
            // Any failure during setup, including in reflection, is printed and reported through
            // onError.
            Method method = clazz.getDeclaredMethod("setDataSource", String.class, Map.class);
            method.invoke(mediaPlayer, jzDataSource.getCurrentUrl().toString(), jzDataSource.headerMap);
            // prepareAsync returns at once; onPrepared runs when the player is ready.
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            e.printStackTrace();
            // Reported as an unknown error, so the current Jzvd gets its usual error callback.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Throwable ignore) {
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // No null check: updateVolume calls this right after prepare has created the player.
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        // The speed change goes through the player's current PlaybackParams, so its other playback
        // parameters are kept.
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    public final void updateVolume() {
        // The key is read once and then removed, e.g. true gives volume 1 on both channels, while
        // false, or no value set earlier, gives 0.
        if (jzDataSource.headerMap.get(VOLUME_NUM_KEY) != null) {
            volumeEnabled = (Boolean) jzDataSource.headerMap.get(VOLUME_NUM_KEY);
            jzDataSource.headerMap.remove(VOLUME_NUM_KEY);
        }
        if (volumeEnabled) {
            setVolume(1F, 1f);
        } else {
            setVolume(0F, 0f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Callbacks may arrive off the main thread, so they are posted; the current Jzvd is looked
        // up inside the runnable because it may change before it runs.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onError(what, extra);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() == null) {
                return;
            }
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // The first rendered video frame counts as prepared, but only while currentState
                // is 1 or 2.
                if (JzvdMgr.getCurrentJzvd().currentState == 1 || JzvdMgr.getCurrentJzvd().currentState == 2) {
                    try {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    } catch (Throwable ignore) {
                    }
                }
            } else {
                JzvdMgr.getCurrentJzvd().onInfo(what, extra);
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Playback starts as soon as the player is ready.
            mp.start();
        } catch (Throwable ignore) {
        }
        // URLs containing "mp3" or "wav", in any case, notify Jzvd here; other media reach
        // Jzvd.onPrepared through the rendering-start branch in onInfo.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3") || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wav")) {
            JZMediaManager.instance().mainThreadHandler.post(() -> {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onPrepared();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored on the calling thread before the main-thread notification, so Jzvd
        // can read it when onVideoSizeChanged runs.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
            }
        });
    }
}
