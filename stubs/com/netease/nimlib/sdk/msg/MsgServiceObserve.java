// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// A revoke is reported as the revoked message itself.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {

    void observeRevokeMessage(Observer<IMMessage> observer, boolean register);

    /** Called with all recent contacts, newest first, whenever they change. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
