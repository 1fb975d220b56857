// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// setUserInfoExtension is the stand-in's entry point for user infos (no server to fetch them from).
// The blacklist answer is kept as the app's g.v.account.blacklist.BlacklistResp, held as Object.
package com.netease.nim.uikit.impl.cache;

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
        return extensions.get(account);
    }

    public static synchronized void setUserInfoExtension(String account, Map<String, Object> extension) {
        extensions.put(account, extension);
    }

    public static synchronized void clear() {
        extensions.clear();
        blackListResp = null;
    }
}
