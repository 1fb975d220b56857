/*
 * Record button panel that toggles between the DEFAULT and RECORDING states. A press on the
 * button, or a back key press while recording, drives startRecord and stopRecord. Starting needs
 * the listener's onRecordPre to return true; it then switches the icons, starts the sound wave,
 * stores the start time and posts a shared once-per-second ticker. Stopping reverses the UI,
 * cancels the ticker and reports the elapsed milliseconds to the listener. Losing window focus
 * while visible or detaching also stops a recording, and the ticker itself stops at maxTime.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.priredor.widgets.common.record.RecordViewListener;

import im.priredor.widgets.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RecordView extends FrameLayout {

    /**
     * Created once on first use; the same runnable is posted by startRecord and by each tick, and
     * removed by stopRecord.
     */
    public final Lazy recodeTaskLazy = LazyKt.lazy(new RecodeTaskFactory(this));
    public RecordViewListener listener;
    /**
     * Maximum recording length in seconds; the ticker stops recording once the elapsed time
     * reaches it.
     */
    public int maxTime = 60;
    /**
     * Second at which the ticker shows a warning toast; the default of 55 is five seconds before
     * the default maximum.
     */
    public int warningTime = 55;
    /**
     * Wall-clock time in milliseconds taken when recording starts; both the ticker's elapsed time
     * and the final duration are measured from it.
     */
    public long startTime;
    /**
     * Length of the last finished recording in milliseconds, set only by stopRecord.
     */
    public long durationMs;
    public RecordView.Companion.RecordState state = RecordView.Companion.RecordState.DEFAULT;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus && this.getVisibility() == View.VISIBLE) {
            // Stopping here reports the recording to the listener in the same way as a normal
            // stop.
            this.stopRecord();
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        // Ends a running recording and its ticker when the view leaves the window; does nothing if
        // idle.
        this.stopRecord();
        super.onDetachedFromWindow();
    }

    public final RecordViewListener getRecordViewListener() {
        return this.listener;
    }

    public final void setRecordViewListener(RecordViewListener listener) {
        this.listener = listener;
    }

    public final int getMaxTime() {
        return this.maxTime;
    }

    public final void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public final int getWarningTime() {
        return this.warningTime;
    }

    public final void setWarningTime(int warningTime) {
        this.warningTime = warningTime;
    }

    public final RecordView.Companion.RecordState getState() {
        return this.state;
    }

    public final void setState(RecordView.Companion.RecordState state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }

    /**
     * The layout must be inflated before bindListeners looks up the button.
     */
    public final void initView(Context context) {
        View.inflate(context, R.layout.widget_part_comment_record, this);
        this.bindListeners();
        this.buildCloseFilter();
    }

    public final void bindListeners() {
        // Focusable also in touch mode, so the button can keep focus after a press and receive the
        // back key.
        FrameLayout recordLayout = (FrameLayout) this.findView(R.id.btn_sound_record_red);
        Intrinsics.checkExpressionValueIsNotNull(recordLayout, "btn_sound_record_red");
        recordLayout.setFocusable(true);
        FrameLayout recordLayout_1 = (FrameLayout) this.findView(R.id.btn_sound_record_red);
        Intrinsics.checkExpressionValueIsNotNull(recordLayout_1, "btn_sound_record_red");
        recordLayout_1.setFocusableInTouchMode(true);
        FrameLayout recordLayout_2 = (FrameLayout) this.findView(R.id.btn_sound_record_red);
        if (recordLayout_2 != null) {
            recordLayout_2.setOnTouchListener((new View.OnTouchListener() {

                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    Intrinsics.checkExpressionValueIsNotNull(event, "event");
                    // Only the press (action 0) toggles recording; other actions return false and
                    // are not consumed.
                    if (event.getAction() != 0) {
                        return false;
                    } else {
                        switch (RecordView.this.getState()) {
                            case DEFAULT:
                                RecordView.onStartClicked(RecordView.this);
                                FrameLayout recordLayout = (FrameLayout) RecordView.this.findView(R.id.btn_sound_record_red);
                                // Focus moves to the button so that a back key press can stop this
                                // recording.
                                recordLayout.requestFocus();
                                break;
                            case RECORDING:
                                RecordView.onStopClicked(RecordView.this);
                                break;
                        }

                        // The press is consumed in either state.
                        return true;
                    }
                }
            }));
        }

        FrameLayout recordLayout_3 = (FrameLayout) this.findView(R.id.btn_sound_record_red);
        recordLayout_3.setOnKeyListener((new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key (code 4), on press, stops a running recording; otherwise the key is
                // passed on.
                if ((keyCode == 4) && (event != null) && (event.getAction() == 0) && (RecordView.this.getState() == RecordView.Companion.RecordState.RECORDING)) {
                    RecordView.onStopClicked(RecordView.this);
                    return true;
                } else {
                    return false;
                }

            }
        }));
    }

    public final void startRecord() {
        RecordViewListener recordListener = this.listener;
        // A missing listener gives null, which fails the check below, so without a listener
        // recording never starts.
        Boolean preRecord = recordListener != null ? recordListener.onRecordPre() : null;
        if (!Intrinsics.areEqual(preRecord, true)) {
            return;
        }
        // Guards against starting twice while already recording.
        if (this.state == RecordView.Companion.RecordState.DEFAULT) {
            this.state = RecordView.Companion.RecordState.RECORDING;
            SoundWaveView recordWave = (SoundWaveView) this.findView(R.id.sound_wave);
            recordWave.startWave();
            FrameLayout recordLayout = (FrameLayout) this.findView(R.id.btn_sound_record_red);
            Intrinsics.checkExpressionValueIsNotNull(recordLayout, "btn_sound_record_red");
            recordLayout.setSelected(true);
            ImageView redView = (ImageView) this.findView(R.id.iv_sound_record_red);
            Intrinsics.checkExpressionValueIsNotNull(redView, "iv_sound_record_red");
            // Swaps the idle red icon for the recording icon and selects the button; stopRecord
            // undoes both.
            redView.setVisibility(View.INVISIBLE);
            ImageView ingView = (ImageView) this.findView(R.id.iv_sound_record_ing);
            Intrinsics.checkExpressionValueIsNotNull(ingView, "iv_sound_record_ing");
            ingView.setVisibility(View.VISIBLE);
            TextView hintText = (TextView) this.findView(R.id.text_record);
            if (hintText != null) {
                // Shows the hint and hides the time until the first tick replaces them.
                hintText.setVisibility(View.VISIBLE);
            }

            TextView timeText = (TextView) this.findView(R.id.text_time);
            if (timeText != null) {
                timeText.setVisibility(View.INVISIBLE);
            }

            this.startTime = System.currentTimeMillis();
            // Any queued tick is removed first so only one ticking chain runs; the task is then
            // posted for the next pass of the message queue.
            this.removeCallbacks(this.getRecodeTask());
            this.post(this.getRecodeTask());
            RecordViewListener startListener = this.listener;
            if (startListener != null) {
                startListener.onRecordStart();
            }
        }

    }

    public final void stopRecord() {
        // Only a running recording is stopped, so focus loss, detach and back presses while idle
        // do nothing.
        if (this.state == RecordView.Companion.RecordState.RECORDING) {
            this.state = RecordView.Companion.RecordState.DEFAULT;
            SoundWaveView recordWave = (SoundWaveView) this.findView(R.id.sound_wave);
            recordWave.stopWave();
            ((SoundWaveView) this.findView(R.id.sound_wave)).clearAnimation();
            FrameLayout recordLayout = (FrameLayout) this.findView(R.id.btn_sound_record_red);
            Intrinsics.checkExpressionValueIsNotNull(recordLayout, "btn_sound_record_red");
            recordLayout.setSelected(false);
            ImageView redView = (ImageView) this.findView(R.id.iv_sound_record_red);
            Intrinsics.checkExpressionValueIsNotNull(redView, "iv_sound_record_red");
            redView.setVisibility(View.VISIBLE);
            ImageView ingView = (ImageView) this.findView(R.id.iv_sound_record_ing);
            Intrinsics.checkExpressionValueIsNotNull(ingView, "iv_sound_record_ing");
            ingView.setVisibility(View.INVISIBLE);
            // Removing the pending tick matters, because a tick that runs in DEFAULT state would
            // start a new recording.
            this.removeCallbacks(this.getRecodeTask());
            TextView hintText = (TextView) this.findView(R.id.text_record);
            if (hintText != null) {
                hintText.setVisibility(View.VISIBLE);
            }

            TextView timeText = (TextView) this.findView(R.id.text_time);
            if (timeText != null) {
                timeText.setVisibility(View.INVISIBLE);
            }

            // For example, a start at 1000 ms and a stop at 13500 ms reports 12500 ms to the
            // listener.
            this.durationMs = System.currentTimeMillis() - this.startTime;
            RecordViewListener stopListener = this.listener;
            if (stopListener != null) {
                stopListener.onRecordStop(this.durationMs, false);
            }
        }

    }

    public final void buildCloseFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.SCREEN_OFF");
    }

    private Runnable getRecodeTask() {
        return (Runnable) this.recodeTaskLazy.getValue();
    }

    /**
     * These static accessors give RecodeTickRunnable access to the ticker, the start time and the
     * start and stop actions.
     */
    public static final Runnable fetchRecodeTask(RecordView view) {
        return view.getRecodeTask();
    }

    public static final long getStartTime(RecordView view) {
        return view.startTime;
    }

    public static final void onStopClicked(RecordView view) {
        view.stopRecord();
    }

    public static final void onStartClicked(RecordView view) {
        view.startRecord();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Every constructor ends in initView, so each creation path inflates and wires the layout.
        initView(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initView(context);
    }

    public RecordView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initView(context);
    }

    static {
        new Companion(null);
    }

    public HashMap viewCache;
    /**
     * Caches each child lookup by id. A null result is stored but reads back as a miss, so it is
     * looked up again next time.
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

    /**
     * Holds the RecordState enum used for the DEFAULT and RECORDING states.
     */
    public static final class Companion {

        public enum RecordState {
            DEFAULT,
            RECORDING;

            private RecordState() {
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
