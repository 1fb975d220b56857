// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public abstract class RecentCustomization {

    /** The digest shown for a conversation when the recent-contacts callback gives none. */
    public abstract String getDefaultDigest(RecentContact recent);
}
