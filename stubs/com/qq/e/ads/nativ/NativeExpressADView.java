// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

/** A plain express ad view: render() shows "Ad <posId>" and, for a video ad, starts its media callbacks. */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final AdData boundData;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, String posId, AdData boundData) {
        super(context);
        this.posId = posId;
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Ad " + posId);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(-1, -2));
        // pattern type 2 is a video ad
        if (mediaListener != null && boundData != null && boundData.getAdPatternType() == 2) {
            AdData.VideoPlayer player = boundData.getProperty(AdData.VideoPlayer.class);
            mediaListener.onVideoInit(this);
            mediaListener.onVideoReady(this, player != null ? player.getDuration() : 0);
            mediaListener.onVideoStart(this);
        }
    }
}
