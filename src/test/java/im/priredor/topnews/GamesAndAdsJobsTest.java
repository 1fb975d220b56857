package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.google.android.material.tabs.TabLayout;
import com.priredor.kkadvertise.cmgame.CmGameActivity;

import app.jsbridge.GameJsBridge;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SplashActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.ad.splash.SplashAdvertActivity;
import localserver.LocalServer;
import localserver.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * Games and ads. The splash ad as the server's ads config (globalad) turns it on or off, and the
 * recommend feed's ad rows; the "my" tab's game item opening the game centre listing the game server's games, and
 * the game page's bridge answering with the game account and game token the server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesAndAdsJobsTest extends WithLocalServer {

    @BeforeClass
    public static void addGames() {
        // The game SDK fetches its list when the app starts, so the server holds the games before that.
        State st = LocalServer.state();
        st.addGame("g-tetris", "Server Tetris", "");
        st.addGame("g-chess", "Server Chess", "");
    }

    @Before
    public void onWifi() {
        UserPreference.INSTANCE.clearUserData();
        Screens.forgetFirstPage();
        LocalServer.state().ads = new State.AdConfig();
        Screens.onWifi();
        // As after the first run's permission prompt; the ad networks ask for these before they show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's id, which its game account is made for.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "b20-device");
    }

    /** The screens the test opened, finished and closed after it, so nothing of them acts on the tests after it. */
    @Rule
    public final OpenedScreens opened = new OpenedScreens(true);

    /**
     * Idles the main looper 100 ms at a time and lets 100 ms pass for the server's answers, until done holds, up
     * to 300 times.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Screens.idle(100);
            Thread.sleep(100);
        }
    }

    /** Idles until the splash starts its next screen, up to 15 s; null when it never does. */
    private static Intent nextOf(SplashActivity splash, List<String> seen) {
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Screens.idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            seen.addAll(Screens.texts(splash));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashShowsTheAdTheServerTurnsOnThenOpensMain() {
        LocalServer.state().ads.turnOn("openscreen", 0, "qq", "splash-1");

        SplashActivity splash = opened.open(Robolectric.buildActivity(SplashActivity.class));
        List<String> seen = new ArrayList<>();
        Intent next = nextOf(splash, seen);

        assertTrue("the splash showed the ad network's ad: " + seen, seen.stream().anyMatch(t -> t.startsWith("Ad ")));
        assertNotNull("then main opens", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The SplashAdvertActivity the app starts within 3 s, else null. */
    private static Intent advertStarted() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Screens.idle(100);
            Thread.sleep(100);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (SplashAdvertActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }

    /** Shows the ad screen the app started, noting its texts, until it finishes (up to 60 s); then Android destroys it. */
    private static boolean closes(Intent advert, List<String> seen) throws InterruptedException {
        ActivityController<SplashAdvertActivity> shown = Robolectric.buildActivity(SplashAdvertActivity.class, advert).setup();
        await(() -> {
            seen.addAll(Screens.texts(shown.get()));
            return shown.get().isFinishing();
        });
        boolean finished = shown.get().isFinishing();
        if (!finished) {
            shown.get().finish();
        }
        shown.pause().stop().destroy();
        return finished;
    }

    // A hot start: back from the background within the hour of the last ad, no ad; an hour after it, the ad
    // shows over main and closes when done, or when it fails to load.
    @Test
    public void returningFromTheBackgroundShowsTheSplashAdAnHourAfterTheLast() throws Exception {
        LocalServer.state().ads.turnOn("openscreen", 0, "qq", "splash-2");
        ActivityController<MainActivity> main = opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.acceptAgreement(main);
        CacheManager.getInstance().put(SettingKey.LAST_AD_TIME, String.valueOf(System.currentTimeMillis() - 59 * 60 * 1000L));
        main.pause().stop();
        main.restart().resume();
        assertNull("no ad within the hour", advertStarted());

        CacheManager.getInstance().put(SettingKey.LAST_AD_TIME, String.valueOf(System.currentTimeMillis() - 61 * 60 * 1000L));
        main.pause().stop();
        main.restart().resume();
        Intent advert = advertStarted();
        assertNotNull("the hot-start ad opens", advert);
        List<String> seen = new ArrayList<>();
        assertTrue("it closes when done", closes(advert, seen));
        assertTrue("it showed the ad network's ad: " + seen, seen.stream().anyMatch(t -> t.startsWith("Ad ")));

        // An ad that fails to load (the second slot's network has no splash; a server that can't be reached) closes.
        LocalServer.state().ads = new State.AdConfig();
        LocalServer.state().ads.turnOn("openscreen", 1, "toutiao", "splash-3");
        int port = LocalServer.port();
        try {
            for (int round = 0; round < 2; round++) {
                if (round == 1) {
                    LocalServer.stop();
                }
                CacheManager.getInstance().put(SettingKey.LAST_AD_TIME, String.valueOf(System.currentTimeMillis() - 61 * 60 * 1000L));
                main.pause().stop();
                main.restart().resume();
                Intent failing = advertStarted();
                assertNotNull("round " + round + ": the hot-start ad opens", failing);
                assertTrue("round " + round + ": it closes, back on the screen left", closes(failing, new ArrayList<>()));
            }
        } finally {
            LocalServer.start(port);
        }
    }

    @Test
    public void splashWithTheAdOffOpensMainAfterTheDelay() {
        SplashActivity splash = opened.open(Robolectric.buildActivity(SplashActivity.class));
        List<String> seen = new ArrayList<>();
        Intent next = nextOf(splash, seen);

        assertFalse("no ad shown: " + seen, seen.stream().anyMatch(t -> t.startsWith("Ad ")));
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recommendFeedFillsTheAdRowsTheConfigPlaces() throws Exception {
        State st = LocalServer.state();
        st.ads.turnOn("flowlist", 0, "toutiao", "feed-1");
        st.ads.feedAdEvery = 1;
        String writer = st.addUser("13800002001", "Ad feed writer").uid;
        for (int i = 1; i <= 12; i++) {
            st.addPost(writer, "Feed post " + i);
        }

        SplashActivity splash = opened.open(Robolectric.buildActivity(SplashActivity.class));
        Intent next = nextOf(splash, new ArrayList<>());
        MainActivity main = opened.open(Robolectric.buildActivity(MainActivity.class, next));
        await(() -> Screens.texts(main).contains("Feed post 12"));
        RecyclerView list = listShowing(main.findViewById(R.id.container), "Feed post 12");

        // The first page starts the ad load; scrolling to its end brings the older page, whose ad rows get the ads.
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            List<String> shown = Screens.texts(main);
            return shown.contains("Feed post 1") && shown.stream().anyMatch(t -> t.startsWith("Ad "));
        });
        List<String> texts = Screens.texts(main);
        assertTrue("the older page is shown: " + texts, texts.contains("Feed post 1"));
        assertTrue("with an ad row from the ad network: " + texts, texts.stream().anyMatch(t -> t.startsWith("Ad ")));
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void theMyTabsGameItemOpensTheGameCentreAndTheGamePageAnswersUserAndToken() throws Exception {
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("type", "inner");
        target.put("operationType", "game");
        MyTabAndSettingsJobsTest.serveGameItem("Play games", target);
        SplashActivity splash = opened.open(Robolectric.buildActivity(SplashActivity.class));
        Intent next = nextOf(splash, new ArrayList<>());
        MainActivity main = opened.open(Robolectric.buildActivity(MainActivity.class, next));
        Screens.idle(300);
        TabLayout tabs = main.findViewById(R.id.tab);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        await(() -> Screens.myView(main) != null && Screens.showsText(Screens.myView(main), "Play games"));

        Screens.tap(Screens.clickable(Screens.findText(Screens.myView(main), "Play games")));
        Intent gameCentre = shadowOf(main).getNextStartedActivity();
        assertEquals(CmGameActivity.class.getName(), gameCentre.getComponent().getClassName());
        CmGameActivity centre = opened.open(Robolectric.buildActivity(CmGameActivity.class, gameCentre));
        await(() -> Screens.texts(centre).contains("Server Chess"));
        List<String> texts = Screens.texts(centre);
        assertTrue("the server's games are listed: " + texts, texts.contains("Server Tetris") && texts.contains("Server Chess"));

        RecyclerView grid = centre.findViewById(R.id.gameInfoView);
        View chess = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> row = Screens.texts(grid.getChildAt(i));
            if (row.contains("Server Chess")) {
                chess = grid.getChildAt(i);
            }
        }
        chess.performClick();
        Intent gamePage = shadowOf(centre).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), gamePage.getComponent().getClassName());
        H5GameActivity game = opened.open(Robolectric.buildActivity(H5GameActivity.class, gamePage));
        assertTrue(Screens.texts(game).contains("Server Chess"));
        WebView web = Screens.find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/games/g-chess/index.html"));

        // The page's calls, as its script makes them.
        GameJsBridge.JsApi js = (GameJsBridge.JsApi) shadowOf(web).getJavascriptInterface(H5GameActivity.GAME_JS_INTERFACE);
        await(() -> js.getGameToken() != null);
        String token = js.getGameToken();
        List<State.GameAccount> accounts = LocalServer.state().gameAccounts();
        assertEquals("the device logged in to the game server once", 1, accounts.size());
        assertEquals(String.valueOf(accounts.get(0).uid), js.getUserUid());
        assertFalse(js.isAnonymous());
        assertEquals("the token is the one the server issued", accounts.get(0).gameToken, token);
    }

    /** The shown list that holds text. */
    private static RecyclerView listShowing(View view, String text) {
        List<String> shown = Screens.texts(view);
        if (!view.isShown() || !shown.contains(text)) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
