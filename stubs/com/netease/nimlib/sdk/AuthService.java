// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
package com.netease.nimlib.sdk;

public interface AuthService {

    /** Logs this device in with the account (the SDK's LoginInfo as its two fields); the token is not checked. */
    void login(String account, String token);

    /** Clears the local store: messages, recent contacts and blacklist. */
    void logout();
}
