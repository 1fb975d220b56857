// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// The chat screen, built in code: whom the chat is with, the customization's buttons, the
// conversation's messages (each drawn by the view holder registered for its attachment, redrawn when
// the store changes) and an input whose send button keeps a text message in the store, when the
// customization allows it. Opening it clears the conversation's unread count. While it is in front, the
// contact menu's choices (SessionConfig.showContactMenu, through ContactChangedObservable) go to the app's
// AccountService (ChatManager.getCallback()) and to the store: block and unblock also fill the IM's blacklist,
// clearing removes the conversation's messages (the observable itself flips the sticky tag of a top click).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import h.a.chat.ChatManager;

import java.lang.reflect.Constructor;
import java.util.List;

public class P2PMessageActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_REFER = "refer";

    private final Observer<List<RecentContact>> storeObserver = contacts -> showMessages();
    private final ContactChangedObserver menuObserver = new ContactChangedObserver() {
        @Override
        public void onTopClick(RecentContact recent) {
        }

        @Override
        public void onBlockClick(String uid) {
            ChatManager.getCallback().pullBlack(uid);
            NIMSDK.getFriendService().addToBlackList(account);
        }

        @Override
        public void onRelieveBlockClick(String uid) {
            ChatManager.getCallback().relievePullBlack(uid);
            NIMSDK.getFriendService().removeFromBlackList(account);
        }

        @Override
        public void onClearClick() {
            NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
        }

        @Override
        public void onReportClick(String uid, int reason) {
            ChatManager.getCallback().report(uid, reason);
        }
    };
    private SessionCustomization customization;
    private String account;
    private LinearLayout messageList;

    public static void start(Context context, String account, String refer) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_REFER, refer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        customization = NimUIKit.getCommonP2PSessionCustomization();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(account);
        root.addView(title);
        if (customization != null) {
            root.setBackgroundColor(customization.backgroundColor);
            if (customization.buttons != null) {
                for (SessionCustomization.OptionsButton button : customization.buttons) {
                    ImageView icon = new ImageView(this);
                    if (button.iconId != 0) {
                        icon.setImageResource(button.iconId);
                    }
                    icon.setOnClickListener(v -> button.onClick(this, v, account));
                    root.addView(icon);
                }
            }
        }
        ScrollView scroll = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputBar = new LinearLayout(this);
        EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send(input));
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);
        showMessages();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(storeObserver, true);
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
        if (customization != null) {
            customization.isBanned();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NimUIKitImpl.getContactChangedObservable().registerObserver(menuObserver, true);
    }

    @Override
    protected void onPause() {
        NimUIKitImpl.getContactChangedObservable().registerObserver(menuObserver, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(storeObserver, false);
        super.onDestroy();
    }

    private void send(EditText input) {
        String text = input.getText().toString().trim();
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        if (text.isEmpty() || (customization != null && !customization.isAllowSendMessage(message))) {
            return;
        }
        input.setText("");
        // Sending only stores the message locally with notify on, so the store calls storeObserver
        // and showMessages redraws the list; unlike the UIKit's chat screen, whose send goes
        // through the SDK's sendMessage to the server, nothing is sent.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    private void showMessages() {
        messageList.removeAllViews();
        SessionEventListener listener = NimUIKit.getSessionListener();
        for (IMMessage message : NIMClient.getService(MsgService.class).queryMessageListBlock(account, SessionTypeEnum.P2P)) {
            TextView text = new TextView(this);
            text.setText(displayText(message));
            if (listener != null) {
                // Click and long click are set on the whole message line, unlike the UIKit, which
                // calls onAvatarClicked and onAvatarLongClicked from a message item's avatar.
                text.setOnClickListener(v -> listener.onAvatarClicked(this, message));
                text.setOnLongClickListener(v -> {
                    listener.onAvatarLongClicked(this, message);
                    return true;
                });
            }
            messageList.addView(text);
        }
    }

    private static String displayText(IMMessage message) {
        if (message.getAttachment() == null) {
            return message.getContent();
        }
        Class<? extends MsgViewHolderText> type = NimUIKit.getMsgItemViewHolder(message.getAttachment());
        MsgViewHolderText holder = type == null ? null : newViewHolder(type);
        return holder == null ? message.getContent() : holder.bindMessage(message);
    }

    private static MsgViewHolderText newViewHolder(Class<? extends MsgViewHolderText> type) {
        try {
            Constructor<? extends MsgViewHolderText> constructor;
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException e) {
                // A holder without a no-argument constructor gets a null adapter here, whereas the
                // UIKit's message list passes its own adapter to each view holder.
                constructor = type.getDeclaredConstructor(RecyclerView.Adapter.class);
                constructor.setAccessible(true);
                return constructor.newInstance((Object) null);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
