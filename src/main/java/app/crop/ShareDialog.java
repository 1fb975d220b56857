/*
 * A dialog fragment that shares a ShareWebItem, passed in the "extra" argument, to QQ, QZone,
 * WeChat chat or WeChat Moments. onInitData binds each button to a listener class. On a tap, that
 * listener records a pingback through trackShare based on the "type" argument, hands the item's
 * prepared request to the Tencent or WeChat SDK, reports the target code through notifyShared, and
 * dismisses. Views are found through a per-instance id cache that onDestroyView clears. A remove
 * listener, if set, shows a "not interested" button that calls it and closes the dialog.
 */
package app.crop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.common.AppUtils;
import app.result.CommonUtilKt;
import h.a.b.i.thread.ThreadManager;
import h.a.b.i.ui.pingback.PingbackClient;
import app.share.TencentApi;
import app.share.WeChatApi;
import app.dialog.common.BaseDialogFragment2;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ShareDialog extends BaseDialogFragment2 {

    public static final String TAG;

    /**
     * Optional; notifyShared calls its onShare after any share button, before resultCallback.
     */
    public ShareCallback callback;

    /**
     * Receives the target code from notifyShared: 1 QQ, 2 QZone, 3 WeChat chat, 4 Moments.
     */
    public Function1<? super Integer, Unit> resultCallback;

    /**
     * Maps view ids to found views; it is created lazily by _$_findCachedViewById and emptied in
     * onDestroyView.
     */
    public HashMap viewCache;

    /**
     * The result listener passed to both Tencent share calls; cancel and complete both show the
     * success toast.
     */
    public final IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            CommonUtilKt.showToastResource(R.string.share_success);
        }

        @Override
        public void onComplete(Object response) {
            CommonUtilKt.showToastResource(R.string.share_success);
        }

        @Override
        public void onError(UiError error) {
            String errorMessage;
            // Falls back to the share_error string when the SDK gives no error object or no
            // message.
            if (error == null || (errorMessage = error.errorMessage) == null) {
                errorMessage = getString(R.string.share_error);
            }
            CommonUtilKt.showToast(errorMessage);
        }
    };

    static {
        new Companion(null);
        TAG = ShareDialog.class.getSimpleName();
    }

    @Nullable
    public final Function1<Integer, Unit> getResultCallback() {
        return (Function1<Integer, Unit>) this.resultCallback;
    }

    @Nullable
    public final ShareCallback getCallback() {
        return this.callback;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onInitData(@NotNull View view) {
        // Each lookup goes through the view cache and returns null if the view is absent, so every
        // binding below is guarded.
        RelativeLayout rootContainer = (RelativeLayout) _$_findCachedViewById(R.id.rootContainer);

        if (rootContainer != null) {
            // A tap on the root container closes the dialog.
            CommonUtilKt.setOnThrottledClickListener((View) rootContainer, new CloseClickListener());
        }

        TextView btnCancel = (TextView) _$_findCachedViewById(R.id.btnCancel);

        if (btnCancel != null) {
            CommonUtilKt.setOnThrottledClickListener((View) btnCancel, new CancelClickListener());
        }

        Bundle arguments = getArguments();

        Object extra;

        if (arguments != null) {
            extra = arguments.get("extra");
        } else {
            extra = null;
        }

        // A missing extra, or one that is not a ShareWebItem, leaves item null. The share
        // listeners then still run tracking, notifyShared and dismiss, but send nothing.
        ShareWebItem item = (ShareWebItem) (extra instanceof ShareWebItem ? extra : null);

        LinearLayout contentContainer = (LinearLayout) _$_findCachedViewById(R.id.contentContainer);

        if (contentContainer != null) {
            // The content container gets a handler that does nothing, so taps on it run no action.
            CommonUtilKt.setOnThrottledClickListener((View) contentContainer, NoOpClickHandler.INSTANCE);
        }

        TextView btnQQ = (TextView) _$_findCachedViewById(R.id.btnQQ);
        if (btnQQ != null) {
            CommonUtilKt.setOnThrottledClickListener((View) btnQQ, new QqShareListener(item));
        }

        TextView btnQZone = (TextView) _$_findCachedViewById(R.id.btnQZone);
        if (btnQZone != null) {
            CommonUtilKt.setOnThrottledClickListener((View) btnQZone, new QZoneShareListener(item)
            );
        }

        TextView btnWechat = (TextView) _$_findCachedViewById(R.id.btnWechat);
        if (btnWechat != null) {
            CommonUtilKt.setOnThrottledClickListener((View) btnWechat, new WechatShareListener(item)
            );
        }

        TextView btnFriend = (TextView) _$_findCachedViewById(R.id.btnFriend);
        if (btnFriend != null) {
            CommonUtilKt.setOnThrottledClickListener((View) btnFriend, new MomentsShareListener(item));
        }

        // Only a list that drops the item (setOnRemoveListener) offers "not interested".
        TextView btnNotInterested = (TextView) _$_findCachedViewById(R.id.btn_not_interested);
        if (btnNotInterested != null) {
            // Visibility is decided once here, so setOnRemoveListener must be called before this
            // runs for the button to appear.
            btnNotInterested.setVisibility(removeListener != null ? View.VISIBLE : View.GONE);
            CommonUtilKt.setOnThrottledClickListener((View) btnNotInterested, it -> {
                notifyRemoved();
                return Unit.INSTANCE;
            });
        }
    }

    public final void setCallback(@Nullable ShareDialog.ShareCallback callback) {
        this.callback = callback;
    }

    public OnRemoveListener removeListener;

    public final void setOnRemoveListener(@Nullable OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Tells the listener that the shared item should be removed from its list, then closes the
     * dialog.
     */
    public final void notifyRemoved() {
        if (removeListener != null) {
            removeListener.onRemove();
        }
        dismiss();
    }

    /**
     * Chooses the pingback by the "type" argument; a missing or unlisted type sends nothing.
     * target is the label each listener passes: "qq", "qzone", "wxfriend" or "wxcircle".
     */
    public final void trackShare(@Nullable ShareWebItem item, String target) {
        Bundle arguments = getArguments();

        Object type;

        if (arguments != null) {
            type = arguments.get("type");
        } else {
            type = null;
        }

        if (Intrinsics.areEqual(type, "app")) {
            // Type "app" reports only the target.
            PingbackClient.getInstance()
                    .sendRawPingback("ma_kk_share.gif", "target", target);
        } else if (Intrinsics.areEqual(type, "phrase")) {
            // For example, subId "12", no keyword and target "qq" give {textid=12, target=qq};
            // values that are not Strings are dropped like missing ones.
            HashMap<String, String> params = new HashMap<>();

            Object value;

            arguments = getArguments();

            if (arguments != null) {
                value = arguments.get("subId");
            } else {
                value = null;
            }

            String textId = (String) (value instanceof String ? value : null);

            if (textId != null) {
                params.put("textid", textId);
            }

            arguments = getArguments();

            if (arguments != null) {
                value = arguments.get("keyword");
            } else {
                value = null;
            }

            String keyword = (String) (value instanceof String ? value : null);

            if (keyword != null) {
                params.put("kw", keyword);
            }

            params.put("target", target);
            PingbackClient.getInstance()
                    .sendWithParams("ma_text_share.gif", params);
        } else if (Intrinsics.areEqual(type, "flow") || Intrinsics.areEqual(type, "focus") || Intrinsics
                .areEqual(type, "square")

                ||

                Intrinsics.areEqual(type, "resource") || Intrinsics
                .areEqual(type, "detail")) {
            // Feed-like types report the item's id and refer, both null when item is null.
            PingbackClient pingbackClient = PingbackClient.getInstance();

            String id = item != null ? item.getId() : null;

            String refer = null;

            if (item != null) {
                refer = item.getRefer();
            }

            pingbackClient.sendShare(id, refer, target);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Finds viewId in the fragment's root once and caches it; returns null before the view exists.
     * A null find result is stored, but since get yields null again, the view is looked up anew on
     * the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();

            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is emptied so that a
        // recreated view never gets stale references.
        this._$_clearFindViewByIdCache();
    }

    // Runs the listener and result callback after a share target was picked
    private void notifyShared(int target) {
        // Runs whether or not a request was actually sent; both callbacks are optional.
        ShareCallback shareCallback = getCallback();
        if (shareCallback != null) {
            shareCallback.onShare();
        }
        Function1<Integer, Unit> onResult = getResultCallback();
        if (onResult != null) {
            onResult.invoke(target);
        }
    }

    /**
     * Bound to the root container; closes without tracking or callbacks.
     */
    private final class CloseClickListener extends Lambda<Unit> implements Function1<View, Unit> {

        CloseClickListener() {
            super(1);
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Cancel button; closes without tracking or callbacks, like CloseClickListener.
     */
    private final class CancelClickListener extends Lambda<Unit> implements Function1<View, Unit> {

        CancelClickListener() {
            super(1);
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * QQ share: tracks, sends the item's QQ bundle when both item and bundle exist, then reports
     * code 1 and dismisses whatever the outcome.
     */
    private final class QqShareListener extends Lambda<Unit> implements Function1<View, Unit> {

        private final ShareWebItem item;

        QqShareListener(ShareWebItem item) {
            super(1);
            this.item = item;
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            trackShare(item, "qq");
            if (item != null) {
                Bundle qqReq = item.getQQReq();
                if (qqReq != null) {
                    // A new TencentApi is built per click from the app context; a null Tencent or
                    // a missing QQ app shows share_error instead.
                    Tencent tencent = new TencentApi(AppUtils.getContext()).getTencent();
                    if (tencent == null || !tencent.isQQInstalled(getContext())) {
                        CommonUtilKt.showToastResource(R.string.share_error);
                    } else {
                        // Passes the fragment's activity and uiListener, so results arrive as the
                        // toasts defined above.
                        tencent.shareToQQ(getActivity(), qqReq, uiListener);
                    }
                }
            }
            notifyShared(1);
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Same flow as QqShareListener, with the item's QZone bundle and code 2.
     */
    private final class QZoneShareListener extends Lambda<Unit> implements Function1<View, Unit> {

        private final ShareWebItem item;

        QZoneShareListener(ShareWebItem item) {
            super(1);
            this.item = item;
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            trackShare(item, "qzone");
            if (item != null) {
                Bundle qZoneReq = item.getQZoneReq();
                if (qZoneReq != null) {
                    Tencent tencent = new TencentApi(AppUtils.getContext()).getTencent();
                    // The QQ install check also gates QZone sharing.
                    if (tencent == null || !tencent.isQQInstalled(getContext())) {
                        CommonUtilKt.showToastResource(R.string.share_error);
                    } else {
                        tencent.shareToQzone(getActivity(), qZoneReq, uiListener);
                    }
                }
            }
            notifyShared(2);
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * WeChat chat share: tracking runs on the click thread, while the request is built and sent on
     * an IO thread.
     */
    private final class WechatShareListener extends Lambda<Unit> implements Function1<View, Unit> {

        private final ShareWebItem item;

        WechatShareListener(ShareWebItem item) {
            super(1);
            this.item = item;
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            trackShare(item, "wxfriend");
            // The task is posted, not awaited, so notifyShared and dismiss below run before the
            // send finishes.
            ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
                @Override
                public final void run() {
                    if (item != null) {
                        // scene 0: chat session
                        SendMessageToWX.Req wechatReq = item.getWechatReq(0);
                        if (wechatReq != null) {
                            IWXAPI wxApi = new WeChatApi(AppUtils.getContext()).getApi();
                            // A null API or a missing WeChat app shows the uninstall toast.
                            if (wxApi != null && wxApi.isWXAppInstalled()) {
                                wxApi.sendReq(wechatReq);
                            } else {
                                CommonUtilKt.showToastResource(R.string.uninstall);
                            }
                        }
                    }
                }
            });
            notifyShared(3);
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Same as WechatShareListener, but with scene 1, code 4 and tracking label wxcircle.
     */
    private final class MomentsShareListener extends Lambda<Unit> implements Function1<View, Unit> {

        private final ShareWebItem item;

        MomentsShareListener(ShareWebItem item) {
            super(1);
            this.item = item;
        }

        @NotNull
        @Override
        public Unit invoke(@NotNull View it) {
            trackShare(item, "wxcircle");
            ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
                @Override
                public final void run() {
                    if (item != null) {
                        // scene 1: moments timeline
                        SendMessageToWX.Req wechatReq = item.getWechatReq(1);
                        if (wechatReq != null) {
                            IWXAPI wxApi = new WeChatApi(AppUtils.getContext()).getApi();
                            if (wxApi != null && wxApi.isWXAppInstalled()) {
                                wxApi.sendReq(wechatReq);
                            } else {
                                CommonUtilKt.showToastResource(R.string.uninstall);
                            }
                        }
                    }
                }
            });
            notifyShared(4);
            dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Set through setCallback; it is told only that some share button was pressed, not which one.
     */
    public interface ShareCallback {
        void onShare();
    }

    /**
     * Set through setOnRemoveListener; whether one is set also decides the visibility of the
     * not-interested button.
     */
    public interface OnRemoveListener {
        void onRemove();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
