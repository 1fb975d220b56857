package g.v.account.lifecycle;

/**
 * Whether the app has an open activity. ActivityManager2 reports the first activity opening
 * (foreground) and the last one closing (background).
 */
public final class AppForegroundState {

    private static final AppForegroundState INSTANCE = new AppForegroundState();

    private volatile boolean foreground;

    private AppForegroundState() {
    }

    public static AppForegroundState getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
