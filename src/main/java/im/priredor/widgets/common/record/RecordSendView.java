/*
 * Preview-and-send panel for a finished recording. It starts hidden, inflates its layout and wires
 * the play, cancel and send controls. Play posts a shared ticker that counts seconds against the
 * length set through setMRecodeTime and starts the progress animation; pause undoes this and
 * resets the count. Send and cancel both pause and hide the panel before telling the listener.
 * Losing window focus, detaching, or a back key press on the play button also pauses.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.priredor.widgets.common.record.RecordViewListener;

import app.ui.widget.util.TimeUtils;

import im.priredor.widgets.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 录制评论发送界面
 */
public final class RecordSendView extends FrameLayout {

    /**
     * Built once on first use and then reused, so the instance posted by play is the same one that
     * pause removes.
     */
    public final Lazy playTaskLazy = LazyKt.lazy(new PlayTaskFactory(this));
    public RecordViewListener recordViewListener;
    public boolean playing;
    /**
     * Next second to show while playing; reset to 0 on pause.
     */
    public int playedSeconds;
    /**
     * Recorded length in milliseconds; sets the ticker's stop point and the idle time label, and
     * is passed to the progress animation.
     */
    public long recodeTime;

    private Runnable getPlayTask() {
        return (Runnable) playTaskLazy.getValue();
    }

    public final RecordViewListener getRecordViewListener() {
        return this.recordViewListener;
    }

    public final void setRecordViewListener(RecordViewListener newRecordViewListener) {
        this.recordViewListener = newRecordViewListener;
    }

    public final long getMRecodeTime() {
        return this.recodeTime;
    }

    public final void setMRecodeTime(long mRecodeTime) {
        this.recodeTime = mRecodeTime;
    }

    /**
     * Formats a second count through TimeUtils into the play-time label; skipped if the layout
     * lacks that label.
     */
    public final void setTimeText(int time) {
        TextView textTime = (TextView) this.findView(R.id.text_play_time);
        if (textTime != null) {
            textTime.setText(TimeUtils.formatTime(time));
        }
    }

    /**
     * Does nothing unless playing, so the repeated calls from send, cancel, focus loss and detach
     * have no effect after the first.
     */
    public final void pause() {
        if (this.playing) {
            ImageView playView = (ImageView) this.findView(R.id.iv_btn_play);
            if (playView != null) {
                playView.setBackgroundResource(R.drawable.widget_record_play);
            }

            // Removes any pending tick before resetting the count, so no queued run can show or
            // advance a stale second.
            this.removeCallbacks(this.getPlayTask());
            // Shows the full recording length: for example, 12000 ms reads as 12 seconds.
            this.setTimeText((int) this.recodeTime / 1000);
            this.playedSeconds = 0;
            this.playing = false;
            if (this.recordViewListener != null) {
                this.recordViewListener.onRecordPause();
            }
            RecordProgressView recordProgressView = (RecordProgressView) this.findView(R.id.widget_progress);
            recordProgressView.reset();
        }
    }

    /**
     * Does nothing when already playing, so a second call cannot post a second ticking chain.
     */
    public final void play() {
        if (!this.playing) {
            ImageView playView = (ImageView) this.findView(R.id.iv_btn_play);
            if (playView != null) {
                playView.setBackgroundResource(R.drawable.widget_record_stop);
            }

            // Posted rather than run directly, so the first tick, which shows 0, happens on a
            // later pass of the view's message queue.
            this.post(this.getPlayTask());
            this.playing = true;
            if (this.recordViewListener != null) {
                this.recordViewListener.onRecordPlay();
            }
            RecordProgressView recordProgressView = (RecordProgressView) this.findView(R.id.widget_progress);
            // The animation is started with the same recorded length that the ticker counts
            // against.
            recordProgressView.startAnimation(this.recodeTime);
        }
    }

    public final void send() {
        // Pausing first stops the ticker and the progress before the panel hides and the listener
        // is told about the send.
        this.pause();
        this.setVisibility(View.GONE);
        if (this.recordViewListener != null) {
            this.recordViewListener.onRecordSend();
        }

    }

    public final void cancel() {
        this.pause();
        this.setVisibility(View.GONE);
        if (this.recordViewListener != null) {
            this.recordViewListener.onRecordCancel();
        }

    }

    /**
     * Makes the play button focusable, including in touch mode, so it can hold focus and receive
     * the back key handled below.
     */
    public final void bindListeners() {
        ImageView playView = (ImageView) this.findView(R.id.iv_btn_play);
        Intrinsics.checkExpressionValueIsNotNull(playView, "iv_btn_play");
        playView.setFocusable(true);
        ImageView playView_1 = (ImageView) this.findView(R.id.iv_btn_play);
        Intrinsics.checkExpressionValueIsNotNull(playView_1, "iv_btn_play");
        playView_1.setFocusableInTouchMode(true);

        TextView cancelView = (TextView) this.findView(R.id.tv_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener((new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    RecordSendView.this.cancel();
                }
            }));
        }

        TextView sendView = (TextView) this.findView(R.id.tv_send);
        if (sendView != null) {
            sendView.setOnClickListener((new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    RecordSendView.this.send();
                }
            }));
        }

        ImageView playView_2 = (ImageView) this.findView(R.id.iv_btn_play);
        if (playView_2 != null) {
            playView_2.setOnClickListener((new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    if (RecordSendView.this.playing) {
                        RecordSendView.this.pause();
                    } else {
                        RecordSendView.this.play();
                    }

                }
            }));
        }

        ((ImageView) this.findView(R.id.iv_btn_play)).setOnKeyListener((new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 4 is the back key and action 0 is a press. The event pauses playback
                // and is consumed even when nothing is playing; in that case pause does nothing.
                if ((keyCode == 4) && (event != null) && (event.getAction() == 0)) {
                    RecordSendView.this.pause();
                    return true;
                } else {
                    return false;
                }
            }
        }));
    }

    public final void initView(Context context) {
        // Hidden until a caller makes it visible; the layout must be inflated before bindListeners
        // looks up its views.
        this.setVisibility(GONE);
        View.inflate(context, R.layout.widget_part_comment_send, this);
        this.bindListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only a visible panel is paused when the window loses focus.
        if (!hasWindowFocus && this.getVisibility() == View.VISIBLE) {
            this.pause();
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        Intrinsics.checkParameterIsNotNull(changedView, "changedView");
        // Reacts only when this view itself becomes visible, moving focus to the play button so
        // the back key reaches its listener.
        if (Intrinsics.areEqual(changedView, this) && visibility == View.VISIBLE) {
            ImageView playView = (ImageView) this.findView(R.id.iv_btn_play);
            playView.requestFocus();
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * These static accessors let PlayTaskRunnable read and change this view's playback state.
     */
    public static final Runnable fetchPlayTask(RecordSendView view) {
        return view.getPlayTask();
    }

    public static final int getPlayedSeconds(RecordSendView view) {
        return view.playedSeconds;
    }

    public static final void setPlayedSeconds(RecordSendView view, int seconds) {
        view.playedSeconds = seconds;
    }

    public static final boolean isPlaying(RecordSendView view) {
        return view.playing;
    }

    @Override
    public void onDetachedFromWindow() {
        this.pause();
        super.onDetachedFromWindow();
    }

    public static final void onSendClicked(RecordSendView view) {
        view.send();
    }

    public static final void onPlayRequested(RecordSendView view) {
        view.play();
    }

    public static final void onCancelClicked(RecordSendView view) {
        view.cancel();
    }

    public static final void onPauseRequested(RecordSendView view) {
        view.pause();
    }

    public RecordSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Every constructor ends in initView, so each creation path inflates and wires the layout.
        initView(context);
    }

    public RecordSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initView(context);
    }

    public RecordSendView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initView(context);
    }

    public HashMap viewCache;
    /**
     * Looks up a child view once and keeps it in the map by id. A missing view is stored as null,
     * which reads back as a miss, so it is searched again on the next call.
     */
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
