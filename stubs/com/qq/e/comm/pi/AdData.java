// Stand-in for Tencent GDT ads SDK (vendor AAR, not served by any registry): only what the app calls.
package com.qq.e.comm.pi;

/** Data bound to an express ad view. */
public interface AdData {
    int getAdPatternType();

    /** Returns the ad's extra of the given type (e.g. its VideoPlayer), or null if it has none. */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
