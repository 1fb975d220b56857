package im.priredor.topnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.AppRepositories;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.login.LoginInfo;
import localserver.LocalServer;
import localserver.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the job tests share: idling the main looper, reading and finding a screen's texts, opening
 * the main screen, a user logged in on the server or logged out.
 */
public final class Screens {
    private Screens() {
    }

    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Idles the main looper until the view shows text, up to 15 s; returns what it shows. */
    public static List<String> awaitText(View view, String text) {
        List<String> out = texts(view);
        for (int i = 0; i < 150 && !out.contains(text); i++) {
            idle(100);
            out = texts(view);
        }
        return out;
    }

    /** Idles the main looper until the screen shows text, up to 15 s. */
    public static List<String> awaitText(Activity activity, String text) {
        return awaitText(activity.getWindow().getDecorView(), text);
    }

    /** Idles the main looper until done, up to 15 s of real time (the server answers in real time). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    /** Idles the main looper until the screen shows text, up to 15 s of real time; returns what it shows. */
    public static List<String> waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
        return texts(activity);
    }

    /** Idles the main looper until the screen starts another, up to rounds times 100 ms; null when it does not. */
    public static Intent awaitStarted(Activity activity, int rounds) {
        Intent next = null;
        for (int i = 0; i < rounds && next == null; i++) {
            idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The first shown text view under view (itself included) whose text is text; null when none. */
    public static TextView findText(View view, String text) {
        return findText(view, text, true);
    }

    /** As findText, but an input (EditText) holding the text does not count. */
    public static TextView findTextOutsideInputs(View view, String text) {
        return findText(view, text, false);
    }

    private static TextView findText(View view, String text, boolean inputs) {
        if (view instanceof TextView && (inputs || !(view instanceof EditText)) && view.isShown()
                && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text, inputs);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view under view has text. */
    public static boolean showsText(View view, String text) {
        return findText(view, text) != null;
    }

    /** The first view of the type under view (itself included); null when none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds view. */
    public static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view a finger taps on to reach view: itself or the nearest parent that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The main screen as the launcher opens it, idled 500 ms, with the first run's user agreement accepted. */
    public static MainActivity openMain() {
        return acceptAgreement(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The set-up main screen, idled 500 ms, with the first run's user agreement accepted where it shows. */
    static MainActivity acceptAgreement(ActivityController<MainActivity> screen) {
        MainActivity main = screen.get();
        idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        if (agreement != null && agreement.getDialog() != null) {
            agreement.getDialog().findViewById(R.id.btnOk).performClick();
        }
        return main;
    }

    /** No user logged in on the device. */
    public static void logOut() {
        UserPreference.INSTANCE.clearUserData();
        AppRepositories.getInstance().getSearchRepository().getLoginLiveData().setValue(null);
    }

    /** The local server's state emptied (users, sessions, posts, ...), and no user logged in or shown on the device. */
    public static void logOutOnAResetServer() {
        LocalServer.state().reset();
        logOut();
        AppRepositories.getInstance().getSearchRepository().getUserLiveData().setValue(null);
    }

    /** The recommend feed's first page is kept for an hour; this drops the kept page (memory and file). */
    public static void forgetFirstPage() {
        app.cache.memory.MemoryCache<?> firstPage = AppRepositories.getInstance().getFeedRepository().getFirstPageCache();
        firstPage.reference = null;
        firstPage.store.file.delete();
    }

    /** A new user on the server with a session, saved and restored as the app does at start. */
    public static State.User login(String phone, String nickname) {
        State st = LocalServer.state();
        State.User user = st.addUser(phone, nickname);
        State.Session session = st.newSession(user.uid);
        UserPreference.INSTANCE.saveLoginInfo(new LoginInfo(user.uid, session.token, session.expiresAt, 0, null, null, null));
        AppRepositories.getInstance().getSearchRepository().restoreSession();
        return user;
    }
}
