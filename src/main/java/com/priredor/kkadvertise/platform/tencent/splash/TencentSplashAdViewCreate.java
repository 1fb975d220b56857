/*
 * Loads a Tencent splash ad into a view passed to getView and reports the outcome to a
 * LoadSplashAdvertListener. getView binds the container, skip label, placeholder and logo from the
 * item view, then loadSplashAd either fetches the ad or, when runtime permissions are missing,
 * skips straight to onJump. fetchSplashAD starts a local 4000 ms timer alongside the SDK's 3000 ms
 * fetch limit. Whichever of onADPresent, onNoAD or the timer message arrives first sets mHasLoaded
 * and reports success or failure, and later arrivals are ignored. Countdown ticks update the skip
 * text, and reaching zero or dismissal hands control back through onJump.
 */
package com.priredor.kkadvertise.platform.tencent.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.priredor.kkadvertise.R;
import com.priredor.kkadvertise.pingback.Pb;
import com.priredor.kkadvertise.platform.IAdvertManager;
import com.priredor.kkadvertise.platform.IAdvertSplashView;
import com.priredor.kkadvertise.platform.tencent.TencentAdManager;
import com.priredor.kkadvertise.platform.toutiao.utils.WeakHandler;
import com.priredor.kkadvertise.repository.def.ThreeAdvert;
import com.priredor.kkadvertise.utils.L;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance is its own SDK callback listener and its own handler target, so all ad events and
 * the local timeout land on the same fields.
 */
public final class TencentSplashAdViewCreate implements IAdvertSplashView<ThreeAdvert>, SplashADListener, WeakHandler.IHandler {
    public static final Companion Companion = new Companion();

    @NotNull
    public final Activity activity;
    public IAdvertManager.LoadSplashAdvertListener loadSplashAdvertListener;

    /**
     * Platform label passed to every pingback so click, show and error events are attributed to
     * this ad source.
     */
    public final String TENCENT = "tencent";

    /**
     * The first-result guard. It is reset to false on each fetch and set by the first of present,
     * no-ad or local timeout, so the listener gets at most one onLoadSuccess or onLoadFailed per
     * fetch.
     */
    public boolean mHasLoaded;
    public final int SDK_TIME_OUT = 3000;
    /**
     * This is longer than SDK_TIME_OUT, so an SDK fetch timeout normally arrives first as onNoAD.
     * The local timer covers the case where no SDK callback comes at all.
     */
    public final int LOCAL_TIME_OUT = 4000;
    public final int MSG_TIME_OUT = 1;

    /**
     * Delivers the delayed MSG_TIME_OUT back to handleMsg.
     */
    public final WeakHandler mHandler = new WeakHandler(this);
    public SplashAD splashAD;
    public long fetchSplashADTime;

    public TencentSplashAdViewCreate(@NotNull Activity activity) {
        this.activity = activity;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * 开屏公共容器
     */
    public ViewGroup container;
    /**
     * 跳过按钮
     */
    public TextView skipView;
    public View itemView;
    public ImageView splashHolder;
    public ImageView splashLogo;

    public static final String TAG = TencentSplashAdViewCreate.class.getSimpleName();

    public final ViewGroup getContainer() {
        return container;
    }

    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    public final View getItemView() {
        return itemView;
    }

    public final void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public final IAdvertManager.LoadSplashAdvertListener getLoadSplashAdvertListener() {
        return loadSplashAdvertListener;
    }

    public final void setLoadSplashAdvertListener(IAdvertManager.LoadSplashAdvertListener loadSplashAdvertListener) {
        this.loadSplashAdvertListener = loadSplashAdvertListener;
    }

    public final TextView getSkipView() {
        return skipView;
    }

    public final void setSkipView(TextView skipView) {
        this.skipView = skipView;
    }

    public final ImageView getSplashHolder() {
        return splashHolder;
    }

    public final void setSplashHolder(ImageView splashHolder) {
        this.splashHolder = splashHolder;
    }

    public final ImageView getSplashLogo() {
        return splashLogo;
    }

    public final void setSplashLogo(ImageView splashLogo) {
        this.splashLogo = splashLogo;
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      开屏广告要求传入一个 Activity 对象
     * @param adContainer   承载开屏广告的 ViewGroup
     * @param skipContainer 自定义的“跳过”按钮
     * @param appId         应用唯一标识
     * @param posId         广告位唯一标识
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity,
                               ViewGroup adContainer,
                               View skipContainer,
                               String appId,
                               String posId,
                               SplashADListener adListener,
                               int fetchDelay) {
        L.d(TAG, "appid:" + appId + "  posid:" + posId + "  ");
        mHasLoaded = false;
        // The timer is posted before the SDK object is built, so a timeout is reported even if the
        // SDK never calls back. It is not removed on success, and handleMsg then does nothing
        // because mHasLoaded is already true.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, LOCAL_TIME_OUT);
        fetchSplashADTime = System.currentTimeMillis();
        // fetchDelay is the SDK's own fetch limit (SDK_TIME_OUT, 3000 ms), and adListener receives
        // the SplashADListener callbacks below.
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        if (splashAD != null)
            splashAD.fetchAndShowIn(adContainer);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private final void checkAndRequestPermission() {
        // checkSelfPermission exists only from API 23, which is why this is reached only through
        // the API 23+ branch of loadSplashAd.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // No permission prompt is shown here. If either permission is missing, the ad is skipped
        // and the listener gets onJump without any onLoadSuccess or onLoadFailed, and the local
        // timer is never started.
        if (lackedPermission.size() == 0) {
            fetchSplashAD(activity, container, skipView, TencentAdManager.Companion.getTENCENT_APPID(),
                    TencentAdManager.Companion.getTENCENT_SPLASH_ID(), this, SDK_TIME_OUT);
        } else {
            goToJump();
        }
    }


    @Override
    public void onADClicked() {
        Pb.getInstance().pbFlkpadClick(TENCENT);
        L.d(TAG, "SplashADClicked");
    }

    @Override
    public void onADExposure() {
        L.d(TAG, "SplashADExposure");
    }

    @Override
    public void onADPresent() {

        L.d(TAG, "SplashADPresent");
        // Only the first present counts. If the local timer already reported failure at 4000 ms, a
        // late present only logs.
        if (!mHasLoaded) {
            mHasLoaded = true;
            Pb.getInstance().pbFlkpadShow(TENCENT);

            // Hides the placeholder image. splashHolder is bound in getView, so this callback
            // relies on getView having run first.
            splashHolder.setVisibility(View.INVISIBLE);
            if (loadSplashAdvertListener != null) {
                loadSplashAdvertListener.onLoadSuccess(itemView);
            }
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        L.d(TAG, "SplashADTick " + millisUntilFinished + "ms");
        // Countdown shown in whole seconds, rounded half up, e.g. 2250 ms gives 2, 800 ms gives
        // 1 and 499 ms gives 0.
        int second = Math.round(millisUntilFinished / 1000f);
        // The same logo padding dimension is applied to all four sides, and it is reapplied on
        // every tick.
        splashLogo.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.splash_logo),
                activity.getResources().getDimensionPixelSize(R.dimen.splash_logo),
                activity.getResources().getDimensionPixelSize(R.dimen.splash_logo),
                activity.getResources().getDimensionPixelSize(R.dimen.splash_logo));
        skipView.setVisibility(View.VISIBLE);
        // The string is formatted with one integer argument, the rounded second count.
        String format = activity.getString(R.string.click_to_skip);

        skipView.setText(String.format(format, new Object[]{second}));

        // Because of the rounding, this fires once fewer than 500 ms remain, and only while the
        // activity is not finishing.
        if (second == 0 && !activity.isFinishing()) {
            goToJump();
        }
    }

    private void goToJump() {
        if (loadSplashAdvertListener != null) {
            loadSplashAdvertListener.onJump();
        }
    }

    @Override
    public void onADDismissed() {
        L.d(TAG, "SplashADDismissed");
        // Reached when the SDK closes the splash, so control passes on through the same onJump
        // path as a skip.
        goToJump();

    }

    @Override
    public void onNoAD(@NotNull AdError error) {

        String eCode = (String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", new Object[]{error.getErrorCode(), error.getErrorMsg()}));
        L.d(TAG, eCode);

        // The failure is reported only if nothing was reported before. A no-ad after the local
        // timeout, or after a present, is just logged.
        if (!mHasLoaded) {
            mHasLoaded = true;
            Pb.getInstance().pbFladError(TENCENT, error.getErrorMsg(), TencentAdManager.Companion.getTENCENT_SPLASH_ID());
            if (loadSplashAdvertListener != null)
                loadSplashAdvertListener.onLoadFailed();
        }
    }

    @Override
    public void handleMsg(@NotNull Message msg) {
        // MSG_TIME_OUT is the only message posted on this handler, and it is sent only by
        // fetchSplashAD.
        if (msg.what == MSG_TIME_OUT) {
            L.d(TAG, "开屏广告加载超时local");
            if (!mHasLoaded) {
                mHasLoaded = true;
                Pb.getInstance().pbFladError(TENCENT, "开屏广告加载超时local", TencentAdManager.Companion.getTENCENT_SPLASH_ID());
                if (loadSplashAdvertListener != null)
                    loadSplashAdvertListener.onLoadFailed();
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so the fetch starts without a check.
     */
    private void loadSplashAd() {
        if (Build.VERSION.SDK_INT >= 23) {// Android 6.0 及以上需先检查运行时权限
            checkAndRequestPermission();
        } else {
            fetchSplashAD(activity, container, skipView, TencentAdManager.Companion.getTENCENT_APPID(),
                    TencentAdManager.Companion.getTENCENT_SPLASH_ID(), this, SDK_TIME_OUT);
        }
    }

    /**
     * The item view must contain the four ids below. The listener should be set before this call,
     * because the permission path can call onJump synchronously from inside it.
     */
    @Override
    public void getView(@NotNull View itemView, @NotNull ThreeAdvert advert) {
        this.itemView = itemView;
        container = (ViewGroup) itemView.findViewById(R.id.splash_container);
        skipView = (TextView) itemView.findViewById(R.id.skip_view);
        splashHolder = (ImageView) itemView.findViewById(R.id.splash_holder);
        splashLogo = (ImageView) itemView.findViewById(R.id.app_logo);
        loadSplashAd();
    }

    /**
     * Lifecycle hooks do no work. Neither the SDK object nor the pending timeout message is
     * touched here.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    public final static class Companion {
        public Companion() {
        }

    }
}
