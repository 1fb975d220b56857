// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// saveMessageToLocal, revokeMessage, clearChattingHistory, updateRecent, clearUnreadCount, queryRecentContactsBlock and
// queryMessageListBlock are the stand-in's ways to fill and read the local store (no server sends or
// receives anything).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    /** Newest conversation first. */
    List<RecentContact> queryRecentContactsBlock();

    /** The conversation's messages, oldest first. */
    List<IMMessage> queryMessageListBlock(String contactId, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void saveMessageToLocal(IMMessage message, boolean notify);

    void revokeMessage(IMMessage message);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void updateRecent(RecentContact recent);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);
}
