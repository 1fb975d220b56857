/*
 * Shows the launch screen, may load a splash advert into the ad container, then opens MainActivity
 * and finishes itself. onCreate chooses between the advert path and a plain 500 ms delayed jump by
 * calling isAdvertDue. isAdvertDue reads the last-shown time that the advert listener's
 * onLoadSuccess writes. The listener's failure and skip callbacks, and any exception while
 * starting the load, all lead to startMainActivity after a 500 ms delay. Lifecycle callbacks are
 * forwarded to the shared AdManagerHolder instance.
 */
package im.priredor.topnews.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.common.AppUtils;
import app.network.api.AppRepositories;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import com.tencent.bugly.crashreport.CrashReport;
import com.priredor.kkadvertise.platform.AdManagerHolder;
import com.priredor.kkadvertise.platform.IAdvertManager;

import im.priredor.topnews.R;

public class SplashActivity extends FragmentActivity {

    /**
     * Static route the advert listener's delayed callbacks use to reach startMainActivity on this
     * instance.
     */
    public static void jumpToMainFrom(SplashActivity activity) {
        activity.startMainActivity();
    }

    /**
     * The Handler is bound to the looper of the thread that calls this. Any Throwable raised while
     * starting MainActivity is swallowed here.
     */
    public final void scheduleJump() {
        new Handler().postDelayed(() -> {
            try {
                startMainActivity();
            } catch (Throwable ignored) {
            }
        }, 500L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes at once when the activity is not the root of its task, such as when the
        // launcher starts it over a task already running, so the existing screens return instead
        // of a second splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        ViewGroup containerAd = findViewById(R.id.container_ad);

        AppRepositories.getInstance().fetchAppConfig();
        if (isAdvertDue()) {
            long startTime = System.currentTimeMillis();
            try {
                // An exception thrown while starting the advert load falls back to the plain timed
                // jump, so a load failure still leads to MainActivity.
                loadSplashAd(containerAd, startTime);
            } catch (Throwable ignored) {
                scheduleJump();
            }
        } else {
            scheduleJump();
        }
    }

    /**
     * Whether a splash ad may show now (here and on a hot start, PrireDorApp): a fast network and
     * no ad shown in the last 60 minutes.
     */
    public static boolean isAdvertDue() {
        CacheManager cacheManager = CacheManager.getInstance();
        String storageTime = cacheManager.get(SettingKey.LAST_AD_TIME);
        long nowTime = System.currentTimeMillis();
        // The stored value must parse as a decimal long of epoch milliseconds; 0 means no advert
        // has been recorded yet.
        long advertTime = Long.parseLong(storageTime);
        // 距上次成功展示广告不足60分钟时不加载开屏广告
        boolean diff = (((nowTime - advertTime) / (60 * 1000)) >= 60) || advertTime == 0;
        return AppUtils.isFastNetwork() && diff;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManagerHolder.Companion.getInstance().onDestroy(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManagerHolder.Companion.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManagerHolder.Companion.getInstance().onResume(null);
    }

    /**
     * Success only stamps LAST_AD_TIME, which feeds the 60-minute gap in isAdvertDue. Leaving the
     * screen is driven by onJump or onLoadFailed, each waiting 500 ms before jumping.
     */
    public final void loadSplashAd(ViewGroup container, long startTime) {
        AdManagerHolder.Companion.getInstance()
                .loadSplashAD(container, R.drawable.splash_app_logo, this, new IAdvertManager.LoadSplashAdvertListener() {

                    @Override
                    public void onLoadFailed() {
                        new Handler().postDelayed(() -> jumpToMainFrom(SplashActivity.this), 500L);
                    }

                    @Override
                    public void onJump() {
                        new Handler().postDelayed(() -> jumpToMainFrom(SplashActivity.this), 500L);
                    }

                    @Override
                    public void onLoadSuccess(View adView) {
                        // 记录成功广告展示时间
                        CacheManager.getInstance().put(SettingKey.LAST_AD_TIME, String.valueOf(System.currentTimeMillis()));
                    }
                });
    }

    public final void startMainActivity() {
        try {
            // On success the final finish drops the splash from the back stack. If the start
            // throws, the activity finishes and the exception is sent to Bugly with reporter and
            // error tags.
            startActivity(new Intent(this, im.priredor.topnews.activities.MainActivity.class));
            overridePendingTransition(0, android.R.anim.fade_out);
        } catch (Exception e) {
            finish();
            CrashReport.putUserData(getApplicationContext(), "reporter", "DEV");
            CrashReport.putUserData(getApplicationContext(), "error", "start MainActivity error.");
            CrashReport.postCatchedException(e);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home, so the user cannot leave the splash while it
        // waits to jump.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
