// Stand-in for Umeng push (com.umeng.umsdk:push, not served by any registry): only what the app calls.
package com.umeng.message;

public final class UTrack {

    private UTrack() {
    }

    /** Answer to an alias call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
