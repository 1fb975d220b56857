// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): the IM's own server, which the app never
// calls itself. It runs in the same JVM as the local server (stubs/localserver) and the app.
// User infos: the real IM keeps a user info for each account that the app's backend creates through the IM's server
// API, the app's uid in its extension ({"uid": uid}). The local server does the same here: each IM account it opens
// (State.openImAccount, from State.addUser and home/iminfo) it creates with createAccount. The UIKit's user info
// cache (NimUserInfoCache) fetches an account's extension from here on first ask.
// Kick-out: the real IM reports KICKOUT to a device's online status observers (AuthServiceObserver) when the account
// that device is logged in with logs in on another device. A run makes that happen by calling
// LocalImServer.loginElsewhere(account) on the main thread: when this process is logged in to the IM with that account
// (AuthService.login, which ChatManager.login calls), it is logged out and its observers get KICKOUT; the recent
// contacts list hands that to the app's RecentContactsCallback.onKickOut.
package com.netease.nimlib.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LocalImServer {

    private static final Map<String, Map<String, Object>> userInfoExtensions = new HashMap<>();

    private LocalImServer() {
    }

    /** Creates (or recreates) the IM account, its user info's extension holding the app's uid. */
    public static synchronized void createAccount(String account, String uid) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("uid", uid);
        userInfoExtensions.put(account, Collections.unmodifiableMap(extension));
    }

    /** The extension of the account's user info, or null for an account the IM does not have. */
    public static synchronized Map<String, Object> getUserInfoExtension(String account) {
        return userInfoExtensions.get(account);
    }

    /** The account logs in on another device: this device, if logged in with it, is kicked out. */
    public static void loginElsewhere(String account) {
        ((LocalService) NIMClient.getService(AuthService.class)).kickOut(account);
    }
}
