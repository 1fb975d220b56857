package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.network.api.AppRepositories;
import cn.jzvd.Jzvd;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.MeFragment;
import im.priredor.topnews.repository.def.login.LoginInfo;
import localserver.LocalServer;
import localserver.State;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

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

    /** Idles the main looper until done, up to 150 times 100 ms (15 s of looper time). */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle(100);
        }
    }

    /** Idles the main looper until the view shows text, up to 15 s; returns what it shows. */
    public static List<String> awaitText(View view, String text) {
        idleUntil(() -> texts(view).contains(text));
        return texts(view);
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

    /** Idles the main looper until the view shows text, up to 15 s of real time; returns what it shows. */
    public static List<String> waitForText(View view, String text) {
        waitFor(() -> texts(view).contains(text));
        return texts(view);
    }

    /** Idles the main looper until the screen shows text, up to 15 s of real time; returns what it shows. */
    public static List<String> waitForText(Activity activity, String text) {
        return waitForText(activity.getWindow().getDecorView(), text);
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
        return find(view, type, false);
    }

    /** As find, but only among shown views: a hidden view and all under it do not count. */
    public static <T extends View> T findShown(View view, Class<T> type) {
        return find(view, type, true);
    }

    private static <T extends View> T find(View view, Class<T> type, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, shownOnly);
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

    /** Taps view as a finger does: it must be shown, with a non-zero size, to be tapped. */
    public static void tap(View view) {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** Where view lies on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether view shows whole in its window: shown, with a size, nothing of it cut off. */
    public static boolean shownWhole(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty()
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /**
     * A finger's touch on view: pressed and lifted at its middle on its window, which hands it to
     * whatever view lies there; view must show whole.
     */
    public static void touch(View view) {
        Rect shown = new Rect();
        assertTrue(view + " shows whole in its window", shownWhole(view) && view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(100);
    }

    /** The device is on WiFi, where videos play without asking. */
    public static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The device's renderer hands the player's video view its surface and its media player plays any video, a minute
     * long, rendering its first frame as it starts; once it plays, a touch on play/pause pauses it and a second resumes it.
     */
    public static void playPauseAndResume(VideoPlayerPlay2 player) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        TextureView surface = find(player, TextureView.class);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), surface.getWidth(), surface.getHeight());
        await("the video playing", () -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        touch(player.findViewById(R.id.small_start));
        assertEquals("a touch on play/pause pauses the video", Jzvd.CURRENT_STATE_PAUSE, player.currentState);
        touch(player.findViewById(R.id.small_start));
        assertEquals("a second resumes it", Jzvd.CURRENT_STATE_PLAYING, player.currentState);
    }

    /** A picture of width x height px, kept by the local server (object storage); its URL. */
    public static String pictureOnTheServer(String key, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        LocalServer.state().putObject(key, png.toByteArray(), "image/png");
        return "http://127.0.0.1:" + LocalServer.port() + "/mb-pic/" + key;
    }

    /** The main screen as the launcher opens it, idled 500 ms, with the first run's user agreement accepted. */
    public static MainActivity openMain() {
        return acceptAgreement(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The set-up main screen, idled 500 ms, with the first run's user agreement accepted where it shows. */
    static MainActivity acceptAgreement(ActivityController<MainActivity> screen) {
        return acceptAgreement(screen.get());
    }

    /** The set-up main screen idled 500 ms, with the first run's user agreement accepted where it shows. */
    public static MainActivity acceptAgreement(MainActivity main) {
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

    /** Idles the main looper until done, up to 300 times 50 ms; fails with "no what in time" when it is not. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Screens.idle(50);
        }
        if (!done.getAsBoolean()) {
            fail("no " + what + " in time");
        }
    }

    /** MainActivity as the splash opens it, on its "my" tab. */
    public static MainActivity mainOnMyTab() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Screens.idle(300);
        TabLayout tabs = main.findViewById(R.id.tab);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        await("my tab", () -> myText(main, R.id.textTitle) != null);
        return main;
    }

    /** The "my" tab's view; null while it is not made. */
    public static View myView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The text of the view with id on the "my" tab; null while the tab is not made. */
    public static String myText(MainActivity main, int id) {
        View me = myView(main);
        return me == null ? null : String.valueOf(((TextView) me.findViewById(id)).getText());
    }

    /** The screen from opened next, checked to be of the type, set up as Android starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return next(from, type, from.getClass().getSimpleName() + " opens " + type.getSimpleName());
    }

    /** As next, with opens as the message when from opened no screen. */
    public static <T extends Activity> T next(Activity from, Class<T> type, String opens) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(opens, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the last toast shown; null when none. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.tv_toast)).getText());
    }

    /** A user the server knows, logged in on the device as a login would leave it. */
    public static State.User loggedIn(String phone, String nickname) {
        State.User user = LocalServer.state().addUser(phone, nickname);
        State.Session session = LocalServer.state().newSession(user.uid);
        UserPreference.INSTANCE.saveLoginInfo(new LoginInfo(user.uid, session.token, session.expiresAt / 1000, 0, null, user.imToken, user.imAccid));
        AppRepositories.getInstance().getSearchRepository().restoreSession();
        return user;
    }

    /** The text of the view with id on the screen. */
    public static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
