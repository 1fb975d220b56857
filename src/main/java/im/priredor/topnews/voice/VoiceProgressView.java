/*
 * Shows the playback state of one voice clip URL that is played through the shared PlayerManager
 * singleton. Children whose StyledLayoutParams carry the stat or progress flag are found when they
 * are added, or by a recursive walk, and become the status image and the countdown text. Status
 * events from the player, or from the polling task itself, swap or stop the GIF and start or
 * cancel a single self-reposting Runnable. That Runnable ticks every 100 ms and either advances a
 * spinner phase during download or pushes the player position into setProgress. dispatchDraw
 * paints ten rotating bars around the stat view while downloading, using geometry computed in
 * onLayout, and clicks call register so the player starts this URL with the view as its listener.
 */
package im.priredor.topnews.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.player.PlayerStatusListener;
import app.audio.player.PlayerStatusListener.PlayerStatus;
import app.audio.player.PlayerManager;
import app.common.AppUtils;
import app.result.AppHelperKt;
import app.result.CommonUtilKt;

import g.v.account.device.DeviceUtils;

import im.priredor.topnews.R;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.anko.DimensionsKt;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Shows the playback state of a voice clip. The child flagged as stat view gets the status drawable,
 * the child flagged as progress view gets the remaining seconds.
 */
public class VoiceProgressView extends RelativeLayout implements PlayerStatusListener {
    /**
     * Clip this view stands for. On attach it is compared with the player's current URL, and
     * assigning a different value resets the status to STATUS_INIT.
     */
    private String url;
    /**
     * Clip length in ms, clamped to 0..60000 by setMax. The countdown shows (max - progress) /
     * 1000 as whole seconds.
     */
    private int max;
    /**
     * Last player position in ms given to setProgress. A value of 0 means not started and shows
     * the full max.
     */
    private int progress;
    /**
     * Stays null if GIF creation does not assign it, so every use checks for null.
     */
    private GifDrawable loadingDrawable;
    /**
     * With the 100 ms tick, each download tick adds 100 / 1000 = 0.1 to loading, so the spinner
     * completes one cycle every ten ticks.
     */
    private final long loadingDuration = 1000L;
    /**
     * Extra space in px added on every side of the stat view bounds before the spinner geometry is
     * derived. It is read from styled attribute index 1.
     */
    private float margin;
    /**
     * When true, setMax also resizes the view width from the clip length.
     */
    private boolean autoSize = true;
    private ImageView statView;
    private TextView progressView;
    private OnVisibleChangeListener visibleListener;
    private Function1<? super Integer, Unit> progressCallBack;

    public interface OnVisibleChangeListener {
        void onVisibleChanged(int visible);
    }

    private final Lazy loadingPaint = LazyKt.lazy(new Function0<Paint>() {
        @Override
        public final Paint invoke() {
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            paint.setAntiAlias(true);
            return paint;
        }
    });

    /**
     * Last known status. It decides what the polling task does and whether dispatchDraw paints the
     * spinner.
     */
    private PlayerStatus status = PlayerStatus.STATUS_INIT;

    /**
     * Created once, so every removeCallbacks call gets the same instance and really cancels the
     * pending tick.
     */
    private final Lazy tast = LazyKt.lazy(new Function0<Runnable>() {
        @Override
        public final Runnable invoke() {
            return new Runnable() {
                @Override
                public final void run() {
                    final PlayerManager fileManager = PlayerManager.getInstance();
                    final int position = fileManager.getPosition();

                    // If the position is 0 or less and the status is not PLAYING, only
                    // STATUS_DOWNLOAD keeps ticking. Any other status ends the loop without
                    // reposting.
                    if (position <= 0 && VoiceProgressView.this.status != PlayerStatus.STATUS_PLAYING) {
                        if (VoiceProgressView.this.status != PlayerStatus.STATUS_DOWNLOAD) {
                            return;
                        }
                        // advance the loading spinner one step per tick
                        VoiceProgressView view = VoiceProgressView.this;
                        // Example: loading 0.95 + 0.1 = 1.05, and setLoading keeps only 0.05.
                        view.setLoading(view.loading + (float) 100L / (float) VoiceProgressView.this.loadingDuration);
                    } else {
                        // A positive position means playback has begun even if no PLAYING event
                        // arrived. Switching here restarts the GIF, and startProgress reloads max
                        // from the player.
                        if (VoiceProgressView.this.status != PlayerStatus.STATUS_PLAYING) {
                            VoiceProgressView.this.onStatusChanged(PlayerStatus.STATUS_PLAYING);
                        }

                        VoiceProgressView.this.setProgress(position);
                    }

                    // Removing before posting keeps at most one tick pending. Otherwise posts from
                    // onStatusChanged, startProgress and this line would stack into several loops.
                    VoiceProgressView view = VoiceProgressView.this;
                    view.removeCallbacks(view.getProgressTask());
                    view.postDelayed(view.getProgressTask(), 100L);
                }
            };
        }
    });

    /**
     * Stat view bounds grown by margin, set in onLayout. dispatchDraw only draws when this rect
     * has positive width and height.
     */
    private final Lazy mRect = LazyKt.lazy(new Function0<RectF>() {
        @Override
        public final RectF invoke() {
            return new RectF();
        }
    });

    /**
     * A single spinner bar, 2 dp wide and centred horizontally, running down from the top of
     * mRect. It is drawn ten times under rotation.
     */
    private final Lazy mLRect = LazyKt.lazy(new Function0<RectF>() {
        @Override
        public final RectF invoke() {
            return new RectF();
        }
    });

    /**
     * Spinner phase in [0, 1), advanced only by the polling task during download.
     */
    private float loading;
    private float centerX;
    private float centerY;
    /**
     * Countdown template. If it lacks "%d", setProgress writes it verbatim only when progress
     * returns to 0.
     */
    private String format = "%d `s";

    public final int getMax() {
        return this.max;
    }

    public final void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public final int getProgress() {
        return this.progress;
    }

    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getProgressCallBack() {
        return (Function1<Integer, Unit>) this.progressCallBack;
    }

    public final void setProgressCallBack(Function1<? super Integer, Unit> callBack) {
        this.progressCallBack = callBack;
    }

    public PlayerStatus getStatus() {
        return this.status;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Flags come from XML through generateLayoutParams. The references are captured before
        // super.addView, so the new stat view replays the current status at once.
        StyledLayoutParams statParams = params instanceof StyledLayoutParams ? (StyledLayoutParams) params : null;
        if (statParams != null) {
            boolean isStat = statParams.isStatView();
            if (isStat && child instanceof ImageView) {
                this.setMStatView((ImageView) child);
            }
        }

        StyledLayoutParams progressParams = params instanceof StyledLayoutParams ? (StyledLayoutParams) params : null;
        if (progressParams != null) {
            boolean isProgress = progressParams.isProgressView();
            if (isProgress && child instanceof TextView) {
                this.setMProgressView((TextView) child);
            }
        }

        super.addView(child, index, params);
    }

    @Override
    public void onStatusChanged(PlayerStatus newStatus) {

        // A null status is ignored and the previous status is kept.
        if (newStatus == null) {
            return;
        }
        this.status = newStatus;
        switch (newStatus) {
            // INIT and PAUSE both stop the GIF and reset the countdown, and INIT also shows the
            // GIF's still frame. Neither does anything beyond storing the status while no stat
            // view is bound.
            case STATUS_INIT:
                if (this.statView != null) {
                    this.statView.setImageDrawable(this.loadingDrawable);
                    GifDrawable drawable = this.loadingDrawable;
                    if (drawable != null) {
                        drawable.stop();
                    }
                    this.resetProgress();
                }
                break;
            // Starts polling in spinner mode. The image is cleared so the bars, which dispatchDraw
            // paints before the children, are not covered.
            case STATUS_DOWNLOAD:
                removeCallbacks(getProgressTask());
                post(getProgressTask());
                if (this.statView != null) {
                    this.statView.setImageDrawable(null);
                }
                break;
            case STATUS_PLAYING:
                if (this.statView != null) {
                    this.statView.setImageDrawable(this.loadingDrawable);
                    GifDrawable drawable = this.loadingDrawable;

                    if (drawable != null) {
                        drawable.start();
                    }

                    // startProgress resets progress to 0 and reloads max from the player before
                    // the ticks resume.
                    this.startProgress();
                }
                break;
            case STATUS_PAUSE:
                if (this.statView != null) {
                    GifDrawable drawable = this.loadingDrawable;
                    if (drawable != null) {
                        drawable.stop();
                    }

                    this.resetProgress();
                }
                break;
            default:
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow drops both child references, so they are found again here.
        this.bindChildViews((ViewGroup) this);
        String currentUrl = this.getUrl();
        // Only when the player is currently on this URL does the view take the duration,
        // re-register as listener and resume polling.
        if (currentUrl != null && PlayerManager.getInstance().isCurrentUrl(currentUrl)) {
            final PlayerManager fileManager = PlayerManager.getInstance();
            this.setMax(fileManager.getDuration());

            PlayerManager.getInstance().setListener(this);

            this.removeCallbacks(this.getProgressTask());
            this.post(this.getProgressTask());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops polling and zeroes the countdown while the progress view is still bound, then
        // drops the child references.
        this.resetProgress();
        this.setMStatView((ImageView) null);
        this.setMProgressView((TextView) null);
        super.onDetachedFromWindow();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
            // The spinner is painted only during STATUS_DOWNLOAD. Because it is drawn before
            // super.dispatchDraw, the children are painted over it.
            if (this.getMRect().width() > 0.0F && this.getMRect().height() > 0.0F) {
                PlayerStatus currentStatus = this.status;
                switch (currentStatus) {
                    case STATUS_DOWNLOAD:
                        this.drawLoading(canvas);
                        break;
                    default:
                        break;
                }
            }

            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }

    // draws ten bars around the stat view center, fading by the loading step
    public final void drawLoading(Canvas canvas) {
        // step falls as loading rises, which shifts the brightest bar. Examples: loading 0 gives
        // 11, loading 0.5 gives 6, loading 0.95 gives (int) 1.5 = 1.
        int step = (int) ((1.0F - this.loading) * (float) 10 + (float) 1);
        canvas.save();

        for (int bar = 1; bar <= 10; ++bar) {

            // offset equals bar - 1, from 0 to 9. With step 11, bar 1 gets 255 * 1 / 10 = 25, bar
            // 9 gets (8 + 11) % 10 = 9, giving 229, and bar 10 gets 0.
            int offset = (bar - 1 + 10) % 10;
            this.getLoadingPaint().setAlpha((int) ((float) 255 * (float) ((offset + step) % 10) / (float) 10));
            RectF rect = this.getMLRect();
            Context context = this.getContext();

            float radius = AppHelperKt.dip2px(context, 1.0F);
            context = this.getContext();
            canvas.drawRoundRect(rect, radius, AppHelperKt.dip2px(context, 1.0F), this.getLoadingPaint());
            // Ten turns of 36 degrees make a full circle around the stat view centre. The
            // surrounding save and restore undo the rotations.
            canvas.rotate(36.0F, this.centerX, this.centerY);
        }

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without a stat view, each side falls back to -1 plus or minus margin.
        float top = (this.statView != null ? this.statView.getTop() : -1) - this.margin;
        float bottom = (this.statView != null ? this.statView.getBottom() : -1) + this.margin;
        float left = (this.statView != null ? this.statView.getLeft() : -1) - this.margin;
        float right = (this.statView != null ? this.statView.getRight() : -1) + this.margin;
        this.getMRect().top = top;
        this.getMRect().bottom = bottom;
        this.getMRect().left = left;
        this.getMRect().right = right;
        this.centerX = (left + right) / (float) 2;
        this.centerY = (bottom + top) / (float) 2;
        // Example: top 0 and bottom 50 give centerY 25 and halfHeight 25, so the bar's bottom is 0
        // - 15 + 25 = 10. The bar therefore covers the outer 2/5 of the radius.
        float halfHeight = this.centerY - top;
        this.getMLRect().top = top;
        this.getMLRect().bottom = top - 3.0F * halfHeight / (float) 5 + halfHeight;
        this.getMLRect().left = this.centerX - AppHelperKt.dip2px(this.getContext(), 1.0F);
        this.getMLRect().right = this.centerX + AppHelperKt.dip2px(this.getContext(), 1.0F);
    }

    private final Runnable getProgressTask() {
        return (Runnable) this.tast.getValue();
    }

    private final RectF getMRect() {
        return (RectF) this.mRect.getValue();
    }

    private final RectF getMLRect() {
        return (RectF) this.mLRect.getValue();
    }

    private final Paint getLoadingPaint() {
        return (Paint) this.loadingPaint.getValue();
    }

    /**
     * Stops the shared player whatever URL it is on, not just this view's clip.
     */
    public final void stopPlayback() {
        PlayerManager.getInstance().stop();
    }

    public String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        // Only a different URL resets the view. Setting the same URL again keeps the current
        // status and progress.
        if (!Intrinsics.areEqual(url, this.url)) {
            this.onStatusChanged(PlayerStatus.STATUS_INIT);
        }

        this.url = url;
    }

    /**
     * Reached through the throttled click listener. It does nothing while url is null.
     */
    public final void register() {
        if (getUrl() != null) {
            PlayerManager.getInstance().play(getUrl(), this);
        }

    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Context context = this.getContext();
        return (RelativeLayout.LayoutParams) (new VoiceProgressView.StyledLayoutParams(context, attrs));
    }

    /**
     * Cancels any pending tick first so only one loop runs after the restart.
     */
    public final void startProgress() {
        removeCallbacks(getProgressTask());
        PlayerManager fileManager = PlayerManager.getInstance();

        this.setMax(fileManager.getDuration());
        this.setProgress(0);
        this.post(this.getProgressTask());
    }

    /**
     * Examples: -5 becomes 0 and 90000 becomes 60000, while 0 leaves the previous max unchanged.
     * The resize below uses the argument as passed, not the clamped value.
     */
    public final void setMax(int max) {
        if (max < 0) {
            this.max = 0;
        } else if (max > 60000) {
            this.max = 60000;
        } else if (max > 0) {
            this.max = max;
        }

        // The text is refreshed only while progress is 0. For example, max 15000 with the default
        // format gives "15 `s".
        if (this.progress == 0) {
            if (StringsKt.contains((CharSequence) this.format, (CharSequence) "%d", false)) {
                TextView textView = this.progressView;
                if (textView != null) {
                    String text = String.format(this.format, Arrays.copyOf(new Object[]{this.max / 1000}, 1));
                    textView.setText((CharSequence) text);
                }
            }
        }

        if (this.autoSize) {
            this.setLayoutParamSize(max);
        }

    }

    public final void setProgress(int progress) {
        // An unchanged value returns early, with no text update, callback or invalidate.
        if (progress != this.progress) {
            this.progress = progress;
            // Example: max 15000 and progress 4200 give 10800, shown as 10 because integer
            // division truncates.
            int shown = progress == 0 ? this.max : this.max - progress;

            if (StringsKt.contains((CharSequence) this.format, (CharSequence) "%d", false)) {
                TextView textView = this.progressView;
                if (textView != null) {
                    String text = String.format(this.format, Arrays.copyOf(new Object[]{shown / 1000}, 1));

                    textView.setText((CharSequence) text);
                }
            } else if (progress == 0) {
                TextView textView = this.progressView;
                if (textView != null) {
                    textView.setText((CharSequence) this.format);
                }
            }

            // The callback gets the raw position in ms, including 0 on reset.
            Function1<? super Integer, Unit> callBack = this.progressCallBack;
            if (callBack != null) {
                callBack.invoke(progress);
            }

            this.invalidate();
        }
    }

    /**
     * Cancels the tick before zeroing. If progress is already 0, setProgress does nothing further.
     */
    public final void resetProgress() {
        this.removeCallbacks(this.getProgressTask());
        this.setProgress(0);
    }

    /**
     * Newly bound text shows max / 1000 at once, whatever the current progress.
     */
    private final void setMProgressView(TextView view) {
        this.progressView = view;

        if (view != null) {
            String text = String.format(this.format, Arrays.copyOf(new Object[]{this.max / 1000}, 1));
            view.setText((CharSequence) text);
        }

    }

    public final void setOnVisibleChangeListener(VoiceProgressView.OnVisibleChangeListener listener) {
        this.visibleListener = listener;
    }

    @Override
    public void removeAllViews() {
        this.setMStatView((ImageView) null);
        this.setMProgressView((TextView) null);
        super.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        if (Intrinsics.areEqual(view, this.statView)) {
            this.setMStatView((ImageView) null);
        }

        if (Intrinsics.areEqual(view, this.progressView)) {
            this.setMProgressView((TextView) null);
        }

        super.removeView(view);
    }

    // width grows with the clip length in steps of ten seconds
    private final void setLayoutParamSize(int duration) {
        int seconds = duration / 1000;
        int width;
        Context context;

        if (0 <= seconds && 10 >= seconds) {
            context = this.getContext();
            width = AppHelperKt.getScreenWidth(context) * 120 / 375;
        } else if (11 <= seconds && 20 >= seconds) {
            context = this.getContext();
            width = AppHelperKt.getScreenWidth(context) * 155 / 375;
        } else if (21 > seconds || 30 < seconds) {
            context = this.getContext();
            width = AppHelperKt.getScreenWidth(context) * 220 / 375;
        } else {
            context = this.getContext();
            width = AppHelperKt.getScreenWidth(context) * 200 / 375;
        }

        context = this.getContext();
        AppUtils.setViewSize(RelativeLayout.LayoutParams.class, this, width, DimensionsKt.dip(context, 34));
    }

    /**
     * Binding a new stat view replays the current status so the image matches it. A replayed
     * PLAYING restarts polling, and a replayed INIT zeroes progress.
     */
    private final void setMStatView(ImageView view) {
        this.statView = view;

        if (view != null) {
            this.onStatusChanged(this.status);
        }

    }

    /**
     * Keeps only the fractional part so the phase wraps within [0, 1).
     */
    private final void setLoading(float value) {
        this.loading = value % (float) 1;
        this.invalidate();
    }

    /**
     * Descends into nested groups and tests only leaf views. If several leaves match, the last one
     * visited wins.
     */
    public final void bindChildViews(ViewGroup group) {
        int childCount = group.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = group.getChildAt(index);
            if (child instanceof ViewGroup) {
                this.bindChildViews((ViewGroup) child);
            } else {
                ViewGroup.LayoutParams params = child != null ? child.getLayoutParams() : null;
                StyledLayoutParams statParams = params instanceof StyledLayoutParams ? (StyledLayoutParams) params : null;

                if (statParams != null) {
                    boolean isStat = statParams.isStatView();
                    if (isStat && child instanceof ImageView) {
                        this.setMStatView((ImageView) child);
                    }
                }

                params = child != null ? child.getLayoutParams() : null;
                StyledLayoutParams progressParams = params instanceof StyledLayoutParams ? (StyledLayoutParams) params : null;

                if (progressParams != null) {
                    boolean isProgress = progressParams.isProgressView();
                    if (isProgress && child instanceof TextView) {
                        this.setMProgressView((TextView) child);
                    }
                }
            }
        }

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.visibleListener != null) {
            VoiceProgressView.OnVisibleChangeListener listener = this.visibleListener;
            listener.onVisibleChanged(visibility);
        }

    }

    // GifDrawable declares checked exceptions; they are passed on unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public VoiceProgressView(final Context context) {
        super(context);
        // Each throttled click starts the clip through register.
        CommonUtilKt.setOnThrottledClickListener(this, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                register();
                return Unit.INSTANCE;
            }
        });

        bindChildViews((ViewGroup) this);
        // GIF creation runs inside DeviceUtils.runSafely. The null check below covers the case
        // where no drawable was assigned.
        DeviceUtils.runSafely(null, new Function0<Unit>() {

            @Override
            public Unit invoke() {
                try {
                    VoiceProgressView.this.loadingDrawable = new GifDrawable(VoiceProgressView.this.getContext().getResources(), R.drawable.anim_loading_voice);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
                return Unit.INSTANCE;
            }
        }, 1, null);
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
        // Sets the default directly, bypassing setMax, so there is no resize or text update.
        this.max = 10000;

    }

    public VoiceProgressView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        CommonUtilKt.setOnThrottledClickListener(this, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                register();
                return Unit.INSTANCE;
            }
        });


        bindChildViews((ViewGroup) this);
        DeviceUtils.runSafely(null, new Function0<Unit>() {

            @Override
            public Unit invoke() {
                try {
                    VoiceProgressView.this.loadingDrawable = new GifDrawable(VoiceProgressView.this.getContext().getResources(), R.drawable.anim_loading_voice);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
                return Unit.INSTANCE;
            }
        }, 1, null);
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
        this.max = 10000;

        // Attribute indices are 0 for max (default 100), 1 for margin and 2 for progress. Progress
        // is applied first, so with the default 0 setProgress does nothing.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoiceProgressView);

        this.margin = array.getDimension(1, 0.0F);
        this.setProgress(array.getInteger(2, 0));
        // Runs after progress is set, so the text refreshes only if progress is still 0. The
        // default max of 100 ms shows "0".
        this.setMax(array.getInteger(0, 100));
        array.recycle();
    }

    @SuppressLint("CustomViewStyleable")
    public static final class StyledLayoutParams extends RelativeLayout.LayoutParams {
        private boolean statFlag;
        private boolean progressFlag;

        public final boolean isStatView() {
            return this.statFlag;
        }

        public final boolean isProgressView() {
            return this.progressFlag;
        }

        public StyledLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoiceProgressView_params);

            this.progressFlag = array.getBoolean(0, false);
            this.statFlag = array.getBoolean(1, false);
            array.recycle();
        }
    }

    public static final class Companion {
    }
}
