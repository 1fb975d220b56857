// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// bindMessage is the stand-in's entry point: the session screen sets the message and reads the text.
package com.netease.nim.uikit.business.session.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderText {

    protected IMMessage message;

    /** The adapter is not used by the stand-in. */
    public MsgViewHolderText(RecyclerView.Adapter<?> adapter) {
    }

    protected String getDisplayText() {
        return message.getContent();
    }

    public String bindMessage(IMMessage message) {
        this.message = message;
        return getDisplayText();
    }
}
