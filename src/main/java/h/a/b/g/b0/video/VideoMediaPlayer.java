package h.a.b.g.b0.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import f.a.n_2;
import f.a.o_2;
import f.a.s;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Player backed by MediaPlayer. Its listener callbacks post their work through o_2.g().g.
 */
public class VideoMediaPlayer extends n_2 implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;
    public static final String VOLUME_NUM_KEY = "VolumeNum";
    public Boolean volumeEnabled = false;

    @Override
    public void a(long time) {
        try {
            // The time is cast to int, so values above Integer.MAX_VALUE are truncated. Errors are
            // ignored.
            mediaPlayer.seekTo((int) time);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public long b() {
        long duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public boolean c() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void d() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void e() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Volume is applied before preparing so playback starts at the chosen level.
            updateVolume();

            mediaPlayer.setLooping(a.e);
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
            // Any failure during setup, including in reflection, is printed and swallowed, which
            // leaves the player unprepared.
            Method method = clazz.getDeclaredMethod("setDataSource", String.class, Map.class);
            method.invoke(mediaPlayer, a.b().toString(), a.d);
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void f() {
        if (mediaPlayer != null) {
            // The field keeps the released instance.
            mediaPlayer.release();
        }
    }

    @Override
    public void a(Surface surface) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public long a() {
        long position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    @Override
    public void g() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Throwable ignore) {
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public final void updateVolume() {
        // The flag in a.d is consumed once; later calls reuse volumeEnabled, which starts false,
        // meaning muted.
        if (a.d.get(VOLUME_NUM_KEY) != null) {
            volumeEnabled = (Boolean) a.d.get(VOLUME_NUM_KEY);
            a.d.remove(VOLUME_NUM_KEY);
        }
        if (volumeEnabled) {
            setVolume(1F, 1f);
        } else {
            setVolume(0F, 0f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        o_2.g().g.post(() -> {
            // s.b() is checked again when the posted task runs, since it may be null by then.
            if (s.b() != null) {
                s.b().setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        o_2.g().g.post(() -> {
            if (s.b() != null) {
                s.b().k();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        o_2.g().g.post(() -> {
            if (s.b() != null) {
                s.b().a(what, extra);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        o_2.g().g.post(() -> {
            if (s.b() == null) {
                return;
            }
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // On the first rendered frame, m() runs only when b_3 is 1 or 2. Other info codes
                // go to b(what, extra).
                if (s.b().b_3 == 1 || s.b().b_3 == 2) {
                    try {
                        s.b().m();
                    } catch (Throwable ignore) {
                    }
                }
            } else {
                s.b().b(what, extra);
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
        } catch (Throwable ignore) {
        }
        // Audio sources render no video frame, so the rendering-start branch in onInfo never calls
        // m() for them; it is posted here instead. The check is a case-insensitive substring test
        // on the whole URL.
        if (a.b().toString().toLowerCase().contains("mp3") || a.b().toString().toLowerCase().contains("wav")) {
            o_2.g().g.post(() -> {
                if (s.b() != null) {
                    s.b().m();
                }
            });
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        o_2.g().g.post(() -> {
            if (s.b() != null) {
                s.b().n();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Size is stored before posting, so it is already in place when v() runs.
        o_2.g().c = width;
        o_2.g().d = height;
        o_2.g().g.post(() -> {
            if (s.b() != null) {
                s.b().v();
            }
        });
    }
}
