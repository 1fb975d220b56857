// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// A user info's extension is fetched from the IM's server (LocalImServer) on first ask and kept until logout.
// The blacklist answer is kept as the app's g.v.account.blacklist.BlacklistResp, held as Object.
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.LocalImServer;

import java.util.HashMap;
import java.util.Map;

public class NimUserInfoCache {

    private static final Map<String, Map<String, Object>> extensions = new HashMap<>();
    private static Object blackListResp;

    public static synchronized Object getBlackListResp() {
        return blackListResp;
    }

    public static synchronized void setBlackListResp(Object resp) {
        blackListResp = resp;
    }

    public static synchronized Map<String, Object> getUserInfoExtension(String account) {
        // An account the IM does not have is asked again next time (computeIfAbsent keeps no null).
        return extensions.computeIfAbsent(account, LocalImServer::getUserInfoExtension);
    }

    public static synchronized void clear() {
        extensions.clear();
        blackListResp = null;
    }
}
