/*
 * Sends a pingback once, after the layout has stayed on screen for at least delay milliseconds,
 * checking every step milliseconds. Visibility events from onDisplayHint and
 * onWindowVisibilityChanged post or cancel one shared Runnable. That Runnable checks isInScreen,
 * restarts the clock whenever the view is off screen, and calls sendPingback once enough time has
 * passed. hasSent blocks further sends until setMap receives a different map. Detaching cancels
 * any pending check. Screen size and the location buffer are created lazily and reused on every
 * check.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import g.v.account.device.DeviceUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.common.Logger;
import h.a.b.i.ui.pingback.PingbackClient;

import java.util.Map;

public final class PingBackRelativeLayout extends RelativeLayout {

    /**
     * Minimum unbroken on-screen time, in milliseconds, before the pingback is sent.
     */
    public long delay = 1500L;
    /**
     * Interval, in milliseconds, between visibility checks while the task is waiting.
     */
    public long step = 800L;
    public String pingback;
    public Map<String, String> map;
    /**
     * Set by sendPingback and cleared only by setMap with a different map; while it is true,
     * postTask posts nothing.
     */
    public boolean hasSent;
    /**
     * Start of the current on-screen stretch; it is reset by postTask, by setMap, and by each
     * check that finds the view off screen.
     */
    public long lastTime;
    public final Lazy screenWidthLazy = LazyKt.lazy(new ScreenWidthProvider(this));
    public final Lazy screenHeightLazy = LazyKt.lazy(new ScreenHeightProvider(this));
    public final Lazy locationLazy = LazyKt.lazy(LocationArrayFactory.instance);
    public Runnable task;
    /**
     * Stays -1 until the first onDisplayHint; after that it is 1 for shown and 0 for hidden.
     */
    public int displayHint = -1;

    public PingBackRelativeLayout(Context context) {
        super(context);
    }

    public PingBackRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PingBackRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private final int[] getLocation() {
        return (int[]) this.locationLazy.getValue();
    }

    private final int getScreenHeight() {
        return ((Number) this.screenHeightLazy.getValue()).intValue();
    }

    private final int getScreenWidth() {
        return ((Number) this.screenWidthLazy.getValue()).intValue();
    }

    /**
     * Acts only when the hint changes, and only while nothing has been sent and pingback is
     * non-empty: 0 cancels the queued check and 1 posts a new one. The hint is stored even when
     * nothing runs, so later window events see it.
     */
    private final void setDisplayHint(int i) {
        int i2 = this.displayHint;
        if (i2 != i && !this.hasSent && !TextUtils.isEmpty(this.pingback)) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.map);
            sb.append(" is visible for user: ");
            sb.append(i);
            Logger.output("PingBackRelativeLayout", sb.toString());
            if (i == 0) {
                cancelTask();
            } else if (i == 1) {
                postTask();
            }
        }
        this.displayHint = i;
    }

    @Override
    public void onDisplayHint(int i) {
        super.onDisplayHint(i);
        // The platform passes 0 (View.VISIBLE) for shown, so the value is inverted to keep 1
        // meaning shown and 0 meaning hidden.
        setDisplayHint(i == 0 ? 1 : 0);
    }

    @Override
    public void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        // Window visibility is ignored while the display hint says hidden; the unset value -1 lets
        // it through, and 0 here is View.VISIBLE.
        if (!TextUtils.isEmpty(this.pingback) && this.displayHint != 0) {
            if (i == 0) {
                postTask();
            } else {
                cancelTask();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes any queued check so it does not run after the view has left its window.
        cancelTask();
        super.onDetachedFromWindow();
    }

    public final void createTask() {
        // Polls every step until the view has stayed on screen for the configured delay, then sends the pingback.
        this.task = new Runnable() {
            @Override
            public final void run() {
                // Clears every queued copy of this task, so each run leaves at most one pending
                // check.
                removeCallbacks(task);
                if (displayHint == 0) {
                    Logger.output("PingBackRelativeLayout", getMap() + " is not visible,cancel task");
                    return;
                }
                if (isInScreen()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // With delay 1500 and step 800, a view that stays on screen after postTask is
                    // checked at about 0, 800 and 1600 ms, and the pingback is sent on the third
                    // run.
                    if (currentTimeMillis - lastTime >= getDelay()) {
                        sendPingback();
                    } else {
                        postDelayed(task, getStep());
                        Logger.output("PingBackRelativeLayout",
                                getMap() + " is not time,wait.." + (getDelay() - lastTime + currentTimeMillis));
                    }
                } else {
                    // Being off screen restarts the clock, so the whole delay must pass within one
                    // unbroken on-screen stretch.
                    lastTime = System.currentTimeMillis();
                    postDelayed(task, getStep());
                    Logger.output("PingBackRelativeLayout", getMap() + " is not in screen,wait...");
                }
            }
        };
    }

    public final void postTask() {
        if (!this.hasSent) {
            if (this.task == null) {
                createTask();
            }
            // Each post restarts the delay, including posts that follow a visibility change, so an
            // earlier partial stretch never counts.
            this.lastTime = System.currentTimeMillis();
            post(this.task);
        }
    }

    public final void cancelTask() {
        Runnable runnable = this.task;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    // On screen when at least 10px of the view overlap the screen on each axis.
    public final boolean isInScreen() {
        // Any visibility other than View.VISIBLE (0) counts as off screen.
        if (getVisibility() != 0) {
            return false;
        }
        // Fills the shared two-element buffer with the view's top-left screen coordinates; the
        // same buffer is reused on every check.
        getLocationOnScreen(getLocation());
        // For a 300px-wide view on a 1080px-wide screen, x must lie in [-290, 1070], which keeps
        // at least 10px of the view inside horizontally.
        int width = 10 - getWidth();
        int screenWidth = getScreenWidth() - 10;
        int i = getLocation()[0];
        if (width > i || screenWidth < i) {
            return false;
        }
        int height = 10 - getHeight();
        int screenHeight = getScreenHeight() - 10;
        int i2 = getLocation()[1];
        if (height > i2 || screenHeight < i2) {
            return false;
        }
        return true;
    }

    public final void sendPingback() {
        if (!this.hasSent) {
            // The flag is set before sending, and even when pingback is empty, so every later
            // postTask is blocked until setMap resets it.
            this.hasSent = true;
            if (!TextUtils.isEmpty(this.pingback)) {
                Map<String, String> map2 = this.map;
                // A null or empty map sends the bare pingback; otherwise the map is passed along
                // as parameters.
                if (map2 == null || map2.isEmpty()) {
                    DeviceUtils.runSafely(null, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PingbackClient.getInstance().sendPingback(getPingback());
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    DeviceUtils.runSafely(null, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PingbackClient.getInstance().sendWithParams(getPingback(), getMap());
                            return Unit.INSTANCE;
                        }
                    });
                }
                StringBuilder sb = new StringBuilder();
                sb.append("pingback send:");
                sb.append(this.pingback);
                sb.append(" ");
                sb.append(this.map);
                Logger.output("PingBackRelativeLayout", sb.toString());
            }
        }
    }

    public final String getPingback() {
        return this.pingback;
    }

    public final void setPingback(String str) {
        this.pingback = str;
    }

    public final Map<String, String> getMap() {
        return this.map;
    }

    public final void setMap(Map<String, String> map2) {
        // A map with different contents (by equals) clears the sent flag and restarts the clock, so a
        // reused view can send again. An equal map keeps the sent state. Nothing is posted here,
        // and the next visibility event starts polling.
        if (!Intrinsics.areEqual(this.map, map2)) {
            this.hasSent = false;
            this.lastTime = System.currentTimeMillis();
        }
        this.map = map2;
    }

    public final long getDelay() {
        return this.delay;
    }

    /**
     * The running task reads this through getDelay, so a change takes effect at its next check;
     * setStep behaves the same way.
     */
    public final void setDelay(long j) {
        this.delay = j;
    }

    public final long getStep() {
        return this.step;
    }

    public final void setStep(long j) {
        this.step = j;
    }
}
