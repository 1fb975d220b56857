// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    KICKOUT
}
