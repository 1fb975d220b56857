/*
 * Drives the app's push and caller entry points under Robolectric against a local server that each
 * test seeds with users, posts and messages. Pushes are built as Umeng UMessage objects. They are
 * either delivered, to check the message tab's count, or clicked through the handler the
 * application registered, to check which screen starts. Vendor-channel paths go through a
 * package-limited broadcast and through MipushActivity. The keyboard's entry into
 * UserMessageActivity is checked both with a matching account and with another one. The sticker
 * service is reached by raw binder transactions on the IBinder that PrireDorService returns.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import h.a.app.MediaResource;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.MipushActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.activities.message.UserMessageActivity;
import im.priredor.topnews.base.binder.PrireDorService;
import im.priredor.topnews.repository.def.Sticker;
import localserver.LocalServer;
import localserver.State;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages and clicks (Umeng and the vendor channels), and what the keyboard app
 * calls: its message-screen entry with the account check, and the sticker service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndCallerJobsTest extends WithLocalServer {

    /**
     * Interface token written first into every request parcel; the sticker test also checks that
     * the bound binder reports this same descriptor.
     */
    private static final String AIDL = "im.priredor.topnews.IAidlInterface";

    /**
     * Runs before each test so it starts with no session on the device; tests that need an account
     * call Screens.login themselves.
     */
    @Before
    public void loggedOut() {
        Screens.logOut();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }


    /**
     * The extra text is spliced raw into the JSON, so it must itself be a JSON object, e.g.
     * push("{\"operationType\":\"fans\"}") gives extra {"operationType":"fans"}; malformed text
     * makes the JSONObject constructor throw.
     */
    private static UMessage push(String extra) throws Exception {
        return new UMessage(new JSONObject("{\"body\":{\"title\":\"TopNews\",\"text\":\"New\",\"after_open\":\"go_custom\"},"
                + "\"extra\":" + extra + "}"));
    }



    /**
     * The activities a push click starts from the application: MainActivity below the target (the
     * shadow hands out the last started first). The handler the Application registered is called
     * with this test's application, as the push service does.
     */
    private static Intent clickAndTakeTarget(String extra) throws Exception {
        PushAgent.getInstance(app()).getNotificationClickHandler().handleMessage(app(), push(extra));
        Intent target = shadowOf(app()).getNextStartedActivity();
        Intent main = shadowOf(app()).getNextStartedActivity();
        // Only the main screen is asserted here; callers check the target's class themselves, so a
        // click that started just one activity fails there.
        assertNotNull("a click opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return target;
    }

    /**
     * Finds the tab whose tag is "message" and returns the text view inside its custom view,
     * looked up with another module's R class; fails with an AssertionError when no tab carries
     * that tag.
     */
    private static TextView messageBadge(MainActivity main) {
        int before = LocalServer.pingbacks().size();
        TabLayout tabs = main.findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("message".equals(tabs.getTabAt(i).getTag())) {
                return tabs.getTabAt(i).getCustomView().findViewById(com.evrovan.speech.audio.R.id.textView);
            }
        }
        throw new AssertionError("no message tab");
    }

    // A push message raises the message tab's count.
    @Test
    public void aPushMessageRaisesTheMessageTabsCount() throws Exception {
        // setup() takes the activity through create, start and resume; the 500 ms idle lets the
        // tabs and their custom views be built before the badge is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        TextView badge = messageBadge(main);
        // Before any push the badge is hidden rather than showing zero.
        assertEquals(View.GONE, badge.getVisibility());

        // Two deliveries with different operation types, so the expected count of "2" below is the
        // sum of both, not the last one alone.
        PushAgent.getInstance(app()).deliverMessage(push("{\"operationType\":\"comment\"}"));
        PushAgent.getInstance(app()).deliverMessage(push("{\"operationType\":\"fans\"}"));
        // One idle of 61 s of looper time, so posted work due within that span runs before the
        // badge is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    // Page statistics reach the pingback server; showing the message tab is reported.
    @Test
    public void showingTheMessageTabIsReported() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(300);
        // Pingbacks already on the server are skipped by taking the count now and scanning only
        // the sublist from this index onward.
        int before = LocalServer.pingbacks().size();
        TabLayout tabs = main.findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("message".equals(tabs.getTabAt(i).getTag())) {
                tabs.getTabAt(i).select();
            }
        }
        boolean reported = false;
        // Polls up to 150 rounds of 100 ms and stops at the first round that finds the report;
        // every round rescans all pingbacks received since the tab was selected.
        for (int i = 0; i < 150 && !reported; i++) {
            Screens.idle(100);
            List<State.Pingback> all = LocalServer.pingbacks();
            for (State.Pingback p : all.subList(before, all.size())) {
                // A pingback from another tab has the same name, so the tabname parameter must
                // also be "msg".
                reported |= p.name.equals("ma_tab_show.gif") && "msg".equals(p.params.get("tabname"));
            }
        }
        assertTrue("the server holds the message tab's view", reported);
    }

    // A push click opens the post, the user's page or the web page its extras name.
    @Test
    public void aPushClickOpensThePostTheUserOrTheWebPage() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800002101", "Pushed writer");
        State.Post post = st.addPost(writer.uid, "The post a push points at");

        // The post's server id goes into subId; the started intent is then handed to a real
        // InfoStreamDetailActivity, which must load that post from the server and show its text.
        Intent detail = clickAndTakeTarget("{\"operationType\":\"flow\",\"subType\":\"post\",\"subId\":\"" + post.id + "\"}");
        assertEquals(InfoStreamDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity detailScreen = Robolectric.buildActivity(InfoStreamDetailActivity.class, detail).setup().get();
        assertTrue("the detail shows the post", Screens.awaitText(detailScreen, "The post a push points at").contains("The post a push points at"));

        Intent personal = clickAndTakeTarget("{\"operationType\":\"personal\",\"subId\":\"" + writer.uid + "\"}");
        assertEquals(PersonalPageActivity.class.getName(), personal.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalPageActivity.class, personal).setup().get();
        assertTrue("the page shows the user", Screens.awaitText(page, "Pushed writer").contains("Pushed writer"));

        // The URL points at the local server's port, but the check reads the web view's last
        // requested URL, so the page's content is never looked at.
        String url = "http://127.0.0.1:" + LocalServer.port() + "/pushed-page";
        Intent web = clickAndTakeTarget("{\"operationType\":\"webview\",\"title\":\"Pushed\",\"url\":\"" + url + "\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Activity webScreen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        Screens.idle(300);
        WebView webView = Screens.find(webScreen.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    // The Meizu channel counts a message; a vendor-channel click (MipushActivity) routes its body.
    @Test
    public void vendorChannelsCountMessagesAndRouteClicks() throws Exception {
        // setPackage limits the broadcast to this app's receivers; the body extra is the same JSON
        // shape that push() builds.
        Intent broadcast = new Intent("com.meizu.flyme.push.intent.MESSAGE");
        broadcast.setPackage(app().getPackageName());
        broadcast.putExtra("body", "{\"body\":{\"title\":\"TopNews\",\"text\":\"New\"},\"extra\":{\"operationType\":\"at\"}}");
        app().sendBroadcast(broadcast);
        Screens.idle(100);
        // One broadcast must leave exactly one counted message in UserPreference.
        assertEquals(1, UserPreference.INSTANCE.getMessageCount());

        State st = LocalServer.state();
        State.Post post = st.addPost(st.addUser("13800002102", "Vendor writer").uid, "Opened from a vendor channel");
        Intent click = new Intent(app(), MipushActivity.class);
        // This body carries a msg_id besides the extra that routes to the post.
        click.putExtra("body", "{\"msg_id\":\"m1\",\"body\":{\"title\":\"TopNews\"},"
                + "\"extra\":{\"operationType\":\"flow\",\"subType\":\"post\",\"subId\":\"" + post.id + "\"}}");
        MipushActivity mipush = Robolectric.buildActivity(MipushActivity.class, click).setup().get();
        // MipushActivity only routes: it finishes itself during setup and leaves the started
        // intents behind on its shadow.
        assertTrue(mipush.isFinishing());
        // The detail intent comes out first and MainActivity second, the same order as for an
        // Umeng click.
        Intent detail = shadowOf(mipush).getNextStartedActivity();
        assertEquals(InfoStreamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(mipush).getNextStartedActivity().getComponent().getClassName());
        Activity detailScreen = Robolectric.buildActivity(InfoStreamDetailActivity.class, detail).setup().get();
        assertTrue(Screens.awaitText(detailScreen, "Opened from a vendor channel").contains("Opened from a vendor channel"));
    }

    /**
     * Builds the intent by package and class name, with extras naming the keyboard as the source
     * and the account it believes is current; UserMessageActivity compares user_id with the
     * session on the device.
     */
    private static Intent fromKeyboard(String userId, String nickname) {
        Intent intent = new Intent();
        intent.setClassName("im.priredor.topnews", UserMessageActivity.class.getName());
        intent.putExtra("key_from_jump", "kk_keyBoard");
        intent.putExtra("user_id", userId);
        intent.putExtra("nick_name", nickname);
        return intent;
    }

    // The keyboard opens the message hub for the logged-in user, and asks another to log in.
    @Test
    public void theKeyboardOpensTheMessageHubOrAsksToLogIn() throws Exception {
        State.User me = Screens.login("13800002103", "Keyboard user");
        // One comment message on the server for this user, so the hub's comment counter should
        // read "1".
        LocalServer.state().addMessage(me.uid, "comment");

        UserMessageActivity hub = Robolectric.buildActivity(UserMessageActivity.class, fromKeyboard(me.uid, "Keyboard user")).setup().get();
        List<String> shown = Screens.awaitText(hub, "1");
        assertTrue(shown.contains("System messages"));
        assertTrue(shown.contains("Comments"));
        assertEquals("1", ((TextView) hub.findViewById(R.id.textCmtNum)).getText().toString());
        // With matching ids the account check shows no dialog.
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("UserAccountVerifyDialog"));

        // "kk-42" is not the logged-in uid, so the account verification dialog must appear and
        // name the nickname that was passed in.
        UserMessageActivity other = Robolectric.buildActivity(UserMessageActivity.class, fromKeyboard("kk-42", "Other account")).setup().get();
        Screens.idle(300);
        DialogFragment ask = (DialogFragment) other.getSupportFragmentManager().findFragmentByTag("UserAccountVerifyDialog");
        assertNotNull("another account is asked to log in", ask);
        List<String> dialogTexts = Screens.texts(ask.getDialog().getWindow().getDecorView());
        assertTrue(dialogTexts.toString(), dialogTexts.toString().contains("Other account"));
        // Confirming the dialog both starts LoginActivity and clears the access token, as the two
        // asserts below check.
        ask.getDialog().findViewById(im.priredor.widgets.R.id.btnOk).performClick();
        Screens.idle(300);
        Intent login = shadowOf(other).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse("going to log in ends the current session", UserPreference.INSTANCE.hasAccessToken());
    }

    /**
     * Transaction 2 sends only the interface token; the reply carries a possible exception first,
     * then an int read as true when it is non-zero.
     */
    private static boolean isReady(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(AIDL);
        binder.transact(2, data, reply, 0);
        reply.readException();
        boolean ready = reply.readInt() != 0;
        data.recycle();
        reply.recycle();
        return ready;
    }

    /**
     * Transaction 1 writes the URL, then the id; the service must read them back in this same
     * order. Its reply carries only the exception header.
     */
    private static void sendSticker(IBinder binder, String url, String id) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(AIDL);
        data.writeString(url);
        data.writeString(id);
        binder.transact(1, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    // A sticker sent through the bound service reaches the registered callback.
    @Test
    public void aStickerSentThroughTheServiceReachesTheCallback() throws Exception {
        Intent bind = new Intent();
        bind.setClassName("im.priredor.topnews", PrireDorService.class.getName());
        // The service is created and onBind is called directly, so no ServiceConnection is
        // involved and the returned binder is the in-process object.
        IBinder binder = Robolectric.buildService(PrireDorService.class, bind).create().get().onBind(bind);
        assertEquals(AIDL, binder.getInterfaceDescriptor());
        assertFalse("nothing takes stickers yet", isReady(binder));

        AtomicReference<MediaResource> got = new AtomicReference<>();
        // Registering a consumer through complete is what turns isReady to true; got::set stores
        // whatever the service hands over.
        PrireDorApp.getApp().complete(got::set);
        assertTrue(isReady(binder));
        sendSticker(binder, "http://127.0.0.1/sticker.gif", "");
        // An empty id leaves the holder at null, so nothing reached the callback; the next send
        // with "st-7" must arrive as a Sticker whose origin gif is the sent URL.
        assertNull("a sticker without id is dropped", got.get());
        sendSticker(binder, "http://127.0.0.1/sticker.gif", "st-7");
        Sticker sticker = (Sticker) got.get();
        assertEquals("st-7", sticker.getId());
        assertEquals("http://127.0.0.1/sticker.gif", sticker.getOrigin().getGif());
        // The last step hands complete null in place of this test's holder.
        PrireDorApp.getApp().complete(null);
    }
}
