// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// Passes the contact menu's choices to the registered observers. A top click also flips the
// conversation's sticky tag (bit 1) in the local store.
package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {

    private static final long TAG_STICKY = 1L;

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyOnTopClick(RecentContact recent) {
        if (recent != null) {
            recent.setTag(recent.getTag() ^ TAG_STICKY);
            NIMClient.getService(MsgService.class).updateRecent(recent);
        }
        for (ContactChangedObserver observer : observers()) {
            observer.onTopClick(recent);
        }
    }

    public void notifyOnBlockClick(String uid) {
        for (ContactChangedObserver observer : observers()) {
            observer.onBlockClick(uid);
        }
    }

    public void notifyOnRelieveBlockClick(String uid) {
        for (ContactChangedObserver observer : observers()) {
            observer.onRelieveBlockClick(uid);
        }
    }

    public void notifyOnClearClick() {
        for (ContactChangedObserver observer : observers()) {
            observer.onClearClick();
        }
    }

    public void notifyOnReportClick(String uid, int reason) {
        for (ContactChangedObserver observer : observers()) {
            observer.onReportClick(uid, reason);
        }
    }

    private synchronized List<ContactChangedObserver> observers() {
        return new ArrayList<>(observers);
    }
}
