// Stand-in for NetEase NIM SDK basesdk 7.2.0 (not served by any registry): only what the app calls.
// The in-memory store behind every service NIMClient hands out. Recent contacts are kept in the
// order of their last change; observers are called on the caller's thread when the store changes.
// The account this device is logged in with is kept for LocalImServer's kick-out.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LocalService implements AuthService, AuthServiceObserver, FriendService, MsgService, MsgServiceObserve {

    private final Map<String, IMMessage> messages = new LinkedHashMap<>();
    private final Map<String, LocalRecentContact> recents = new LinkedHashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final List<Observer<IMMessage>> revokeObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> onlineObservers = new ArrayList<>();
    private MsgAttachmentParser parser;
    private String account;

    // ---- AuthService

    @Override
    public synchronized void login(String account, String token) {
        this.account = account;
    }

    synchronized String getAccount() {
        return account;
    }

    @Override
    public void logout() {
        synchronized (this) {
            account = null;
            messages.clear();
            recents.clear();
            blacklist.clear();
        }
        notifyRecents();
    }

    /** LocalImServer.loginElsewhere: the account logged in on another device. */
    void kickOut(String otherLogin) {
        synchronized (this) {
            if (account == null || !account.equals(otherLogin)) {
                return;
            }
            account = null;
        }
        for (Observer<StatusCode> observer : copy(onlineObservers)) {
            observer.onEvent(StatusCode.KICKOUT);
        }
    }

    // ---- AuthServiceObserver

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(onlineObservers, observer, register);
    }

    // ---- FriendService

    @Override
    public synchronized boolean isInBlackList(String account) {
        return blacklist.contains(account);
    }

    @Override
    public synchronized void addToBlackList(String account) {
        // Takes effect at once and returns nothing, whereas the SDK's addToBlackList and
        // removeFromBlackList are server requests answered through an InvocationFuture.
        blacklist.add(account);
    }

    @Override
    public synchronized void removeFromBlackList(String account) {
        blacklist.remove(account);
    }

    // ---- MsgService

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage message = messages.get(uuid);
            if (message != null) {
                found.add(message);
            }
        }
        return found;
    }

    @Override
    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return recents.get(key(contactId, sessionType));
    }

    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.reverse(list);
        return list;
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBlock(String contactId, SessionTypeEnum sessionType) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage message : messages.values()) {
            if (key(contactId, sessionType).equals(key(message.getSessionId(), message.getSessionType()))) {
                found.add(message);
            }
        }
        return found;
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Custom attachments go through the registered parser, as if stored and read back. */
    @Override
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        synchronized (this) {
            if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null && parser != null) {
                message.setAttachment(parser.parse(message.getAttachment().toJson(false)));
            }
            messages.put(message.getUuid(), message);
            String key = key(message.getSessionId(), message.getSessionType());
            LocalRecentContact recent = recents.remove(key);
            if (recent == null) {
                recent = new LocalRecentContact(message.getSessionId(), message.getSessionType());
            }
            recent.message = message;
            if (message.getDirect() == MsgDirectionEnum.In) {
                recent.unreadCount++;
            }
            recents.put(key, recent);
        }
        if (notify) {
            notifyRecents();
        }
    }

    /** Removes the message, points its conversation at the one before, then tells the revoke observers. */
    @Override
    public void revokeMessage(IMMessage message) {
        // Runs locally at once and returns nothing, whereas the SDK's revokeMessage is a server
        // request answered through an InvocationFuture.
        synchronized (this) {
            if (messages.remove(message.getUuid()) == null) {
                return;
            }
            String key = key(message.getSessionId(), message.getSessionType());
            LocalRecentContact recent = recents.get(key);
            if (recent != null && recent.message.getUuid().equals(message.getUuid())) {
                IMMessage last = null;
                for (IMMessage m : messages.values()) {
                    if (key.equals(key(m.getSessionId(), m.getSessionType()))) {
                        last = m;
                    }
                }
                if (last == null) {
                    recents.remove(key);
                } else {
                    recent.message = last;
                }
            }
        }
        for (Observer<IMMessage> observer : copy(revokeObservers)) {
            observer.onEvent(message);
        }
        notifyRecents();
    }

    /** Removes the conversation's messages; its recent contact stays, with its last message as digest. */
    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            messages.values().removeIf(m -> key(account, sessionType).equals(key(m.getSessionId(), m.getSessionType())));
        }
        notifyRecents();
    }

    @Override
    public void updateRecent(RecentContact recent) {
        synchronized (this) {
            LocalRecentContact stored = recents.get(key(recent.getContactId(), recent.getSessionType()));
            if (stored == null) {
                return;
            }
            // Only the tag is taken from the passed contact, whereas the SDK's updateRecent stores
            // the contact as given.
            stored.setTag(recent.getTag());
        }
        notifyRecents();
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            LocalRecentContact stored = recents.get(key(account, sessionType));
            if (stored == null || stored.unreadCount == 0) {
                return;
            }
            stored.unreadCount = 0;
        }
        notifyRecents();
    }

    // ---- MsgServiceObserve

    @Override
    public synchronized void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        register(revokeObservers, observer, register);
    }

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    // ----

    private void notifyRecents() {
        List<RecentContact> all = queryRecentContactsBlock();
        for (Observer<List<RecentContact>> observer : copy(recentObservers)) {
            observer.onEvent(all);
        }
    }

    private static <T> void register(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    private synchronized <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }

    private static String key(String contactId, SessionTypeEnum sessionType) {
        return sessionType + "/" + contactId;
    }
}
