// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// The chat screen, built in code: whom the chat is with, the customization's buttons and the
// conversation's last message (drawn by the view holder registered for its attachment).
// Opening it clears the conversation's unread count.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

public class P2PMessageActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_REFER = "refer";

    private SessionCustomization customization;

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
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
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
        IMMessage last = lastMessage(account);
        if (last != null) {
            TextView text = new TextView(this);
            text.setText(displayText(last));
            SessionEventListener listener = NimUIKit.getSessionListener();
            if (listener != null) {
                text.setOnClickListener(v -> listener.onAvatarClicked(this, last));
                text.setOnLongClickListener(v -> {
                    listener.onAvatarLongClicked(this, last);
                    return true;
                });
            }
            root.addView(text);
        }
        setContentView(root);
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

    private static IMMessage lastMessage(String account) {
        MsgService service = NIMClient.getService(MsgService.class);
        RecentContact recent = service.queryRecentContact(account, SessionTypeEnum.P2P);
        if (recent == null) {
            return null;
        }
        List<IMMessage> found = service.queryMessageListByUuidBlock(Collections.singletonList(recent.getRecentMessageId()));
        return found.isEmpty() ? null : found.get(0);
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
                constructor = type.getDeclaredConstructor(RecyclerView.Adapter.class);
                constructor.setAccessible(true);
                return constructor.newInstance((Object) null);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
