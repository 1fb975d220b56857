// Stand-in for ByteDance Pangle SDK (vendor AAR, not served by any registry): only what the app calls.
package com.bytedance.sdk.openadsdk;

/** Return type of TTNativeAd.getDownloadStatusController(); the app only fetches it. */
public interface DownloadStatusController {
}
