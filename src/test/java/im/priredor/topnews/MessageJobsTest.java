/*
 * Tests the message tab, the message lists and the private chat against the local server and, for
 * the chat, the IM SDK's local server. Each test seeds the server's State with users, posts,
 * comments, messages or visits, opens MainActivity on its third tab through messageTab, and reads
 * counts and badges straight from the views. Helpers check and build the screen a click started
 * (opened, firstRowOpens), log in a user whose stored info carries an encrypted phone (chatter),
 * reach a chat through a user's page (chatFromPage) and work the chat's menu (more, choose).
 * Before each test the app's stored user is cleared, so each test logs in only as it needs.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.common.AesUtils;
import app.dialog.common.BaseDialogFragment2;
import app.dialog.common.ConfirmDialog;
import app.config.AppConfig;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.activities.message.AtMessageActivity;
import im.priredor.topnews.activities.message.CommentMessageActivity;
import im.priredor.topnews.activities.message.SysMessageActivity;
import im.priredor.topnews.activities.message.VisitorMessageActivity;
import im.priredor.topnews.repository.def.login.UserInfo;
import localserver.LocalServer;
import h.a.chat.ChatContext;
import localserver.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message tab, its counts and badges, and the comment messages; private chat.
 * The @, system and visitor lists; texts sent in the chat; the recent chats on the message tab.
 * The chat's contact menu, the avatar, and the IM's kick-out notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends WithLocalServer {
    /**
     * messageTab and chatFromPage open their screens through this rule, so a test can open several
     * MainActivity and chat screens in a row.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void loggedOut() {
        // Only the app's stored user is cleared; each test either logs in itself or tests the
        // logged-out state.
        UserPreference.INSTANCE.clearUserData();
    }



    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A hidden count reads as "", so asserting "" covers both a badge that is hidden and one
        // with no text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The screen from started next, checked to be of the type, set up as Android starts it. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Waits up to 50 idle steps for the started intent; an intent for another screen fails on
        // its class name before anything is built.
        Intent next = Screens.awaitStarted(from, 50);
        assertNotNull(type.getSimpleName() + " opens", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen loads its content as when Android
        // starts it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the list's first row; it opens a screen of the type whose intent carries value. */
    private static void firstRowOpens(Activity list, Class<?> type, String value) {
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent next = Screens.awaitStarted(list, 50);
        assertNotNull(type.getSimpleName() + " opens", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Any extra whose string value equals value passes, whatever its key, so the check doesn't
        // depend on the extra's name.
        assertTrue(String.valueOf(next.getExtras()), next.getExtras().keySet().stream()
                .anyMatch(k -> value.equals(String.valueOf(next.getExtras().get(k)))));
    }

    /** MainActivity as the launcher opens it, on its message tab. */
    private MainActivity messageTab() {
        // An intent with no extras, as a plain launch gives.
        MainActivity main = screens.open(Robolectric.buildActivity(MainActivity.class, new Intent()));
        Screens.idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        // When the user agreement dialog is up, it is accepted first; when it isn't, the tab is
        // selected at once.
        if (agreement != null) {
            agreement.getDialog().findViewById(R.id.btnOk).performClick();
            Screens.idle(300);
        }
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        Screens.idle(500);
        return main;
    }

    /** A user logged in with a bound phone, as the chat asks. */
    private static State.User chatter(String phone, String nickname) throws Exception {
        State.User me = Screens.login(phone, nickname);
        // The phone is encrypted with PHONE_AES_KEY in both the key and the IV place and saved in
        // the user info, so the bound-phone check before a chat finds a phone;
        // withoutABoundPhoneTheChatButtonAsksToBindOne saves an empty phone instead.
        String encrypted = AesUtils.encryptString(me.phone, AppConfig.PHONE_AES_KEY, AppConfig.PHONE_AES_KEY);
        // The user info is parsed from JSON, so only uid, nickname and phone are set in it.
        UserPreference.INSTANCE.saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"" + me.uid + "\",\"nickname\":\"" + nickname + "\",\"phone\":\"" + encrypted + "\"}", UserInfo.class));
        return me;
    }

    /** The chat that the chat button on the friend's page opens, set up as Android starts it. */
    private P2PMessageActivity chatFromPage(State.User friend) {
        PersonalPageActivity page = PersonalPageJobsTest.openPage(friend.uid);
        // Waiting for the nickname makes sure the page has loaded its user before the chat button
        // is tapped.
        List<String> shown = Screens.awaitText(page, friend.nickname);
        assertTrue(shown.toString(), shown.contains(friend.nickname));
        page.findViewById(R.id.tv_chat).performClick();
        Intent chat = Screens.awaitStarted(page, 50);
        assertNotNull("the chat opens", chat);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        return screens.open(Robolectric.buildActivity(P2PMessageActivity.class, chat));
    }

    /** Taps the chat's shown "more" button; returns the menu it opens. */
    private static Dialog more(View chat) {
        // Takes a shown ImageView in the chat as the more button, and checks that it has a size
        // and a drawable before clicking it.
        ImageView more = Screens.findShown(chat, ImageView.class);
        assertNotNull("the app's more button", more);
        assertTrue("the more button has a size", more.getWidth() > 0 && more.getHeight() > 0 && more.getDrawable() != null);
        more.performClick();
        Screens.idle(200);
        // The menu is taken as the latest dialog, so nothing else may open a dialog between the
        // click and this call.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the shown menu item with the text. */
    private static void choose(Dialog menu, String item) {
        TextView row = Screens.findText(menu.getWindow().getDecorView(), item);
        assertNotNull("the menu offers " + item + ": " + Screens.texts(menu.getWindow().getDecorView()), row);
        // The row must have a size, so a choice that is present but laid out empty fails here
        // rather than being clicked.
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        Screens.clickable(row).performClick();
        Screens.idle(200);
    }

    // Counts and badges from the server, the comment list, a comment opens its post, reading lowers the counts.
    @Test
    public void theMessageTabShowsCountsAndTheCommentsOpenTheirPost() throws Exception {
        State st = LocalServer.state();
        State.User me = Screens.login("13800001501", "Message reader");
        State.User other = st.addUser("13800001502", "Commenter");
        State.Post post = st.addPost(me.uid, "My post about the river");
        // Two comment messages and one like message make the expected numbers: 2 comments, 1
        // praise, no @, and 3 on the tab's badge.
        st.addCommentMessage(me.uid, st.addComment(post.id, null, null, other.uid, me.uid, "First comment text"));
        st.addCommentMessage(me.uid, st.addComment(post.id, null, null, other.uid, me.uid, "Second comment text"));
        st.addMessage(me.uid, "like");

        MainActivity main = messageTab();
        View root = main.getWindow().getDecorView();
        // The counts come from the server after the tab opens, so this idles up to 100 times, 100
        // ms each, until the comment count reads 2.
        for (int i = 0; i < 100 && !"2".equals(text(root, R.id.textCmtNum)); i++) {
            Screens.idle(100);
        }
        assertEquals("2", text(root, R.id.textCmtNum));
        assertEquals("1", text(root, R.id.textPraiseNum));
        // No @ message was added, so that count is hidden or empty.
        assertEquals("", text(root, R.id.textAtMeNum));
        View tab = ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).getCustomView();
        assertEquals("the bottom tab's badge", "3", text(tab, R.id.textView));

        root.findViewById(R.id.btnCmt).performClick();
        Intent comments = Screens.awaitStarted(main, 50);
        assertNotNull(comments);
        assertEquals(CommentMessageActivity.class.getName(), comments.getComponent().getClassName());
        CommentMessageActivity list = Robolectric.buildActivity(CommentMessageActivity.class, comments).setup().get();
        List<String> shown = Screens.awaitText(list, "First comment text");
        assertTrue(shown.toString(), shown.contains("First comment text"));
        assertTrue(shown.toString(), shown.contains("Second comment text"));

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The first row is a comment on post, and the detail screen it starts must carry the
        // post's id in one of its extras.
        recycler.getChildAt(0).performClick();
        Intent detail = Screens.awaitStarted(list, 50);
        assertNotNull(detail);
        assertEquals(InfoStreamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(String.valueOf(detail.getExtras()), detail.getExtras().keySet().stream()
                .anyMatch(k -> post.id.equals(String.valueOf(detail.getExtras().get(k)))));

        // Opening the comment list marked its messages read on the server.
        assertEquals("reading marks the comments read", 0, st.unreadCount(me.uid, "comment"));
        // A fresh MainActivity loads the counts again: comments are now empty, while praise stays
        // 1, since only the comments were read.
        MainActivity again = messageTab();
        View root2 = again.getWindow().getDecorView();
        for (int i = 0; i < 100 && !"".equals(text(root2, R.id.textCmtNum)); i++) {
            Screens.idle(100);
        }
        assertEquals("", text(root2, R.id.textCmtNum));
        assertEquals("1", text(root2, R.id.textPraiseNum));
    }

    // The @, system and visitor lists show their entries and open them; read, their counts and the badge fall to 0.
    @Test
    public void theAtSystemAndVisitorListsShowTheirEntriesAndOpenThem() throws Exception {
        State st = LocalServer.state();
        State.User me = Screens.login("13800001507", "Much mentioned");
        State.User other = st.addUser("13800001508", "Mentioner");
        // A birthday is set so that the visitor row shows a known constellation, as checked below.
        other.birthday = "19900321";
        // The mention markup names me by nickname and uid; the @ list then shows a row whose text
        // starts with "Look at this".
        String said = "Look at this <user a='Much mentioned' b='" + me.uid + "'>@" + me.uid + "</user>";
        State.Post post = st.addPost(other.uid, said);
        st.addMentionMessages(said, other.uid, post.id, null);
        // The system message's link is what its row must open in WebViewActivity.
        st.addSystemMessage(me.uid, "Notice title", "Notice text", "https://site.example/notice");
        st.addVisit(me.uid, other.uid);

        MainActivity main = messageTab();
        View root = main.getWindow().getDecorView();
        // The counts expected are one @ message and one system message; the visitor count is
        // checked only for being visible.
        Screens.idleUntil(() -> "1".equals(text(root, R.id.textAtMeNum)));
        assertEquals("1", text(root, R.id.textAtMeNum));
        assertEquals("1", text(root, R.id.textSysNum));
        assertEquals(View.VISIBLE, root.findViewById(R.id.textVisitorNum).getVisibility());

        root.findViewById(R.id.btnAtMe).performClick();
        AtMessageActivity at = opened(main, AtMessageActivity.class);
        List<String> shown = Screens.awaitText(at, "Mentioner");
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Look at this")));
        firstRowOpens(at, InfoStreamDetailActivity.class, post.id);

        root.findViewById(R.id.btnSys).performClick();
        SysMessageActivity sys = opened(main, SysMessageActivity.class);
        shown = Screens.awaitText(sys, "Notice title");
        assertTrue(shown.toString(), shown.contains("Notice text"));
        firstRowOpens(sys, WebViewActivity.class, "https://site.example/notice");

        root.findViewById(R.id.btnVisitor).performClick();
        VisitorMessageActivity visitors = opened(main, VisitorMessageActivity.class);
        shown = Screens.awaitText(visitors, "Mentioner");
        // The visitor row must not show the unknown constellation, so other's birthday has reached
        // it.
        assertTrue(shown.toString(), !shown.contains(main.getString(R.string.unknown_constellation)));
        firstRowOpens(visitors, PersonalPageActivity.class, other.uid);

        // With every list opened, a new main screen shows all cleared: the badge and the @ and
        // system counts empty, and the visitor count gone.
        MainActivity again = messageTab();
        View root2 = again.getWindow().getDecorView();
        View tab = ((TabLayout) again.findViewById(R.id.tab)).getTabAt(2).getCustomView();
        Screens.idleUntil(() -> "".equals(text(tab, R.id.textView)));
        assertEquals("the bottom tab's badge", "", text(tab, R.id.textView));
        assertEquals("", text(root2, R.id.textAtMeNum));
        assertEquals("", text(root2, R.id.textSysNum));
        assertEquals(View.GONE, root2.findViewById(R.id.textVisitorNum).getVisibility());
    }

    // Logged out, the @ entry asks to log in first.
    @Test
    public void loggedOutTheAtEntryOpensLogin() {
        MainActivity main = messageTab();
        main.findViewById(R.id.btnAtMe).performClick();
        Intent next = Screens.awaitStarted(main, 50);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // The chat button on a user's page asks the server for the user's IM account and opens the chat with it,
    // with the app's buttons; texts sent there show, and the message tab's recent chats list the chat and open it.
    @Test
    @Config(qualifiers = "h800dp")
    public void theChatButtonOpensTheChatWhereTextsAreSentAndThenListedInRecentChats() throws Exception {
        State st = LocalServer.state();
        State.User me = chatter("13800001503", "Chatter");
        State.User friend = st.addUser("13800001504", "Chat friend");
        // With an empty IM account, the chat button makes the server open one, named "im" plus the
        // uid, so a uid u7 gives imu7, as asserted.
        friend.imAccid = "";

        P2PMessageActivity chat = chatFromPage(friend);
        assertEquals("im" + friend.uid, chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        assertEquals("the server opened the user's IM account", "im" + friend.uid, friend.imAccid);

        View screen = chat.getWindow().getDecorView();
        assertNotNull("the app's more button", Screens.find(screen, ImageView.class));
        // Each text is typed into the input and sent with the button found by its text; both texts
        // should then be on screen.
        for (String said : new String[] {"Hello there", "See you soon"}) {
            Screens.find(screen, EditText.class).setText(said);
            Screens.findText(screen, "发送").performClick();
        }
        List<String> said = Screens.texts(screen);
        assertTrue(said.toString(), said.contains("Hello there") && said.contains("See you soon"));

        MainActivity main = messageTab();
        View recent = main.findViewById(R.id.recentSessions);
        // A recent row shows the account and the last text on two lines, so only the later text,
        // "See you soon", is expected.
        Screens.idleUntil(() -> Screens.showsText(recent, friend.imAccid + "\nSee you soon"));
        View row = (View) Screens.findText(recent, friend.imAccid + "\nSee you soon").getParent();
        // Opening the message tab logged the IM in as me.
        assertEquals("the IM logged in when needed", me.imAccid, ChatContext.getAccount());
        ListView list = Screens.find(recent, ListView.class);
        // The row is clicked through the ListView at its own position, so the list's item click
        // handler runs as on a tap.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent again = Screens.awaitStarted(main, 50);
        assertNotNull("the chat opens again", again);
        assertEquals(friend.imAccid, again.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    // In the chat, "more" opens the contact menu: blocking the user on the server, then unblocking; a report
    // with its reason; pinning the chat in the recent chats; clearing it. In the chat, a tap on a message's avatar
    // opens its sender's page, one's own or the friend's; in the recent chats, a tap on the user's avatar opens theirs.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void theChatMenuBlocksReportsPinsAndClearsAndTheAvatarOpensTheUsersPage() throws Exception {
        State st = LocalServer.state();
        State.User me = chatter("13800001509", "Menu user");
        State.User friend = st.addUser("13800001510", "Menu friend");
        messageTab();
        // The IM must be logged in as me before the friend's message is saved locally.
        Screens.await("IM login at the start", () -> me.imAccid.equals(ChatContext.getAccount()));
        // A text from the friend, marked incoming and saved only locally, so the chat holds one
        // message in each direction.
        IMMessage received = MessageBuilder.createTextMessage(friend.imAccid, SessionTypeEnum.P2P, "From the friend");
        received.setFromAccount(friend.imAccid);
        received.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(received, true);
        P2PMessageActivity chat = chatFromPage(friend);
        View screen = chat.getWindow().getDecorView();
        Screens.find(screen, EditText.class).setText("Before the menu");
        Screens.findText(screen, "发送").performClick();
        Screens.idle(200);
        List<String> pages = new ArrayList<>();
        // Taps each of the two messages in turn and records the page it starts with its userId, or
        // "nothing" when none starts within 20 idles, so a failure shows which one went wrong.
        for (String said : new String[] {"Before the menu", "From the friend"}) {
            Screens.tap(Screens.findText(screen, said));
            Intent page = Screens.awaitStarted(chat, 20);
            pages.add(page == null ? "nothing" : page.getComponent() + " " + page.getStringExtra("userId"));
        }
        ComponentName userPage = new ComponentName(chat, PersonalPageActivity.class);
        assertEquals("each message's avatar opens its sender's page",
                Arrays.asList(userPage + " " + me.uid, userPage + " " + friend.uid), pages);
        // Waits until the chat's ban check has the server's answer before the menu is used.
        Screens.waitFor(() -> NimUserInfoCache.getBlackListResp() != null);
        assertNotNull("the ban check got the server's answer", NimUserInfoCache.getBlackListResp());

        // The first choice makes the server record the block and list friend; the next choice
        // reverses it, leaving the blacklist empty.
        choose(more(screen), "拉黑");
        Screens.waitFor(() -> st.blocked(me.uid, friend.uid));
        assertTrue("the blacklist lists the user", st.blockedUsers(me.uid).contains(friend));
        choose(more(screen), "解除拉黑");
        Screens.waitFor(() -> !st.blocked(me.uid, friend.uid));
        assertTrue("unblocked", st.blockedUsers(me.uid).isEmpty());

        // The report choice opens a reason dialog; picking report2 files a report whose fields are
        // checked together: target friend, type user, reason 2, by me.
        choose(more(screen), "投诉");
        choose(ShadowDialog.getLatestDialog(), chat.getString(R.string.report2));
        Screens.waitFor(() -> !st.reports().isEmpty());
        State.Report report = st.reports().get(st.reports().size() - 1);
        assertEquals(friend.uid + " user 2 " + me.uid, report.targetId + " " + report.type + " " + report.reason + " " + report.byUid);

        // A newer chat with another account is saved, so the pinned chat has a later chat to come
        // ahead of in the recent list.
        NIMClient.getService(MsgService.class).saveMessageToLocal(
                MessageBuilder.createTextMessage("im-newer-chat", SessionTypeEnum.P2P, "A newer chat"), true);
        // Pins the chat and then clears it; after clearing, the sent text is gone from the chat
        // screen.
        choose(more(screen), "置顶");
        choose(more(screen), "清空聊天记录");
        assertTrue("the chat is empty", !Screens.showsText(screen, "Before the menu"));

        MainActivity main = messageTab();
        ListView recent = Screens.find(main.findViewById(R.id.recentSessions), ListView.class);
        // Waits until the recent list has at least two rows: the pinned chat and the newer one.
        Screens.idleUntil(() -> recent.getChildCount() > 1);
        LinearLayout first = (LinearLayout) recent.getChildAt(0);
        // The first row's second text starts with the friend's account and a newline, so the
        // pinned chat stays first despite the newer chat.
        assertTrue("the pinned chat comes first", Screens.texts(first).get(1).startsWith(friend.imAccid + "\n"));
        View avatar = first.getChildAt(0);
        // The avatar must be at least 48 dp on its smaller side, converted to pixels by the
        // density; at density 2 that is 96 px.
        assertTrue("a finger-size avatar: " + avatar.getWidth() + "x" + avatar.getHeight(),
                Math.min(avatar.getWidth(), avatar.getHeight()) >= 48 * avatar.getResources().getDisplayMetrics().density);
        Screens.tap(avatar);
        Intent page = Screens.awaitStarted(main, 50);
        assertNotNull("the avatar opens the user's page", page);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(friend.uid, page.getStringExtra("userId"));
    }

    // The IM kicks the account out (it logged in on another device) while the message tab shows: the kick-out
    // dialog shows, and its login button opens login.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void aKickOutOnTheMessageTabShowsTheNoticeWhoseButtonOpensLogin() {
        State.User me = Screens.login("13800001511", "Kicked out");
        MainActivity main = messageTab();
        Screens.await("IM login", () -> me.imAccid.equals(ChatContext.getAccount()));

        // The IM SDK's local server reports the account as logged in on another device, which
        // should bring up the app's kick-out dialog.
        LocalImServer.loginElsewhere(me.imAccid);
        Screens.idle(300);
        ConfirmDialog notice = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("kickOutDialog");
        assertNotNull("the kick-out dialog shows", notice);
        TextView login = Screens.findText(notice.getDialog().getWindow().getDecorView(), main.getString(R.string.login_on));
        assertNotNull(login);
        View window = notice.getDialog().getWindow().getDecorView();
        View screen = main.getWindow().getDecorView();
        // The dialog's window must match the main screen's size exactly in both width and height.
        assertTrue("its window covers the screen, as its dim root expects: " + window.getWidth() + "x" + window.getHeight(),
                window.getWidth() == screen.getWidth() && window.getHeight() == screen.getHeight());
        Screens.touch(login);
        Intent next = Screens.awaitStarted(main, 50);
        assertNotNull("login opens", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // Without a bound phone the chat button asks to bind one and opens no chat.
    @Test
    public void withoutABoundPhoneTheChatButtonAsksToBindOne() throws Exception {
        State.User me = Screens.login("13800001505", "Unbound chatter");
        // The stored user info is saved with an empty phone, so the chat finds no bound phone.
        UserPreference.INSTANCE.saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"" + me.uid + "\",\"nickname\":\"Unbound chatter\",\"phone\":\"\"}", UserInfo.class));
        State.User friend = LocalServer.state().addUser("13800001506", "Unreached friend");

        PersonalPageActivity page = PersonalPageJobsTest.openPage(friend.uid);
        Screens.awaitText(page, "Unreached friend");
        page.findViewById(R.id.tv_chat).performClick();
        Screens.idle(500);
        // The prompt is a ConfirmDialog under BaseDialogFragment2.TAG, and no screen is started.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(BaseDialogFragment2.TAG) instanceof ConfirmDialog);
        assertNull("no chat opens", shadowOf(page).getNextStartedActivity());
    }
}
