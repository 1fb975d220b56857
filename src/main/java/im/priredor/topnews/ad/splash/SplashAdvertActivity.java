/*
 * Shows a splash ad in this page's container and closes the page after the ad reports a jump or a
 * load failure. onCreate sets the layout and hands its container to the shared ad manager through
 * loadSplashAd. The listener stores the time of a successful load under LAST_AD_TIME. It schedules
 * finish half a second after onJump or onLoadFailed. onPause, onResume and onDestroy pass the
 * activity's lifecycle on to the same manager singleton.
 */
package im.priredor.topnews.ad.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import com.priredor.kkadvertise.platform.AdManagerHolder;
import com.priredor.kkadvertise.platform.IAdvertManager;

import im.priredor.topnews.R;

/**
 * 广告页面
 */
public class SplashAdvertActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);

        // The container has to be looked up after setContentView, since before that findViewById
        // returns null.
        ViewGroup group = findViewById(R.id.splashAdContainer);
        loadSplashAd(group, System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is told about destruction only after the activity's own teardown has run,
        // with a null argument.
        AdManagerHolder.Companion.getInstance().onDestroy(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed while the ad shows. The page closes after onJump or
        // onLoadFailed.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
     * Loading goes through the singleton manager with R.drawable.icon_ad and this activity, and
     * results come back through the listener. A successful load does not close the page, so it
     * stays open until a jump or a failure arrives.
     */
    public final void loadSplashAd(ViewGroup container, long startTime) {
        AdManagerHolder.Companion.getInstance()
                .loadSplashAD(container, R.drawable.icon_ad, this,
                        new IAdvertManager.LoadSplashAdvertListener() {
                            @Override
                            public void onLoadSuccess(View view) {
                                // The stored value is epoch milliseconds as a string, taken when
                                // the callback fires rather than from startTime.
                                CacheManager.getInstance().
                                        put(SettingKey.LAST_AD_TIME, String.valueOf(System.currentTimeMillis()));
                            }

                            @Override
                            public void onLoadFailed() {
                                // A Handler built with no arguments uses the calling thread's
                                // looper, and the 500 ms delay runs before finish.
                                new Handler().postDelayed(() -> finishSplash(SplashAdvertActivity.this),
                                        500L);
                            }


                            @Override
                            public void onJump() {
                                new Handler().postDelayed(() -> finishSplash(SplashAdvertActivity.this),
                                        500L);
                            }
                        });
    }

    /**
     * Static helper used by both delayed runnables, and it only delegates to closeSplash.
     */
    public static void finishSplash(SplashAdvertActivity activity) {
        activity.closeSplash();
    }


    public final void closeSplash() {
        finish();//关闭启动页
    }


}
