// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * A plain reward video: loadAD() calls back onADLoad then onVideoCached; showAD() shows
 * "Ad <posId>" in a full-screen dialog (onADShow, onADExpose), "plays" for three seconds
 * (onVideoComplete, onReward) and calls onADClose when the dialog goes away. No network.
 */
public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private static final long PLAY_MILLIS = 3000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            handler.post(() -> listener.onError(new AdError(4001, "no posId")));
            return;
        }
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
        handler.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (expireTimestamp == 0 || shown || SystemClock.elapsedRealtime() >= expireTimestamp) {
            handler.post(() -> listener.onError(new AdError(5002, "no loaded ad to show for posId " + posId)));
            return;
        }
        shown = true;
        TextView text = new TextView(context);
        text.setText("Ad " + posId);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> listener.onADClick());
        FrameLayout adView = new FrameLayout(context);
        adView.addView(text, new FrameLayout.LayoutParams(-1, -1));
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        Runnable complete = () -> {
            listener.onVideoComplete();
            listener.onReward();
        };
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(complete);
            listener.onADClose();
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(complete, PLAY_MILLIS);
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
