// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface ContactChangedObserver {

    void onTopClick(RecentContact recent);

    void onBlockClick(String uid);

    void onRelieveBlockClick(String uid);

    void onClearClick();

    void onReportClick(String uid, int reason);
}
