package im.priredor.topnews;

import android.app.Activity;

import im.priredor.topnews.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opened; closed after it (the last opened first), so none of them acts on a
 * later test's login.
 */
public final class OpenedScreens extends ExternalResource {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final boolean finishFirst;

    /** Closes each screen by pausing, stopping and destroying it. */
    public OpenedScreens() {
        this(false);
    }

    /** With finishFirst, each screen is also finished before it is paused, stopped and destroyed. */
    public OpenedScreens(boolean finishFirst) {
        this.finishFirst = finishFirst;
    }

    public <T extends Activity> ActivityController<T> add(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** Starts the screen as Android does; it is closed after the test. */
    public <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /** The main screen as the launcher opens it, its user agreement accepted (see Screens.openMain). */
    public MainActivity openMain() {
        return Screens.acceptAgreement(add(Robolectric.buildActivity(MainActivity.class).setup()));
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (finishFirst) {
                controller.get().finish();
            }
            controller.pause().stop().destroy();
        }
        Screens.idle(100);
    }
}
