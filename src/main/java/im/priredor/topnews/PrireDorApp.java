package im.priredor.topnews;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.danikula.videocache.HttpProxyCacheServer;
import com.priredor.kkadvertise.platform.AdManagerHolder;
import com.priredor.kkadvertise.platform.SplashAdvertStatusListener;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.activity.ActivityManager2;
import app.activity.PushClickHandler;
import app.activity.PushMessageHandler;
import app.chat.SessionConfig;
import app.config.HostSetting;
import app.network.api.AppRepositories;
import app.result.AppHelperKt;
import app.settings.keys.CacheManager;
import h.a.b.i.thread.ThreadManager;
import app.settings.keys.SettingKey;
import app.storage.StoragePaths;

import h.a.app.AppEnv;
import h.a.app.ResultCallback;

import im.priredor.topnews.activities.SplashActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.ad.splash.SplashAdvertActivity;
import im.priredor.topnews.repository.def.CustomGalleryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * The Application. onCreate fills the context holders, opens the preference store, attaches the
 * repositories, starts the activity tracking and then the SDKs (crash report, ads and games, push, IM).
 * It also keeps the app-wide relays: the media-result listener, the gallery selection and the video
 * cache proxy.
 */
public class PrireDorApp extends Application {

    private static final String TAG = "PrireDorApp";

    /**
     * The ad module checks this name: only "im.priredor.topnews" selects the topnews ad and game
     * ids.
     */
    public static final String PACKAGE_NAME = "im.priredor.topnews";

    // Placeholder like the QQ and WeChat ids; the real Bugly app id is not in the code.
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    private static volatile PrireDorApp instance;

    private static HttpProxyCacheServer proxy;

    /**
     * The SDKs keep process-wide state (GlobalProp's context may be set only once), so they are
     * started by the first onCreate of the process only.
     */
    private static boolean sdksStarted;

    /**
     * The gallery posts each confirmed selection here as well as returning it to its caller.
     */
    private final MutableLiveData<ArrayList<CustomGalleryBean>> selectedBeansLiveData = new MutableLiveData<>();

    /**
     * Set by the screen that takes media results (CreatePostActivity while resumed), null when no
     * screen does. PrireDorService reads it on binder threads.
     */
    private volatile ResultCallback resultCallback;

    // Activities between onStart and onStop; 0 means the app is in the background.
    private int startedCount;
    private boolean wentToBackground;
    private boolean restoredFromBackground;
    // Whether this return to the foreground has had its hot-start splash ad.
    private boolean hotStartAdvertShown;

    public static PrireDorApp getApp() {
        return instance;
    }

    public static PrireDorApp getInstance() {
        return instance;
    }

    /**
     * The application context, for the launcher badge.
     */
    public static Context n() {
        return instance;
    }

    /**
     * One video cache proxy for the whole process, built on first use.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            Context appContext = context.getApplicationContext();
            proxy = new HttpProxyCacheServer(appContext != null ? appContext : context);
        }
        return proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Context holders. AppUtils, app.common.Util and the ad module's Util read AppEnv.
        // GlobalProp (set-once) is filled by AdManagerHolder.init below.
        AppEnv.INSTANCE.setContext(this);
        // LeakCanary's Android part is not in the build, so no leaks are watched.
        AppEnv.INSTANCE.setRefWatcher(RefWatcher.DISABLED);
        StoragePaths.setContext(this);
        // The app's worker threads (file, io, db, computation); on the main thread, before any
        // task is posted.
        ThreadManager.initialize2();

        // Starts MMKV and migrates the old SharedPreferences once; must come before any
        // preference or CacheManager read.
        UserPreference.INSTANCE.init(this);

        // Uses StoragePaths, and must run before the first database use.
        AppRepositories.getInstance().attachContext(this);

        ActivityManager2.Companion.getOrCreate(this).setOnFirstOpened(() -> {
            showHotStartAdvert();
            return Unit.INSTANCE;
        });
        registerActivityLifecycleCallbacks(new ActivityTracker());

        if (!sdksStarted) {
            sdksStarted = true;
            initCrashReport();
            initAdverts();
            initPush();
            initIm();
        }
    }

    private void initCrashReport() {
        try {
            CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, AppEnv.INSTANCE.isDebug());
        } catch (Throwable throwable) {
            Log.e(TAG, "crash report init failed", throwable);
        }
    }

    /**
     * AdManagerHolder.init also configures the game SDK (ids and base url by package name);
     * initGame then logs the game account in.
     */
    private void initAdverts() {
        Map<String, String> urlMaps = new HashMap<>();
        urlMaps.put("BASEURL", HostSetting.url("https://api.example/v1.0/"));
        urlMaps.put("BASEURL_2", HostSetting.url("https://api.example/v2.0/"));
        // Only the scheme, host, port and first path segment are used, as the app's own feed
        // stream interceptor does with the V1/V2 urls.
        urlMaps.put("FEED_STREAM_URL", HostSetting.url("https://api.example/v1.0/"));
        urlMaps.put("FEED_STREAM_URL_2", HostSetting.url("https://api.example/v2.0/"));
        urlMaps.put("PINGBACK_URL", HostSetting.url("https://pingback.example/adpb/"));
        urlMaps.put("package_name", PACKAGE_NAME);
        try {
            AdManagerHolder adManagerHolder = AdManagerHolder.Companion.getInstance();
            adManagerHolder.init(this, urlMaps, AppEnv.INSTANCE.isDebug());
            adManagerHolder.initGame();
        } catch (Throwable throwable) {
            Log.e(TAG, "ads and games init failed", throwable);
            CrashReport.postCatchedException(throwable);
        }
    }

    private void initPush() {
        try {
            PushAgent pushAgent = PushAgent.getInstance(this);
            pushAgent.setMessageHandler(new PushMessageHandler());
            pushAgent.setNotificationClickHandler(new PushClickHandler());
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Log.i(TAG, "push registered: " + deviceToken);
                }

                @Override
                public void onFailure(String code, String message) {
                    Log.e(TAG, "push register failed: " + code + " " + message);
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "push init failed", throwable);
            CrashReport.postCatchedException(throwable);
        }
    }

    /**
     * The IM's app settings (the chat screen's buttons, the recent chats' digest, message filters),
     * in the main process only.
     */
    private void initIm() {
        if (AppHelperKt.isMainProcess(this)) {
            SessionConfig.initNimUi();
        }
    }

    /**
     * True when the app came back to the foreground after having been in the background in this
     * process; false from a cold start until the first return.
     */
    public boolean isRestoredFromBackground() {
        return restoredFromBackground;
    }

    /**
     * The hot-start splash ad: once the app has been in the background, its next screen to open
     * (the first after none was open, or the first started again) brings SplashAdvertActivity over
     * it, under SplashActivity's conditions for its own ad (a fast network, none shown in the last
     * 60 minutes) and while the ads config has a splash slot on. SplashActivity shows its own ad.
     */
    private void showHotStartAdvert() {
        Activity top = ActivityManager2.Companion.getInstance().getTopActivity();
        if (!wentToBackground || hotStartAdvertShown || top instanceof SplashActivity || top instanceof SplashAdvertActivity
                || !SplashActivity.isAdvertDue()) {
            return;
        }
        hotStartAdvertShown = true;
        AdManagerHolder.Companion.getInstance().isShowSplashAdvert(new SplashAdvertStatusListener() {
            // The config may answer more than once (held copy, then the server's); one ad a return.
            private boolean answered;

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAdvertSatus(boolean isShowFirst, boolean isShowSecond) {
                if (!answered && (isShowFirst || isShowSecond)) {
                    answered = true;
                    startActivity(new Intent(PrireDorApp.this, SplashAdvertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    public MutableLiveData<ArrayList<CustomGalleryBean>> getSelectedBeansLiveData() {
        return selectedBeansLiveData;
    }

    /**
     * Registers the listener that takes media results (e.g. stickers sent by the keyboard); null
     * unregisters. Only the latest listener gets results.
     */
    public void complete(ResultCallback listener) {
        resultCallback = listener;
    }

    /**
     * The listener registered through complete, or null when no screen takes media results now.
     */
    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Fills the ActivityManager2 stack and tracks foreground/background. Going to the background
     * (no started activity left, and not because of a configuration change) writes LAST_OUT_TIME.
     */
    private final class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityManager2.Companion.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount == 0 && wentToBackground) {
                restoredFromBackground = true;
                showHotStartAdvert();
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0 && !activity.isChangingConfigurations()) {
                wentToBackground = true;
                hotStartAdvertShown = false;
                CacheManager.getInstance().put(SettingKey.LAST_OUT_TIME, String.valueOf(System.currentTimeMillis()));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityManager2.Companion.getInstance().removeActivity(activity);
        }
    }
}
