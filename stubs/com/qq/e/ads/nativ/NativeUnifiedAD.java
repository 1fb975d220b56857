// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Loads plain native ads for one position id and hands them to the listener on the main thread. */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The plain ads carry no video, so there is nothing to limit. */
    public void setMaxVideoDuration(int seconds) {
    }

    public void loadData(int count) {
        if (posId == null || posId.isEmpty() || count <= 0) {
            handler.post(() -> listener.onNoAD(new AdError(5004, "no ad for posId " + posId + ", count " + count)));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeUnifiedADData(posId, i));
        }
        handler.post(() -> listener.onADLoaded(ads));
    }
}
