/*
 * Runnable posted to the UI thread that shares a prepared bundle to Qzone on behalf of the share
 * activity. It needs QQ installed, and otherwise shows an error toast and closes the activity.
 */
package im.priredor.topnews.activities;

import android.os.Bundle;

import com.tencent.tauth.Tencent;

import app.share.TencentApi;
import app.common.AppUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

public final class QzoneShareTask implements Runnable {
    @Override
    public final void run() {
        Tencent tencent = (new TencentApi(AppUtils.getContext())).getTencent();
        // Qzone sharing is gated on the QQ app check; a null SDK object is treated the same as a
        // missing app.
        if (tencent == null || !tencent.isQQInstalled(activity)) {
            CommonUtilKt.showToastResource(R.string.share_error);
            activity.finish();
            return;
        }

        // Results go to the same shared listener used for QQ, so Qzone errors also close the
        // activity through onError.
        tencent.shareToQzone(activity, bundle, activity.getShareListener());
    }

    public QzoneShareTask(Bundle bundle, KbdShareActivity activity) {
        this.bundle = bundle;
        this.activity = activity;
    }

    public final Bundle bundle;
    public final KbdShareActivity activity;
}
