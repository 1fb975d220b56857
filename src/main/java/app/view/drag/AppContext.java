/*
 * Holds the game SDK's process-wide settings and host-supplied callbacks in static volatile
 * fields, each with a plain getter and setter that neither checks nor copies its value. Volatile
 * makes a value written on one thread visible to reads on any other, but the fields are set one by
 * one, so a reader running during init may see some new values next to older ones. Defaults are
 * empty strings for the ids and host, uid 0, enabled true, the other flags false and every object
 * null.
 */
package app.view.drag;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cmgame.sdk.GameClickCallback;
import cmgame.sdk.ImageLoader;
import cmgame.sdk.PlayTimeCallback;
import cmgame.sdk.StringCallback;

/**
 * Process-wide state of the game SDK, filled in by GameSdk.init and read by its helpers.
 */
public final class AppContext {

    /**
     * Read by OnlineNumStore, PermissionUtil and DeviceUtils.getCarrier; while it is null those
     * fall back to their defaults and preference writes are dropped.
     */
    private static volatile Context context;
    private static volatile Application application;
    private static volatile String appId = "";
    private static volatile String appHost = "";
    private static volatile String iid = "";
    private static volatile long uid;
    private static volatile boolean debug;
    private static volatile boolean mute;
    private static volatile boolean quitGameConfirm;
    /**
     * The only flag that starts true, so the SDK counts as enabled until the host turns it off.
     */
    private static volatile boolean enabled = true;
    private static volatile ImageLoader imageLoader;
    private static volatile StringCallback stringCallback;
    private static volatile GameClickCallback appCallback;
    private static volatile PlayTimeCallback playTimeCallback;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
        // Fills the context only when none was set, so an earlier setContext wins; a later
        // setContext still replaces it, and a null app leaves the context as it was.
        if (context == null && app != null) {
            context = app;
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppHost() {
        return appHost;
    }

    public static void setAppHost(String host) {
        appHost = host;
    }

    /**
     * The SDK's server base: the configured app host without a trailing slash.
     */
    public static String getBaseUrl() {
        // Copies the volatile field once so the checks and the trimming loop all work on the same
        // value even if another thread sets a new host meanwhile.
        String host = appHost;
        // A null or empty host yields "" rather than null, so callers can concatenate paths
        // without a null check.
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Strips every trailing slash, not just one: "host//" becomes "host", so a path starting
        // with "/" can be appended without doubling.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    public static String getIid() {
        return iid;
    }

    public static void setIid(String value) {
        iid = value;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long value) {
        uid = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isMute() {
        return mute;
    }

    public static void setMute(boolean value) {
        mute = value;
    }

    public static boolean isQuitGameConfirm() {
        return quitGameConfirm;
    }

    public static void setQuitGameConfirm(boolean value) {
        quitGameConfirm = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static StringCallback getStringCallback() {
        return stringCallback;
    }

    public static void setStringCallback(StringCallback callback) {
        stringCallback = callback;
    }

    public static GameClickCallback getAppCallback() {
        return appCallback;
    }

    public static void setAppCallback(GameClickCallback callback) {
        appCallback = callback;
    }

    public static PlayTimeCallback getPlayTimeCallback() {
        return playTimeCallback;
    }

    public static void setPlayTimeCallback(PlayTimeCallback callback) {
        playTimeCallback = callback;
    }
}
