// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
package com.netease.nimlib.sdk;

public class NIMSDK {

    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }

    public static FriendService getFriendService() {
        return NIMClient.getService(FriendService.class);
    }
}
