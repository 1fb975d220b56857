/*
 * Draws BAR_COUNT rounded bars across the padded width; they pulse as a travelling wave between
 * startWave and stopWave and lie at their resting height otherwise. startWave records the start
 * time and invalidates. Each onDraw derives every bar's height from the time elapsed since then
 * and, while waving is true, posts the next animation frame, so the frame loop lasts exactly as
 * long as the flag. stopWave and detaching from the window clear the flag, so the next draw posts
 * no further frame.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of bars that rise and fall while a recording runs. At rest the bars lie flat.
 */
public final class SoundWaveView extends View {

    /**
     * With one slot-wide gap between neighbours, 9 bars take 2 * 9 - 1 = 17 equal slots of the
     * width.
     */
    public static final int BAR_COUNT = 9;
    /** Time for one bar to go from low to high and back, in milliseconds. */
    public static final long WAVE_PERIOD = 900L;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every bar on every frame, so onDraw allocates nothing per frame.
     */
    public final RectF barBounds = new RectF();
    public boolean waving;
    /**
     * Wall-clock origin of the wave's phase. It is set only when a wave starts, not on each frame.
     */
    public long waveStartTime;

    public SoundWaveView(Context context) {
        super(context);
        initPaint();
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.parseColor("#FF4C4C"));
    }

    public final void startWave() {
        // A second startWave while the wave runs neither restarts its phase nor posts an extra
        // frame.
        if (!waving) {
            waving = true;
            waveStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public final void stopWave() {
        waving = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a detached view would keep requesting animation frames.
        waving = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding takes the whole size, there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width equally.
        float slot = width / (float) (BAR_COUNT * 2 - 1);
        // The resting height is one slot, capped by the height. With a corner radius of half a
        // slot, a resting bar is a round dot. Example: width 170 gives slot 10, so with height 40
        // the bars move between 10 and 40.
        float minHeight = Math.min(slot, height);
        float centerY = getPaddingTop() + height / 2f;
        long elapsed = System.currentTimeMillis() - waveStartTime;
        for (int i = 0; i < BAR_COUNT; i++) {
            float barHeight = minHeight;
            if (waving) {
                // Each bar runs a quarter period behind the previous one, so a wave moves along.
                double phase = 2 * Math.PI * ((elapsed + i * WAVE_PERIOD / 4) % WAVE_PERIOD) / WAVE_PERIOD;
                // The level goes from 0 at phase 0 to 1 at half the period. Example at elapsed 0:
                // bar 0 has level 0, and bar 2 is offset by 450 ms, which gives phase π and level
                // 1, so it is full height.
                float level = (float) (0.5 - 0.5 * Math.cos(phase));
                barHeight = minHeight + (height - minHeight) * level;
            }
            float left = getPaddingLeft() + i * 2 * slot;
            barBounds.set(left, centerY - barHeight / 2f, left + slot, centerY + barHeight / 2f);
            canvas.drawRoundRect(barBounds, slot / 2f, slot / 2f, barPaint);
        }
        if (waving) {
            // Schedules the next frame only while waving, which keeps the animation running
            // without a timer.
            postInvalidateOnAnimation();
        }
    }
}
