// Stand-in for Walle 1.1.x (not served by any registry): only what the app calls.
package com.meituan.android.walle;

import android.content.Context;

/** Reads the channel that the Walle packer writes into a release APK. */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** This build is not packed by Walle, so the APK carries no channel: null, and the app takes its default. */
    public static String getChannel(Context context) {
        return null;
    }
}
