/*
 * Shows a share sheet that sends a ShareWebItem, passed in the fragment arguments under "extra",
 * through its QQ and WeChat buttons; the cancel button or a tap on the background dismisses it.
 * Each share click first goes through requestStoragePermission, which ends the click while the
 * write-storage permission is still missing. A QQ share runs on the click thread and reports back
 * through shareListener, which turns the outcome into a toast; a WeChat request is built and sent
 * in an IO task. Views are found through a per-fragment id cache that onDestroyView empties.
 */
package app.comment.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.dialog.common.BaseDialogFragment2;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.permission.PermissionHelper;
import app.share.TencentApi;
import app.share.WeChatApi;
import h.a.b.i.thread.ThreadManager;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class ShareDialogFragment extends BaseDialogFragment2 {
    /**
     * Simple class name, set once in the static initializer.
     */
    public static final String TAG;
    public HashMap _$_findViewCache;

    /**
     * Passed to Tencent.shareToQQ; each callback only shows a toast and never touches the dialog.
     */
    public final IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            CommonUtilKt.showToastResource(R.string.share_success);
        }

        @Override
        public void onComplete(Object o) {
            CommonUtilKt.showToastResource(R.string.share_success);
        }

        @Override
        public void onError(UiError uiError) {
            String errorMessage;
            // Falls back to the localized error text when either the error object or its message
            // is null, so showToast never receives null.
            if (uiError == null || (errorMessage = uiError.errorMessage) == null) {
                // R.string.share_error
                errorMessage = ShareDialogFragment.this.getString(R.string.share_error);
            }
            CommonUtilKt.showToast(errorMessage);
        }
    };

    static {
        // The Companion instance is created and discarded; it holds no state.
        new Companion(null);
        TAG = ShareDialogFragment.class.getSimpleName();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static bridges that let the click lambdas reach the listener and the permission check.
     */
    public static final IUiListener access$getShareListener$p(ShareDialogFragment fragment) {
        return fragment.shareListener;
    }

    public static final boolean access$requestStoragePermission(ShareDialogFragment fragment) {
        return fragment.requestStoragePermission();
    }

    // Returns true when the storage permission is missing and has just been requested.
    public final boolean requestStoragePermission() {
        if (AppUtils.hasWriteStoragePermission()) {
            return false;
        }
        PermissionHelper companion = PermissionHelper.Companion.getInstance();
        String string = getString(R.string.permission_explanation);
        // Asks for WRITE_EXTERNAL_STORAGE and shows the explanation text; the answer arrives
        // later, so the caller has to stop and the user has to tap again once it is granted.
        PermissionHelper.requestPermissions$default(companion, this, string, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, null, 8, null);
        return true;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks an id up in the cache first, then in the current view hierarchy, and stores what it
     * finds. A missing view is stored as null too, but because get then returns null, the next
     * call searches the hierarchy again. Returns null without caching when the view has not been
     * created yet or is already gone.
     */
    public View _$_findCachedViewById(int i) {
        // The map is created lazily on the first lookup, so clearing code must allow it to be
        // null.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share_2;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only forwards to the parent; no request code is handled here.
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onInitData(View view) {
        // Each lookup may return null if the layout lacks the id, hence the check before wiring a
        // listener.
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rootContainer);
        if (relativeLayout != null) {
            CommonUtilKt.setOnThrottledClickListener(relativeLayout, it -> {
                dismiss();
                return Unit.INSTANCE;
            });
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.btnCancel);
        if (textView != null) {
            CommonUtilKt.setOnThrottledClickListener(textView, it -> {
                dismiss();
                return Unit.INSTANCE;
            });
        }
        Bundle arguments = getArguments();
        // Anything other than a ShareWebItem under "extra", including missing arguments, becomes
        // null; both share buttons then do nothing beyond the permission check.
        Object obj2 = arguments != null ? arguments.get("extra") : null;
        if (!(obj2 instanceof ShareWebItem)) {
            obj2 = null;
        }
        ShareWebItem shareWebItem = (ShareWebItem) obj2;
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.btnQQ);
        if (textView2 != null) {
            CommonUtilKt.setOnThrottledClickListener(textView2, it -> {
                // Stops here when permission was just requested; the dialog stays open so the user
                // can tap again.
                if (access$requestStoragePermission(ShareDialogFragment.this)) {
                    return Unit.INSTANCE;
                }
                Bundle qqImage;
                if (shareWebItem != null) {
                    qqImage = shareWebItem.getQQImage();
                } else {
                    qqImage = null;
                }
                if (qqImage != null) {
                    Tencent tencent = new TencentApi(AppUtils.getAppContext()).getTencent();
                    // A null Tencent instance is handled the same as QQ not being installed.
                    if (tencent != null && tencent.isQQInstalled(getContext())) {
                        tencent.shareToQQ(getActivity(), qqImage, access$getShareListener$p(ShareDialogFragment.this));
                    } else {
                        CommonUtilKt.showToastResource(R.string.uninstall_qq);
                    }
                }
                return Unit.INSTANCE;
            });
        }
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.btnWechat);
        if (textView3 != null) {
            CommonUtilKt.setOnThrottledClickListener(textView3, it -> {
                if (access$requestStoragePermission(ShareDialogFragment.this)) {
                    return Unit.INSTANCE;
                }
                // Building the WeChat request happens off the main thread.
                ThreadManager.postTask(ThreadManager.ThreadType.IO, () -> {
                    if (shareWebItem != null) {
                        // A null request skips sending and shows no toast.
                        SendMessageToWX.Req wechatImage = shareWebItem.getWechatImage(0);
                        if (wechatImage != null) {
                            IWXAPI api = new WeChatApi(AppUtils.getAppContext()).getApi();
                            // A null api object is reported the same as WeChat not being
                            // installed.
                            if (api != null && api.isWXAppInstalled()) {
                                api.sendReq(wechatImage);
                            } else {
                                CommonUtilKt.showToastResource(R.string.uninstall_we_chat);
                            }
                        }
                    }
                });
                // Dismisses right after posting the task, without waiting for it; the task keeps
                // its own reference to shareWebItem. The QQ button, by contrast, leaves the dialog
                // open.
                dismiss();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down, so a later view hierarchy never gets views cached
        // from the old one.
        _$_clearFindViewByIdCache();
    }
}
