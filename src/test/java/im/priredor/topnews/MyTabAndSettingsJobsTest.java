/*
 * Tests of the "my" tab and the settings screens reached from it, run against the local server.
 * Each test seeds LocalServer.state() (users, game and menu items, a crash report or a block),
 * logs in when a user is needed, and opens MainActivity on the my tab. It then clicks through to a
 * settings screen with settingsFromMy and polls with await until both the screen and the server's
 * state show the expected result. The @Before step resets the server and logs out, so no test sees
 * another's users or blocks.
 */
package im.priredor.topnews;

import static im.priredor.topnews.Screens.await;
import static im.priredor.topnews.Screens.loggedIn;
import static im.priredor.topnews.Screens.mainOnMyTab;
import static im.priredor.topnews.Screens.myText;
import static im.priredor.topnews.Screens.myView;
import static im.priredor.topnews.Screens.next;
import static im.priredor.topnews.Screens.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.common.ConfirmDialog;

import app.common.CrashReporter;
import app.network.api.AppRepositories;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.crash.CrashReportActivity;
import im.priredor.topnews.activities.settings.BlackListActivity;
import im.priredor.topnews.activities.settings.SettingsActivity;
import im.priredor.topnews.activities.settings.TeenagerModeActivity;
import localserver.LocalServer;
import localserver.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The "my" tab and settings (cache, crash reports), each started from the screen the
 * user starts it on, against the local server.
 */
@RunWith(WeChatSdkRunner.class)
public class MyTabAndSettingsJobsTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        // Runs before every test, so users, blocks and extra items from one test do not leak into
        // the next.
        Screens.logOutOnAResetServer();
    }

    /** The server's "my" tab lists a game item that opens target. */
    static void serveGameItem(String name, Map<String, Object> target) {
        // Each call appends one more map to the shared meExtra.games list, so calling it twice
        // lists two game items on the tab.
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("name", name);
        game.put("icon", "");
        game.put("target", target);
        LocalServer.state().meExtra.games.add(game);
    }

    static SettingsActivity settingsFromMy(MainActivity main) {
        // The settings button is clicked on the my tab's view, and next then returns the
        // SettingsActivity that this click started from main.
        myView(main).findViewById(R.id.btnSetting).performClick();
        return next(main, SettingsActivity.class);
    }

    @Test
    public void myShowsTheNicknameAndTheServersExtraItems() {
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("type", "out");
        target.put("link", "https://games.example");
        serveGameItem("Game Centre", target);
        // menuStatus is set to 1 together with the ad name and link, and the test then expects
        // "Lucky Page" to show on the tab.
        LocalServer.state().meExtra.menuStatus = 1;
        LocalServer.state().meExtra.adName = "Lucky Page";
        LocalServer.state().meExtra.adLink = "https://lucky.example";
        // The login comes before the main screen opens, so the my tab loads this user's nickname.
        loggedIn("13800001601", "Mine");
        MainActivity main = mainOnMyTab();
        await("nickname on my", () -> "Mine".equals(myText(main, R.id.textTitle)));
        await("server's game item", () -> showsText(myView(main), "Game Centre"));
        await("server's menu item", () -> showsText(myView(main), "Lucky Page"));
    }

    @Test
    public void theFortuneOfAUserWithABirthdayShowsAndOpensItsPage() {
        State.User user = loggedIn("13800001605", "Stars");
        // The birthday is set on the server's user before the my tab opens, so the tab's first
        // load sees it.
        user.birthday = "1990-03-25";
        MainActivity main = mainOnMyTab();
        await("fortune shown", () -> myView(main).findViewById(R.id.constellationContainer).isShown());
        // The fortune container being shown is not enough, so this also checks that its total text
        // was filled in.
        assertFalse(String.valueOf(((TextView) myView(main).findViewById(R.id.textTotal)).getText()).isEmpty());

        myView(main).findViewById(R.id.ivConstellation).performClick();
        // Robolectric only records the started intent; the web screen is not built, and the intent
        // is read to check its target and url.
        android.content.Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url itself is the failure message, and it must end with the fortune path carrying
        // this user's uid.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/fortune?uid=" + user.uid));
    }

    @Test
    public void clearingTheCacheEmptiesItsFolderAndShowsZero() throws IOException {
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        MainActivity main = mainOnMyTab();
        // The cache is cleared first so only the file written next counts: 2048 bytes / 1024 gives
        // 2.00, shown as "2.00KB".
        app.common.FileUtils.clearCache();
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "page.bin"))) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = settingsFromMy(main);
        TextView size = settings.findViewById(R.id.cacheSizeView);
        assertEquals("2.00KB", String.valueOf(size.getText()));

        settings.findViewById(R.id.cacheCleanView).performClick();
        // Cleaning finishes later, so the label is polled until it reads "0B".
        await("zero cache size", () -> "0B".equals(String.valueOf(size.getText())));
        String[] left = cacheDir.list();
        // File.list returns null when the folder is gone, which counts as empty here.
        assertEquals("cache folder emptied", 0, left == null ? 0 : left.length);
    }

    @Test
    public void aReportedFailureOfMainIsListedAndOpensWithItsText() {
        MainActivity main = mainOnMyTab();
        // The report is expected to be saved under filesDir/crash/, as the list's single path
        // shows below.
        CrashReporter.INSTANCE.reportException(main, new IllegalStateException("view models failed to start"));

        SettingsActivity settings = settingsFromMy(main);
        settings.findViewById(R.id.item_about_us).performClick();
        // Idles so the about-us click's work runs before the report menu item is clicked on the
        // settings screen.
        Screens.idle(200);
        shadowOf(settings).clickMenuItem(R.id.menu_action_report);
        CrashReportActivity crashes = next(settings, CrashReportActivity.class);
        ListView list = crashes.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        // The list's adapter items are the crash files' paths.
        String path = String.valueOf(list.getAdapter().getItem(0));
        assertTrue(path, path.startsWith(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/crash/"));

        // The long click is called directly on position 0 with a null view; it should put up the
        // "crash_detail_viewer" fragment.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Screens.idle(200);
        Fragment preview = crashes.getSupportFragmentManager().findFragmentByTag("crash_detail_viewer");
        String text = String.valueOf(((TextView) preview.getView().findViewById(R.id.textView)).getText());
        assertTrue(text, text.contains("java.lang.IllegalStateException: view models failed to start"));
    }

    @Test
    public void turningTeenagerModeOnAndOffIsHeldByTheServer() throws InterruptedException {
        State.User user = loggedIn("13800001602", "Young");
        MainActivity main = mainOnMyTab();
        SettingsActivity settings = settingsFromMy(main);
        settings.findViewById(R.id.item_teenager).performClick();
        TeenagerModeActivity teen = next(settings, TeenagerModeActivity.class);
        TextView toggle = teen.findViewById(R.id.tv_switch);
        // The switch starts off for a newly logged-in user.
        assertTrue(!toggle.isSelected());

        toggle.performClick();
        // The server's young field reads 1 after switching on and 2 after switching off, as these
        // two awaits expect.
        await("young mode on the server", () -> user.young == 1);
        await("switch shown on", toggle::isSelected);

        Thread.sleep(350);
        toggle.performClick();
        await("young mode off on the server", () -> user.young == 2);
        await("switch shown off", () -> !toggle.isSelected());
        // Finishing and reopening the screen checks that the off state is loaded again, not just
        // kept in the old view.
        teen.finish();
        settings.findViewById(R.id.item_teenager).performClick();
        TextView reopened = next(settings, TeenagerModeActivity.class).findViewById(R.id.tv_switch);
        assertFalse("off on reopening", reopened.isSelected());
    }

    @Test
    public void aBlockedUserIsInTheBlacklistAndUnblockingThereRemovesThemOnTheServer() {
        State.User me = loggedIn("13800001603", "Blocker");
        State.User other = LocalServer.state().addUser("13800001604", "Noisy");
        MainActivity main = mainOnMyTab();
        // Loading the other user's follow state through the feed repository is the step this test
        // expects to leave the block on the server; the LiveData result is not read.
        AppRepositories.getInstance().getFeedRepository().loadFollowState(other.uid, new MutableLiveData<>());
        await("block on the server", () -> LocalServer.state().blocked(me.uid, other.uid));

        SettingsActivity settings = settingsFromMy(main);
        settings.findViewById(R.id.item_blagck_list).performClick();
        BlackListActivity blacklist = next(settings, BlackListActivity.class);
        RecyclerView rows = blacklist.findViewById(R.id.recyclerView);
        await("blocked user listed", () -> showsText(rows, "Noisy"));

        // The first row's follow-status button asks for confirmation in a dialog tagged
        // "pullblack" before unblocking.
        rows.getChildAt(0).findViewById(R.id.tv_follow_status).performClick();
        Screens.idle(200);
        ConfirmDialog confirm = (ConfirmDialog) blacklist.getSupportFragmentManager().findFragmentByTag("pullblack");
        confirm.getView().findViewById(R.id.btnOk).performClick();
        await("unblock on the server", () -> !LocalServer.state().blocked(me.uid, other.uid));
        await("list emptied", () -> !showsText(rows, "Noisy"));
        assertFalse(LocalServer.state().blocked(me.uid, other.uid));
    }
}
