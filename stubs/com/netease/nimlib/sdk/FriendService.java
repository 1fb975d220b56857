// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// addToBlackList / removeFromBlackList are stand-in entry points that fill the local blacklist.
package com.netease.nimlib.sdk;

public interface FriendService {

    boolean isInBlackList(String account);

    void addToBlackList(String account);

    void removeFromBlackList(String account);
}
