// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the stand-in's own screens call.
package com.netease.nimlib.sdk;

public interface AuthServiceObserver {

    /** Called with the device's new online status; the stand-in reports only KICKOUT (see LocalImServer). */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
