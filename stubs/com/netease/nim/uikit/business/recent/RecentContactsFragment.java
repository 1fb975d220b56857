// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
// Lists the local store's recent contacts (sticky ones first) in a ListView built in code and
// reloads whenever they change. Not logged in to the app: a "登录" row that calls openLogin. A kicked-out
// online status (see LocalImServer) goes to the callback's onKickOut.
// Each row's avatar is a 48 dp grey square with the contact's initial; a tap on it goes to onAvatarClick.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.AuthServiceObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the recent-contact and online-status observers in onCreateView and drops them in
 * onDestroyView, while refresh does nothing until onCreateView has built the adapter. onResume
 * asks the callback whether the app is logged in and calls loginIm at most once for each fragment
 * instance, since imLoginRequested is never reset. Collections.sort is stable, so the sticky and
 * the other contacts each keep the store's newest-first order.
 */
public class RecentContactsFragment extends Fragment {

    private static final long TAG_STICKY = 1L;

    private final List<RecentContact> items = new ArrayList<>();
    private final Observer<List<RecentContact>> recentObserver = contacts -> refresh();
    private RecentContactsCallback callback;
    private int containerId;
    private BaseAdapter adapter;
    private TextView loginView;
    private boolean imLoginRequested;
    private final Observer<StatusCode> onlineObserver = code -> {
        if (code == StatusCode.KICKOUT && callback != null) {
            callback.onKickOut(code);
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /** Kept only; the list is the fragment's own view. */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        ListView list = new ListView(requireContext());
        adapter = new RecentAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onItemClick(items.get(position));
            }
        });
        root.addView(list);
        loginView = new TextView(requireContext());
        loginView.setText("登录");
        loginView.setGravity(Gravity.CENTER);
        loginView.setVisibility(View.GONE);
        loginView.setOnClickListener(v -> {
            if (callback != null) {
                callback.openLogin();
            }
        });
        root.addView(loginView);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineObserver, true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            boolean appLogin = callback.isAppLogin();
            loginView.setVisibility(appLogin ? View.GONE : View.VISIBLE);
            if (appLogin && !imLoginRequested) {
                imLoginRequested = true;
                callback.loginIm();
            }
        }
        refresh();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineObserver, false);
        super.onDestroyView();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        Collections.sort(items, (a, b) ->
                Boolean.compare(CommonUtil.isTagSet(b, TAG_STICKY), CommonUtil.isTagSet(a, TAG_STICKY)));
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    private String digest(RecentContact recent) {
        String digest = null;
        if (callback != null) {
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (recent.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            }
        }
        RecentCustomization customization = NimUIKit.getRecentCustomization();
        if (digest == null && customization != null) {
            digest = customization.getDefaultDigest(recent);
        }
        return digest == null ? "" : digest;
    }

    private class RecentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecentContact recent = items.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView avatar = new TextView(parent.getContext());
            String id = recent.getContactId() == null ? "" : recent.getContactId();
            avatar.setText(id.isEmpty() ? "?" : id.substring(0, 1).toUpperCase());
            avatar.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAvatarClick(recent);
                }
            });
            int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
            avatar.setGravity(Gravity.CENTER);
            avatar.setBackgroundColor(0xFFB0BEC5);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(parent.getContext());
            String unread = recent.getUnreadCount() > 0 ? " (" + recent.getUnreadCount() + ")" : "";
            text.setText(id + unread + "\n" + digest(recent));
            row.addView(text);
            return row;
        }
    }
}
