// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// The session screen (P2PMessageActivity) uses backgroundColor, buttons, isBanned and onActivityResult.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class SessionCustomization {

    /** Extra input-panel actions. */
    public ArrayList<Object> actions;

    /** Buttons shown on the session screen's title bar. */
    public ArrayList<OptionsButton> buttons;

    public boolean withSticker;

    public int backgroundColor;

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Called when the session screen opens, to check whether the user is banned. */
    public void isBanned() {
    }

    public boolean isImAvailable() {
        return true;
    }

    public boolean isNewUser() {
        return false;
    }

    public boolean isOneDayChatMaxCount(String sessionId) {
        return false;
    }

    public int minRegDaysCanChat() {
        return 0;
    }

    public String newSessionTips() {
        return null;
    }

    public String chatPopulationMaxTips() {
        return null;
    }

    public boolean checkMobileBind(FragmentActivity activity) {
        return true;
    }

    public abstract static class OptionsButton {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
