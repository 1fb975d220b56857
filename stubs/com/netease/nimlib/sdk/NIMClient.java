// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// No server: every service is one in-memory store (LocalService) that lives as long as the process.
package com.netease.nimlib.sdk;

public class NIMClient {

    private static final LocalService SERVICE = new LocalService();

    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(SERVICE)) {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return clazz.cast(SERVICE);
    }

    /** The account this device is logged in with (AuthService.login); null when logged out. */
    public static String getCurrentAccount() {
        return SERVICE.getAccount();
    }
}
