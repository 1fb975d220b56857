// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;

import java.util.Map;

public class UserInfoHelper {

    public static Map<String, Object> getUserInfoExtensionMap(String account) {
        return NimUserInfoCache.getUserInfoExtension(account);
    }

    /** The app's own user id, kept as "uid" in the user's extension map. */
    public static String getKKUid(String account) {
        Map<String, Object> extension = getUserInfoExtensionMap(account);
        Object uid = extension == null ? null : extension.get("uid");
        return uid == null ? null : String.valueOf(uid);
    }
}
