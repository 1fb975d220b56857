// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {

    boolean shouldIgnore(IMMessage message);
}
