// Stand-in for ByteDance Pangle SDK (vendor AAR, not served by any registry): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads plain native ads, one per requested count, and hands them over on the main thread. No network. */
public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
            handler.post(() -> listener.onError(40004, "no code id"));
            return;
        }
        List<TTNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeAd(context, slot.codeId, i));
        }
        handler.post(() -> listener.onNativeAdLoad(ads));
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    /** Only used by the app as a field type. */
    public interface InteractionAdListener {
    }
}
