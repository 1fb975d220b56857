package im.priredor.topnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.api.AppRepositories;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.login.LoginInfo;
import localserver.LocalServer;
import localserver.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the job tests share: idling the main looper, reading a screen's texts, a user logged in on the server. */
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

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Idles the main looper until the screen shows text, up to 15 s. */
    public static List<String> awaitText(Activity activity, String text) {
        List<String> out = texts(activity);
        for (int i = 0; i < 150 && !out.contains(text); i++) {
            idle(100);
            out = texts(activity);
        }
        return out;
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
