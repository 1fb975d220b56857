// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.ads.nativ;

/** One plain native ad made by NativeUnifiedAD from the position id it was loaded for. */
public class NativeUnifiedADData {
    private final String title;
    private final String desc;

    NativeUnifiedADData(String posId, int index) {
        this.title = "Ad " + posId + " #" + (index + 1);
        this.desc = "Stand-in ad " + (index + 1) + " for position " + posId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** A plain ad plays nothing and holds nothing, so resume and destroy have no work to do. */
    public void resume() {
    }

    public void destroy() {
    }
}
