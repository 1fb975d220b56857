/*
 * These tests drive the post detail screen against the LocalServer State. Each test seeds users,
 * posts and comments, logs in if it needs a user, and opens the detail through openFromFeed. It
 * then acts on the views and checks both the State and the texts on screen. Robolectric records
 * started activities instead of launching them, so the detail, the @ list and the gallery are
 * built by hand from the captured intents, and their results are handed back through
 * receiveResult.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import h.a.b.i.thread.ThreadManager;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.activities.main.infostream.at.AtUserListActivity;
import localserver.LocalServer;
import localserver.State;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A post's detail with its comments, commenting, replying and deleting,
 * reporting the post; a comment's @ and photos, and the replies' sort switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest extends WithLocalServer {

    /**
     * Runs before every test, so a login left by an earlier test does not carry over; the tests
     * that need a user call Screens.login themselves after this.
     */
    @Before
    public void loggedOut() {
        Screens.logOut();
        Screens.forgetFirstPage();
    }

    /** From the start: the main screen's recommend feed, then a tap on the post's text; the detail it opens. */
    private static Activity openFromFeed(String postText) {
        MainActivity main = Screens.openMain();
        List<String> feed = Screens.waitForText(main, postText);
        assertTrue("the feed lists the post: " + feed, feed.contains(postText));
        Screens.findTextOutsideInputs(main.getWindow().getDecorView(), postText).performClick();
        Screens.idle(100);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping the post opens a screen", detail);
        assertEquals(InfoStreamDetailActivity.class.getName(), detail.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait below.
        Activity screen = Robolectric.buildActivity(InfoStreamDetailActivity.class, detail).setup().get();
        // The detail shows the post only after it loads, so this waits for the text before giving
        // the screen to the caller.
        Screens.waitForText(screen, postText);
        return screen;
    }

    // A feed row opens the post's detail with the post and its comments from the server.
    @Test
    public void tappingAPostInTheFeedOpensItsDetailWithItsComments() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009001", "Detail writer");
        State.User reader = st.addUser("13800009002", "Detail reader");
        State.Post post = st.addPost(writer.uid, "A post with comments");
        State.Comment first = st.addComment(post.id, null, null, reader.uid, writer.uid, "First comment on it");
        st.addComment(post.id, null, null, writer.uid, writer.uid, "Second comment on it");
        // Passing first.id as the second argument files this comment as a reply under "First
        // comment on it", which the ordering check at 116 relies on.
        st.addComment(post.id, first.id, null, writer.uid, reader.uid, "A reply to the first");

        Activity detail = openFromFeed("A post with comments");
        List<String> shown = Screens.waitForText(detail, "Detail writer\uff1aA reply to the first");
        assertTrue("the detail shows the post: " + shown, shown.contains("A post with comments"));
        assertTrue("and its comments: " + shown, shown.contains("First comment on it") && shown.contains("Second comment on it"));
        assertTrue("with the reply under its comment: " + shown,
                shown.indexOf("First comment on it") < shown.indexOf("Detail writer\uff1aA reply to the first"));
        assertTrue("and their authors: " + shown, shown.contains("Detail reader"));
    }

    // A logged-in user comments on the post, replies to a comment and deletes the reply.
    @Test
    public void commentingReplyingAndDeletingReachTheServer() throws InterruptedException {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009011", "Comment writer");
        State.Post post = st.addPost(writer.uid, "A post to comment on");
        State.Comment older = st.addComment(post.id, null, null, writer.uid, writer.uid, "An older comment");
        st.addComment(post.id, older.id, null, writer.uid, writer.uid, "An earlier answer");
        State.User me = Screens.login("13800009012", "Commenter");

        Activity detail = openFromFeed("A post to comment on");
        Screens.waitForText(detail, "An older comment");
        EditText input = detail.findViewById(R.id.edit_content);
        View send = detail.findViewById(R.id.btnSend);
        // Text of only spaces counts as empty: send must stay disabled until real text is typed at
        // 138.
        input.setText("   ");
        assertFalse("only spaces: send stays disabled", send.isEnabled());

        input.setText("hello");
        assertTrue("text enables send", send.isEnabled());
        // A busy machine: the app's IO thread runs only after the server has answered the comment.
        CountDownLatch busy = new CountDownLatch(1);
        // The posted task holds the ioHandler thread on the latch, so anything the app queues
        // there after the send has to wait. The new row must appear at 151 without it, and
        // countDown at 152 then lets the queued work run.
        ThreadManager.ioHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost on the handler
                // thread.
                Thread.currentThread().interrupt();
            }
        });
        send.performClick();
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.findTextOutsideInputs(list, "hello") != null);
        busy.countDown();
        Screens.idle(1000);
        List<State.Comment> onServer = st.comments(post.id, null, "time");
        // Two top-level comments means the new one plus "An older comment". The reply seeded at
        // 128 has a parent, so the null-parent query leaves it out. A second send after the IO
        // thread resumes would make this three.
        assertEquals("the server holds the comment once", 2, onServer.size());
        // With "time" order the newest comes first, so index 0 is the comment just sent and index
        // 1 is the older one used at 163.
        assertEquals("the server holds the comment", "hello", onServer.get(0).content);
        assertEquals(me.uid, onServer.get(0).uid);
        List<String> rows = Screens.texts(list);
        assertTrue("the new comment is above the older one: " + rows,
                rows.contains("hello") && rows.indexOf("hello") < rows.indexOf("An older comment"));

        // Reply to the older comment, which has a reply: its reply button opens its replies with the input.
        State.Comment olderOnServer = onServer.get(1);
        // rowOf climbs from the matched text to its list row, so the reply button found next
        // belongs to this comment and not to another row.
        View row = Screens.rowOf(Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "An older comment"));
        View replyButton = row.findViewById(R.id.fl_reply);
        assertTrue("its reply button shows", replyButton.isShown() && replyButton.getWidth() > 0 && replyButton.getHeight() > 0);
        replyButton.performClick();
        View panel = detail.findViewById(R.id.fragment_container);
        Screens.waitFor(() -> panel.findViewById(R.id.tv_nickname) != null
                && "Comment writer".contentEquals(((TextView) panel.findViewById(R.id.tv_nickname)).getText()));
        assertTrue("the comment's replies open over the post", panel.isShown());
        input.setText("a reply");
        Thread.sleep(350); // the send button takes one click per 300 ms of real time
        send.performClick();
        // Two replies: the earlier answer from 128 and the new one. Under "time" order, get(0) on
        // the next line is the new reply.
        Screens.waitFor(() -> st.comments(post.id, olderOnServer.id, "time").size() == 2);
        State.Comment reply = st.comments(post.id, olderOnServer.id, "time").get(0);
        assertEquals("the server holds the reply under the comment", "a reply", reply.content);
        Screens.waitFor(() -> Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "a reply") != null);
        List<String> shown = Screens.texts(detail);
        assertTrue("the reply shows under its comment: " + shown,
                shown.indexOf("An older comment") >= 0 && shown.indexOf("An older comment") < shown.indexOf("a reply"));
        // An emptied input shows the reply was taken as sent, not left for another click.
        assertEquals("the input is emptied", "", input.getText().toString());

        // Delete the reply: tap it, then "delete" in the menu.
        Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "a reply").performClick();
        Screens.idle(300);
        assertTrue("the own reply's menu offers delete", detail.findViewById(R.id.tv_delete).isShown());
        detail.findViewById(R.id.tv_delete).performClick();
        // reply is the server's own Comment object, so its deleted flag changes once the delete
        // request is handled.
        Screens.waitFor(() -> reply.deleted);
        assertTrue("the server deleted the reply", reply.deleted);
        Screens.waitFor(() -> !Screens.texts(detail).contains("a reply"));
        assertFalse("the reply is gone from its comment's replies", Screens.texts(detail).contains("a reply"));
        View close = panel.findViewById(R.id.fl_reply_close);
        // A non-null foreground means the close control draws an image, not just an empty
        // clickable area.
        assertTrue("the panel's close shows", close.isShown() && close.getWidth() > 0 && close.getForeground() != null);
        close.performClick();
        Screens.waitFor(() -> Screens.texts(detail).contains("An older comment"));
        shown = Screens.texts(detail);
        assertTrue("back on the post: " + shown, shown.contains("An older comment"));
        assertFalse("without the reply: " + shown, shown.contains("a reply"));
    }

    // In the post's comment input, @ picks a followed user from the @ list and the add
    // button two photos; the comment reaches the server with the mention and both photos, and its
    // row shows them.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void aCommentCarriesAMentionAndTwoPhotos() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009031", "Photo post writer");
        State.Post post = st.addPost(writer.uid, "A post for pictures");
        State.User friend = st.addUser("13800009032", "Mentioned friend");
        State.User me = Screens.login("13800009033", "Picture mentioner");
        st.setFollow(me.uid, friend.uid, true);
        // Read and write storage permissions are granted so the gallery may list the photos from
        // the provider registered and filled on the next two lines.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(CreatePostJobsTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        CreatePostJobsTest.putPhotos(2);

        Activity detail = openFromFeed("A post for pictures");
        View input = detail.findViewById(R.id.comment_container);
        Screens.tap(input.findViewById(R.id.btnAt));
        Screens.idle(100);
        // Holds both the intent and its request code; the user list's result is paired with this
        // intent at 230.
        ShadowActivity.IntentForResult pickUser = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("@ opens the user list", pickUser);
        assertEquals(AtUserListActivity.class.getName(), pickUser.intent.getComponent().getClassName());
        Activity users = Robolectric.buildActivity(AtUserListActivity.class, pickUser.intent).setup().get();
        Screens.waitForText(users, "Mentioned friend");
        Screens.tap(Screens.clickable(Screens.findTextOutsideInputs(users.getWindow().getDecorView(), "Mentioned friend")));
        assertTrue("the pick closes the list", users.isFinishing());
        // Separately built activities do not pass results to each other under Robolectric, so the
        // list's result code and intent are delivered to the detail here.
        shadowOf(detail).receiveResult(pickUser.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        Screens.idle(300);
        EditText text = input.findViewById(R.id.edit_content);
        // The input writes a mention as MentionUser.getMentionText gives it: "@" and the uid.
        assertTrue("the input shows the mention: " + text.getText(), text.getText().toString().contains("@" + friend.uid));

        Screens.tap(input.findViewById(R.id.btnAdd));
        Screens.idle(100);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the add button opens the gallery", pick);
        assertEquals(CustomGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        CreatePostJobsTest.pickInGallery(detail, pick, Robolectric.buildActivity(CustomGalleryActivity.class, pick.intent).setup().get(), 2);
        text.append(" look");
        Screens.tap(input.findViewById(R.id.btnSend));
        Screens.waitFor(() -> st.comments(post.id, null, null).size() == 1);
        State.Comment held = st.comments(post.id, null, null).get(0);
        // The server keeps the mention as markup carrying the uid in a b='…' attribute, not as the
        // plain "@uid" typed in the input.
        assertTrue("the server holds the mention: " + held.content, held.content.contains("b='" + friend.uid + "'"));
        assertEquals("and both photos", 2, held.media.size());
        // Exactly one "at" message shows the mention was sent once, to the friend only.
        assertEquals("the friend gets an @ message", 1, st.messages(friend.uid, "at").size());
        String said = "\u00a0@" + friend.uid + "\u00a0 look"; // the mention's span sits between no-break spaces
        View decor = detail.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.findTextOutsideInputs(decor, said) != null);
        TextView row = Screens.findTextOutsideInputs(decor, said);
        assertNotNull("the list shows the comment with its mention: " + Screens.texts(detail), row);
        // The photos are searched only inside the comment's own row. A height above zero means the
        // view was laid out, and imageList holding two entries matches the two picked photos.
        MultiImageView images = Screens.findShown(Screens.rowOf(row), MultiImageView.class);
        assertTrue("with its photos", images != null && images.getHeight() > 0 && images.imageList.size() == 2);
    }

    // A comment's replies open newest first; the sort switch names the order and a touch
    // on it, then on "hot", puts the most liked reply first and changes the word.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void theRepliesSortSwitchReordersThem() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009041", "Sorted writer");
        State.Post post = st.addPost(writer.uid, "A post with sorted replies");
        State.Comment comment = st.addComment(post.id, null, null, writer.uid, writer.uid, "A comment with replies");
        State.Comment liked = st.addComment(post.id, comment.id, null, writer.uid, writer.uid, "The liked reply");
        // Five likes and a creation time 60000 ms earlier make the two orders disagree. By time
        // "The newest reply" leads, by likes "The liked reply" does, so a reorder can be seen.
        liked.countLike = 5;
        liked.created -= 60000;
        st.addComment(post.id, comment.id, null, writer.uid, writer.uid, "The newest reply");

        Activity detail = openFromFeed("A post with sorted replies");
        Screens.waitForText(detail, "A comment with replies");
        View row = Screens.rowOf(Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "A comment with replies"));
        Screens.tap(row.findViewById(R.id.fl_reply));
        View panel = detail.findViewById(R.id.fragment_container);
        Screens.waitFor(() -> panel.findViewById(R.id.btn_switch) != null && Screens.showsText(panel, "The liked reply"));
        TextView sort = panel.findViewById(R.id.btn_switch);
        List<String> shown = Screens.texts(panel);
        assertTrue("newest first: " + shown, shown.indexOf("The newest reply") < shown.indexOf("The liked reply"));
        // The label is compared with string resources rather than literal words: it starts as
        // R.string.order_early and must become R.string.order_recent after "hot" is picked.
        assertEquals("the switch names the order", detail.getString(R.string.order_early), sort.getText().toString());
        Screens.tap(sort);
        Screens.idle(300);
        View hot = null;
        // The order dialog is a child of one of the activity's fragments, so each one's child
        // manager is searched. hot stays null if none has the dialog showing, and the
        // assertNotNull then fails.
        for (Fragment open : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            DialogFragment sorts = (DialogFragment) open.getChildFragmentManager().findFragmentByTag("OrderSelectDialog");
            if (sorts != null && sorts.getDialog() != null) {
                hot = sorts.getDialog().findViewById(R.id.btnHot);
            }
        }
        assertNotNull("the switch offers the orders", hot);
        Screens.tap(hot);
        // Waits for the label first, then separately for the rows. The list reorders only after
        // the replies come back in the new order, which can take longer than the label change.
        Screens.waitFor(() -> detail.getString(R.string.order_recent).contentEquals(sort.getText()));
        assertEquals("the switch names the new order", detail.getString(R.string.order_recent), sort.getText().toString());
        Screens.waitFor(() -> {
            List<String> now = Screens.texts(panel);
            return now.indexOf("The liked reply") >= 0
                    && now.indexOf("The liked reply") < now.indexOf("The newest reply");
        });
        shown = Screens.texts(panel);
        assertTrue("the most liked reply first: " + shown,
                shown.indexOf("The liked reply") < shown.indexOf("The newest reply"));
    }

    // Reporting the post from the detail's menu reaches the server.
    @Test
    public void reportingThePostReachesTheServer() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009021", "Reported writer");
        State.Post post = st.addPost(writer.uid, "A post to report");
        State.User me = Screens.login("13800009022", "Reporter");

        Activity detail = openFromFeed("A post to report");
        // The menu item opens a view holding tv_report. That view is checked for visibility and
        // then clicked on its own at 317; the menu click alone sends nothing.
        shadowOf(detail).clickMenuItem(R.id.tv_report);
        Screens.idle(300);
        assertTrue("the post's menu offers report", detail.findViewById(R.id.tv_report).isShown());
        detail.findViewById(R.id.tv_report).performClick();
        // Polls the server until some report arrives, then requires exactly one, so a duplicate
        // send fails the test.
        Screens.waitFor(() -> !st.reports().isEmpty());
        assertEquals("the server holds the report", 1, st.reports().size());
        State.Report report = st.reports().get(0);
        // The report must name this post as its target and the logged-in user as its sender.
        assertEquals(post.id, report.targetId);
        assertEquals(me.uid, report.byUid);
    }
}
