package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity;
import localserver.LocalServer;
import localserver.State;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9 (B8): a post's detail with its comments (J8), commenting, replying and deleting (J11),
 * reporting the post (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest extends WithLocalServer {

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
        Activity screen = Robolectric.buildActivity(InfoStreamDetailActivity.class, detail).setup().get();
        Screens.waitForText(screen, postText);
        return screen;
    }

    // J8: a feed row opens the post's detail with the post and its comments from the server.
    @Test
    public void tappingAPostInTheFeedOpensItsDetailWithItsComments() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009001", "Detail writer");
        State.User reader = st.addUser("13800009002", "Detail reader");
        State.Post post = st.addPost(writer.uid, "A post with comments");
        State.Comment first = st.addComment(post.id, null, null, reader.uid, writer.uid, "First comment on it");
        st.addComment(post.id, null, null, writer.uid, writer.uid, "Second comment on it");
        st.addComment(post.id, first.id, null, writer.uid, reader.uid, "A reply to the first");

        Activity detail = openFromFeed("A post with comments");
        List<String> shown = Screens.waitForText(detail, "Detail writer\uff1aA reply to the first");
        assertTrue("the detail shows the post: " + shown, shown.contains("A post with comments"));
        assertTrue("and its comments: " + shown, shown.contains("First comment on it") && shown.contains("Second comment on it"));
        assertTrue("with the reply under its comment: " + shown,
                shown.indexOf("First comment on it") < shown.indexOf("Detail writer\uff1aA reply to the first"));
        assertTrue("and their authors: " + shown, shown.contains("Detail reader"));
    }

    // J11: a logged-in user comments on the post, replies to a comment and deletes the reply.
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
        input.setText("   ");
        assertFalse("only spaces: send stays disabled", send.isEnabled());

        input.setText("hello");
        assertTrue("text enables send", send.isEnabled());
        send.performClick();
        Screens.waitFor(() -> st.comments(post.id, null, "time").size() == 2);
        List<State.Comment> onServer = st.comments(post.id, null, "time");
        assertEquals("the server holds the comment", "hello", onServer.get(0).content);
        assertEquals(me.uid, onServer.get(0).uid);
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.findTextOutsideInputs(list, "hello") != null);
        List<String> rows = Screens.texts(list);
        assertTrue("the new comment is above the older one: " + rows,
                rows.contains("hello") && rows.indexOf("hello") < rows.indexOf("An older comment"));

        // Reply to the older comment, which has a reply: its reply button opens its replies with the input.
        State.Comment olderOnServer = onServer.get(1);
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
        Screens.waitFor(() -> st.comments(post.id, olderOnServer.id, "time").size() == 2);
        State.Comment reply = st.comments(post.id, olderOnServer.id, "time").get(0);
        assertEquals("the server holds the reply under the comment", "a reply", reply.content);
        Screens.waitFor(() -> Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "a reply") != null);
        List<String> shown = Screens.texts(detail);
        assertTrue("the reply shows under its comment: " + shown,
                shown.indexOf("An older comment") >= 0 && shown.indexOf("An older comment") < shown.indexOf("a reply"));
        assertEquals("the input is emptied", "", input.getText().toString());

        // Delete the reply: tap it, then "delete" in the menu.
        Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "a reply").performClick();
        Screens.idle(300);
        assertTrue("the own reply's menu offers delete", detail.findViewById(R.id.tv_delete).isShown());
        detail.findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> reply.deleted);
        assertTrue("the server deleted the reply", reply.deleted);
        Screens.waitFor(() -> !Screens.texts(detail).contains("a reply"));
        assertFalse("the reply is gone from its comment's replies", Screens.texts(detail).contains("a reply"));
        View close = panel.findViewById(R.id.fl_reply_close);
        assertTrue("the panel's close shows", close.isShown() && close.getWidth() > 0 && close.getForeground() != null);
        close.performClick();
        Screens.waitFor(() -> Screens.texts(detail).contains("An older comment"));
        shown = Screens.texts(detail);
        assertTrue("back on the post: " + shown, shown.contains("An older comment"));
        assertFalse("without the reply: " + shown, shown.contains("a reply"));
    }

    // J12: reporting the post from the detail's menu reaches the server.
    @Test
    public void reportingThePostReachesTheServer() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800009021", "Reported writer");
        State.Post post = st.addPost(writer.uid, "A post to report");
        State.User me = Screens.login("13800009022", "Reporter");

        Activity detail = openFromFeed("A post to report");
        shadowOf(detail).clickMenuItem(R.id.tv_report);
        Screens.idle(300);
        assertTrue("the post's menu offers report", detail.findViewById(R.id.tv_report).isShown());
        detail.findViewById(R.id.tv_report).performClick();
        Screens.waitFor(() -> !st.reports().isEmpty());
        assertEquals("the server holds the report", 1, st.reports().size());
        State.Report report = st.reports().get(0);
        assertEquals(post.id, report.targetId);
        assertEquals(me.uid, report.byUid);
    }
}
