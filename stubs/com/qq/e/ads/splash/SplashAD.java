// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Shows a plain splash ad ("Ad <posId>") in the container for five seconds: present, exposure,
 * a tick per second, then dismissed (earlier if the skip view is clicked). No network.
 */
public class SplashAD {
    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining = SHOW_MILLIS;
    private boolean dismissed;

    /** fetchDelay is the fetch time limit; nothing is fetched here, so it never runs out. */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (container == null || posId == null || posId.isEmpty()) {
            handler.post(() -> listener.onNoAD(new AdError(4001, "no container or posId: " + posId)));
            return;
        }
        TextView text = new TextView(activity);
        text.setText("Ad " + posId);
        text.setGravity(Gravity.CENTER);
        FrameLayout adView = new FrameLayout(activity);
        adView.addView(text, new FrameLayout.LayoutParams(-1, -1));
        adView.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        if (skipContainer != null) {
            skipContainer.setOnClickListener(v -> dismiss());
        }
        handler.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (remaining <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remaining);
        remaining -= 1000;
        handler.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
