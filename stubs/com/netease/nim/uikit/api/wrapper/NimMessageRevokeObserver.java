// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// Puts a tip in place of a revoked message, unless the app's MsgRevokeFilter ignores it.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimMessageRevokeObserver implements Observer<IMMessage> {

    @Override
    public void onEvent(IMMessage message) {
        if (message == null) {
            return;
        }
        MsgRevokeFilter filter = NimUIKit.getMsgRevokeFilter();
        if (filter != null && filter.shouldIgnore(message)) {
            return;
        }
        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip.setFromAccount(message.getFromAccount());
        tip.setContent(message.getDirect() == MsgDirectionEnum.Out ? "你撤回了一条消息" : "对方撤回了一条消息");
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
    }
}
