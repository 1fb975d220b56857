// Stand-in for ByteDance Pangle SDK (vendor AAR, not served by any registry): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain feed ad: its ad view shows the title; it has no video, so video callbacks never fire. */
public class TTFeedAd extends TTNativeAd {
    private View adView;

    TTFeedAd(Context context, String codeId, int index) {
        super(context, codeId, index);
    }

    /** Built once, so the caller can tell whether it is already attached somewhere. */
    public View getAdView() {
        if (adView == null) {
            TextView text = new TextView(context);
            text.setText(getTitle());
            text.setGravity(Gravity.CENTER);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(text, new FrameLayout.LayoutParams(-1, -2));
            adView = frame;
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
