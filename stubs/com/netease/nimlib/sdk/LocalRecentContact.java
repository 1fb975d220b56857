// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// One conversation in the local store: its last message, unread count and tag bits.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

class LocalRecentContact implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    IMMessage message;
    int unreadCount;
    private long tag;

    LocalRecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    @Override public String getContactId() { return contactId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getRecentMessageId() { return message.getUuid(); }
    @Override public String getFromAccount() { return message.getFromAccount(); }
    @Override public MsgTypeEnum getMsgType() { return message.getMsgType(); }
    @Override public String getContent() { return message.getContent(); }
    @Override public MsgAttachment getAttachment() { return message.getAttachment(); }
    @Override public long getTime() { return message.getTime(); }
    @Override public int getUnreadCount() { return unreadCount; }
    @Override public long getTag() { return tag; }
    @Override public void setTag(long tag) { this.tag = tag; }
}
