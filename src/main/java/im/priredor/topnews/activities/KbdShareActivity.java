/*
 * Share screen with no title that reads a ShareWebItem and a numeric type from its intent and
 * hands the share to QQ, Qzone or WeChat. The target is chosen on an IO thread, and each target's
 * task is then posted to the UI thread, where it checks that the app is installed and sends the
 * request. QQ and Qzone results come back through the lazily built shared listener. The activity
 * closes on an error toast, on any activity result, or on the first resume after the share task
 * has been dispatched.
 */
package im.priredor.topnews.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import h.a.b.i.thread.ThreadManager;

import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class KbdShareActivity extends AppCompatActivity {

    /**
     * Built on first access through getShareListener, so the QQ and Qzone tasks share one listener
     * instance.
     */
    public final Lazy<IUiListener> shareListener = LazyKt.lazy(new Function0<IUiListener>() {
        @Override
        public IUiListener invoke() {
            return new IUiListener() {
                @Override
                public void onCancel() {
                    // Cancel and completion both show the success toast and do not finish here;
                    // closing is left to onActivityResult or the finishOnResume check.
                    CommonUtilKt.showToastResource(R.string.share_success);
                }

                @Override
                public void onComplete(Object response) {
                    CommonUtilKt.showToastResource(R.string.share_success);
                }

                @Override
                public void onError(UiError uiError) {
                    // Uses the SDK's error message, falling back to the share_error string when
                    // either the error or its message is null, and then closes the activity.
                    String msg = uiError != null ? uiError.errorMessage : null;
                    if (msg == null) {
                        msg = getString(R.string.share_error);
                    }

                    CommonUtilKt.showToast(msg);
                    finish();
                }
            };
        }
    });

    /**
     * Set by the IO task once a target is chosen, so a resume after that (such as returning from
     * the other app) closes this screen.
     */
    public boolean finishOnResume;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result, successful or not, closes the activity.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedBundle) {
        // The no-title feature is requested before super.onCreate so it is in place before any
        // content is attached to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedBundle);
        Intent intent = getIntent();
        final ShareWebItem item;
        // An extra that is missing or not a ShareWebItem leaves item null, and every share method
        // then does nothing.
        Object objectExtra = intent != null ? intent.getSerializableExtra("extra") : null;
        if (objectExtra instanceof ShareWebItem) {
            item = (ShareWebItem) objectExtra;
        } else{
            item = null;
        }

        // Target selection runs on the IO thread, and each share method posts its actual work back
        // to the UI thread.
        ThreadManager.postTask(ThreadManager.ThreadType.IO, new Runnable() {
            @Override
            public final void run() {
                finishOnResume = true;
                Intent intent1 = getIntent();
                // getIntExtra defaults to -1, so type is null only when there is no intent.
                Integer type = intent1 != null ? intent1.getIntExtra("type", -1) : null;
                // Mapping: 0 goes to QQ, 1 to Qzone, 2 to WeChat with argument 0, and 3 to WeChat
                // with argument 1. Any other value, including -1 or null, also goes to WeChat with
                // argument 0.
                if (type == null || type != 0) {
                    if (type == null || type != 1) {
                        if (type == null || type != 2) {
                            if (type == null || type != 3) {
                                shareToWechat(item, 0);
                            } else {
                                shareToWechat(item, 1);
                            }
                        } else {
                            shareToWechat(item, 0);
                        }
                    } else {
                        shareToQzone(item);
                    }
                } else {
                    shareToQq(item);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The first resume after onCreate normally comes before the IO task sets the flag, so it
        // does not finish; later resumes do.
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public final void shareToQzone(ShareWebItem shareWebItem) {
        // A null item or a null request bundle posts nothing.
        Bundle qzoneReq = shareWebItem != null ? shareWebItem.getQZoneReq() : null;
        if (qzoneReq != null) {
            ThreadManager.postTask(ThreadManager.ThreadType.UI, new QzoneShareTask(qzoneReq, this));
        }
    }

    public final void shareToQq(ShareWebItem shareWebItem) {
        Bundle qqReq = shareWebItem != null ? shareWebItem.getQQReq() : null;
        if (qqReq != null) {
            ThreadManager.postTask(ThreadManager.ThreadType.UI, new QqShareTask(qqReq, this));
        }
    }

    public final void shareToWechat(ShareWebItem shareWebItem, int type) {
        SendMessageToWX.Req wechatReq = shareWebItem != null ? shareWebItem.getWechatReq(type) : null;
        if (wechatReq != null) {
            ThreadManager.postTask(ThreadManager.ThreadType.UI, new WechatShareTask(wechatReq, this));
        }
    }

    public final IUiListener getShareListener() {
        // Reading the value creates the listener on first call.
        return (IUiListener) shareListener.getValue();
    }

    static {
        new KbdShareActivity.Companion();
    }
}
