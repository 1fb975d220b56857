/*
 * Runnable posted to the UI thread that shares a prepared bundle to QQ on behalf of the share
 * activity. If the SDK is unavailable or QQ is not installed, it shows an error toast and closes
 * the activity.
 */
package im.priredor.topnews.activities;

import android.os.Bundle;

import com.tencent.tauth.Tencent;

import app.share.TencentApi;
import app.common.AppUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

public final class QqShareTask implements Runnable {

    @Override
    public final void run() {
        Tencent tencent = (new TencentApi(AppUtils.getContext())).getTencent();
        // A null SDK object and a missing QQ app are treated alike: error toast and finish.
        if (tencent == null || !tencent.isQQInstalled(activity)) {
            CommonUtilKt.showToastResource(R.string.share_error);
            activity.finish();
            return;
        }

        // The activity's shared listener receives the outcome, and its onError closes the
        // activity.
        tencent.shareToQQ(activity, bundle, activity.getShareListener());
    }

    public QqShareTask(Bundle bundle, KbdShareActivity activity) {
        this.bundle = bundle;
        this.activity = activity;
    }

    public final Bundle bundle;
    public final KbdShareActivity activity;
}
