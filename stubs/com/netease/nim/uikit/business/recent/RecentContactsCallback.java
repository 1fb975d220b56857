// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    void onAvatarClick(RecentContact recent);

    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);

    void onKickOut(StatusCode code);

    boolean isAppLogin();

    void loginIm();

    void openLogin();
}
