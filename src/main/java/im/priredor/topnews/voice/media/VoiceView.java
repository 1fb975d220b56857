/*
 * Shows a voice-playback icon that follows a player's status. A player reports through
 * onStatusChanged, and the view keeps the last status and swaps the drawable only when the status
 * differs. Construction always starts from the idle icon, and the URL is only held for callers to
 * read.
 */
package im.priredor.topnews.voice.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.audio.player.PlayerStatusListener;

import im.priredor.topnews.R;

public class VoiceView extends AppCompatImageView implements PlayerStatusListener {

    /**
     * Only stored and returned; the view never uses it to load anything.
     */
    public String mUrl;
    public PlayerStatus mStatus = PlayerStatus.STATUS_INIT;

    public VoiceView(Context context) {
        super(context);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onStatusChanged(PlayerStatus status) {
        // Repeated statuses are skipped, so a STATUS_INIT report right after construction does
        // nothing because the field already starts there.
        if (mStatus != status) {
            mStatus = status;
            applyStatusIcon(mStatus);
        }
    }

    public final void applyStatusIcon(PlayerStatus playerStatus) {

        switch (playerStatus) {
            case STATUS_INIT:
                setImageResource(R.drawable.tm_ic_voice_idle);
                break;
            case STATUS_DOWNLOAD:
                setImageResource(R.drawable.tm_ic_voice_playing);
                break;
            case STATUS_PLAYING:
                setImageResource(R.drawable.tm_ic_voice_playing);
                break;
            // Any other status keeps whichever icon was set last.
            default:
                break;
        }

    }

    public PlayerStatus getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public final void init() {
        applyStatusIcon(PlayerStatus.STATUS_INIT);
    }
}
