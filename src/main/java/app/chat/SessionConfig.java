/*
 * Configures the NetEase IM UIKit for one-to-one chat. initNimUi registers the attachment parser,
 * view holder, session listener, forward and revoke filters and revoke observer, then installs the
 * session and recent-contact customizations. Those customizations are built lazily into static
 * fields, so every caller of the getters shares one instance. The session's plus button opens
 * showContactMenu, whose complaint entry leads to showReportMenu. Menu choices are not acted on
 * here but broadcast through the UIKit contact-changed observable, and most customization hooks
 * forward to the chat callback held by ChatManager.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import h.a.chat.ChatContext;
import h.a.chat.ChatManager;
import h.a.a.l.attachment.CustomAttachmentParser;
import h.a.a.l.attachment.CustomAttachment;
import h.a.a.l.attachment.UnsupportedAttachment;
import h.a.a.l.viewholder.UnsupportedAttachmentViewHolder;
import app.dialog.common.CommonListDialog;
import app.dialog.common.CommonListItem;

import im.priredor.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionConfig {

    /**
     * ----------------------------- 聊天菜单示例 -------------------------------
     */
    public static void showMenu(Context context, String account) {
        // Entry point for the plus button; the session id passed in is used as the contact
        // account.
        showContactMenu(context, account);
    }


    /**
     * 针对某个联系人账号的菜单列表
     */
    public static void showContactMenu(Context context, String account) {
        // True when the account is on the blacklist; it picks both the label and the action of the
        // block entry below.
        boolean isMyFriend = NIMSDK.getFriendService().isInBlackList(account);
        final String kkuid = UserInfoHelper.getKKUid(account);
        // May be null when there is no recent P2P conversation with this account, in which case
        // the pin entry shows the unpinned label.
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact(account, SessionTypeEnum.P2P);
        boolean isTop;
        if (recent != null) {
            // Tag bit 1 on the recent contact marks the conversation as pinned.
            isTop = CommonUtil.isTagSet(recent, 1L);
        } else {
            isTop = false;
        }
        // Without a uid there is nothing to report or block, so no menu is shown at all.
        if (kkuid == null || kkuid.isEmpty()) {
            return;
        }

        final CommonListDialog menu = new CommonListDialog(context);
        List<CommonListItem> items = new ArrayList<>();
        // The recent contact, possibly null, is handed to the observer, which decides whether to
        // pin or unpin.
        CommonListItem itemTop = new CommonListItem(isTop? "取消置顶" : "置顶", Color.parseColor("#FF1D52F0"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnTopClick(recent);
            return true;
        }, null);
        CommonListItem itemBlock = new CommonListItem("投诉", Color.parseColor("#FFFF4545"), () -> {
            showReportMenu(kkuid, context);
            return true;
        }, null);
        // Toggles: a blacklisted account gets the unblock notification, any other gets the block
        // notification.
        CommonListItem itemBlackList = new CommonListItem(isMyFriend?"解除拉黑": "拉黑", Color.parseColor("#FFFF4545"), () -> {
            if(isMyFriend){
                NimUIKitImpl.getContactChangedObservable().notifyOnRelieveBlockClick(kkuid);
            }else{
                NimUIKitImpl.getContactChangedObservable().notifyOnBlockClick(kkuid);
            }
            return true;
        }, null);
        CommonListItem itemClear = new CommonListItem("清空聊天记录", Color.parseColor("#FFFF4545"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnClearClick();
            return true;
        }, null);
        // Items appear in this order: pin, complaint, block, clear history.
        items.add(itemTop);
        items.add(itemBlock);
        items.add(itemBlackList);
        items.add(itemClear);
        menu.setItems(items);
        menu.show();
    }



    /**
     * **************************** 初始化 *******************************
     */
    public static void initNimUi() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());

        // 注册各种扩展消息类型的显示ViewHolder
        registerMsgViewHolders();

        // 注册会话界面的事件监听
        setupSessionListener();

        // 设置转发消息的过滤器
        setupForwardFilter();

        // 设置消息撤回过滤器
        setupRevokeFilter();

        // 设置消息撤回监听
        observeRevokeMessages();

        // 设置会话页面可操作按钮的事件处理
        NimUIKit.setCommonP2PSessionCustomization(getSessionCustomization());

        // Last step, so the recent-contact list is customized once the session setup above is in
        // place.
        NimUIKit.setRecentCustomization(getRecentCustomization());

    }

    /**
     * The filter ignores no message, so every message can be forwarded.
     */
    public static void setupForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                return false;
            }
        });
    }

    public static void setupRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // A revoke is ignored when the message's session id is the logged-in account
                // itself; all other revokes go through.
                if (ChatContext.getAccount().equals(message.getSessionId())) {
                    return true;
                }
                return false;
            }
        });
    }

    public static void observeRevokeMessages() {
        // The second argument registers the observer; passing false would unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }

    public static void registerMsgViewHolders() {
        // Messages whose attachment is a CustomAttachment are shown with the
        // unsupported-attachment view holder.
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, UnsupportedAttachmentViewHolder.class);
    }

    public static void setupSessionListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {
            // 点击头像才触发
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 点击机器人头像不弹开对话框
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In) {
                    return;
                }
                // The personal page is opened only when the sender's extension data carries a uid;
                // otherwise the click does nothing.
                Map<String, Object> extension = UserInfoHelper.getUserInfoExtensionMap(message.getFromAccount());
                if (extension != null && extension.containsKey("uid")) {
                    ChatManager.INSTANCE.getCallback().openPersonalPage(context, (String) extension.get("uid"));
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }
        });
    }


    /**
     * 启动聊天
     *
     * @param context   上下文
     * @param account   聊天对象账号
     * @param refer
     */
    public static void startP2PSession(Context context, String account, String refer) {
        NimUIKit.startP2PSessionRefer(context, account, refer);
    }

    /**
     * Cached customization, created on the first getSessionCustomization call and reused
     * afterwards.
     */
    public static SessionCustomization sessionCustomization;

    /**
     * 会话窗口的定制初始化。
     *
     * @return 会话窗口的定制信息
     */
    public static SessionCustomization getSessionCustomization() {
        // Built once; later calls return the same object, including any changes callers made to
        // it.
        if (sessionCustomization == null) {
            sessionCustomization = new SessionCustomization() {
                @Override
                public boolean isAllowSendMessage(IMMessage message) {
                    // No per-message restriction is applied when sending.
                    return true;
                }

                @Override
                public String newSessionTips() {
                    // These hooks return values from the chat callback unchanged.
                    return ChatManager.INSTANCE.getCallback().getToken();
                }

                @Override
                public boolean isImAvailable() {
                    return ChatManager.INSTANCE.getCallback().isConnected();
                }

                @Override
                public int minRegDaysCanChat() {
                    return ChatManager.INSTANCE.getCallback().getVersionCode();
                }

                @Override
                public String chatPopulationMaxTips() {
                    return ChatManager.INSTANCE.getCallback().getDeviceId();
                }

                @Override
                public boolean isNewUser() {
                    return ChatManager.INSTANCE.getCallback().isDebug();
                }

                @Override
                public void isBanned() {
                    // The blacklist is fetched only while the cache is empty; the callback result
                    // is stored so later calls skip the fetch.
                    if (NimUserInfoCache.getBlackListResp() == null) {
                        ChatManager.INSTANCE.getCallback().fetchBlacklist(resp -> {
                            NimUserInfoCache.setBlackListResp(resp);
                            return true;
                        });
                    }
                }

                @Override
                public boolean isOneDayChatMaxCount(String sessionId) {
                    // The session id is passed to the callback, whose boolean result is returned
                    // unchanged.
                    return ChatManager.INSTANCE.getCallback().recordChatAccount(sessionId);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // Sticker picks always yield an UnsupportedAttachment, whatever the category
                    // or item.
                    return new UnsupportedAttachment();
                }
                @Override
                public boolean checkMobileBind(FragmentActivity activity) {
                    // Returns true when the binding dialog was shown, so the UIKit can hold back
                    // the action.
                    return MobileBindHelper.instance.checkMobileBind(activity);
                }
            };

            // No extra input-panel actions are offered; sticker input stays enabled.
            sessionCustomization.actions = new ArrayList<>();
            sessionCustomization.withSticker = true;

            // 背景
            sessionCustomization.backgroundColor = Color.parseColor("#f6f7f9");

            // 定制加号点开后可以包含的操作
            SessionCustomization.OptionsButton moreMenu = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    SessionConfig.showMenu(context, sessionId);
                }
            };
            // The single options button shows the contact menu for the current session.
            moreMenu.iconId = R.drawable.chat_ic_more;
            sessionCustomization.buttons = new ArrayList<>();
            sessionCustomization.buttons.add(moreMenu);
        }

        return sessionCustomization;
    }



    /**
     * Shows four complaint reasons, whose labels come from the report1 to report4 strings. Picking
     * one broadcasts the uid with reason code 1 to 4, matching that order.
     */
    public static void showReportMenu(String kkuid, Context context) {
        CommonListDialog menu = new CommonListDialog(context);
        List<CommonListItem> items = new ArrayList<>();
        CommonListItem item1 = new CommonListItem(context.getString(R.string.report1), Color.parseColor("#FF1D52F0"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnReportClick(kkuid, 1);
            return true;
        }, null);
        CommonListItem item2 = new CommonListItem(context.getString(R.string.report2), Color.parseColor("#FF1D52F0"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnReportClick(kkuid, 2);
            return true;
        }, null);
        CommonListItem item3 = new CommonListItem(context.getString(R.string.report3), Color.parseColor("#FF1D52F0"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnReportClick(kkuid, 3);
            return true;
        }, null);
        CommonListItem item4 = new CommonListItem(context.getString(R.string.report4), Color.parseColor("#FF1D52F0"), () -> {
            NimUIKitImpl.getContactChangedObservable().notifyOnReportClick(kkuid, 4);
            return true;
        }, null);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        menu.setItems(items);
        menu.show();
    }

    /**
     * Cached recent-contact customization, created on first use like sessionCustomization.
     */
    public static RecentCustomization recentCustomization;

    /**
     * 最近会话列表的定制初始化。
     *
     * @return DefaultRecentCustomization
     */
    public static RecentCustomization getRecentCustomization() {
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {

                @Override
                public String getDefaultDigest(RecentContact recent) {
                    // Keeps the default digest text; the subclass changes nothing yet.
                    return super.getDefaultDigest(recent);
                }
            };
        }


        return recentCustomization;
    }
}
