package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.network.api.AppRepositories;
import cn.jzvd.JzvdMgr;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import localserver.LocalServer;
import localserver.State;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The main tab's four sub-tabs, like and unlike from a feed row, collect
 * from a feed row. "Not interested" on a feed row. A settled video row plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends WithLocalServer {
    /** The sub-tab titles, in the order of TabPagerAdapter. */
    private static final int[] TABS = {R.string.info_stream_follow, R.string.info_stream_recommend,
            R.string.info_stream_square, R.string.info_stream_resources};
    private static final Class<?>[] PAGES = {app.follow.recommend.InfoStreamFragment.class,
            app.infostream.adapter.InfoStreamFragment.class, app.feed.square.SquareFeedFragment.class,
            app.infostream.resources.ResourcesPostListFragment.class};

    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Before
    public void loggedOut() {
        Screens.logOut();
        // The recommend sub-tab starts on the first page it cached within the hour; each test
        // starts without the page an earlier test left.
        AppRepositories.getInstance().getFeedRepository().getFirstPageCache().put(null);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the sub-tab's title in the strip and returns its page's view. */
    private static View openTab(MainActivity main, int index) {
        TextView title = Screens.findText(main.findViewById(R.id.tab_layout), main.getString(TABS[index]));
        assertNotNull("the strip shows the sub-tab " + index, title);
        Screens.clickable(title).performClick();
        Screens.idle(300);
        Fragment page = find(main.getSupportFragmentManager(), PAGES[index]);
        assertNotNull("sub-tab " + index + " is shown", page);
        return page.getView();
    }

    /** Scrolls the list down, as a finger would, until it shows text, up to 15 s; returns all it showed meanwhile. */
    private static List<String> scrollTo(View page, String text) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<String> seen = new ArrayList<>(Screens.texts(page));
        for (int i = 0; i < 150 && !seen.contains(text); i++) {
            list.scrollBy(0, list.getHeight() / 3);
            Screens.idle(100);
            seen.addAll(Screens.texts(page));
        }
        return seen;
    }

    /**
     * Scrolls the list to its top and pulls it down: the refresh layout calls its refresh
     * listener, as when a finger has pulled it far enough.
     */
    private static void pull(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        SwipeRefreshLayout layout = page.findViewById(R.id.swipeRefreshLayout);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || layout.isRefreshing()); i++) {
            Screens.idle(100);
        }
        list.scrollToPosition(0);
        Screens.idle(300);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screens.idle(500);
    }

    /** The feed row (a direct child of the list) that shows text. */
    private static View row(View page, String text) {
        View view = Screens.findText(page, text);
        assertNotNull("the feed shows " + text, view);
        return Screens.rowOf(view);
    }

    // Each sub-tab lists the server's posts of its kind; scrolling to the end loads the next
    // page; pulling down loads a post added to the server meanwhile.
    @Test
    public void eachSubTabListsItsPostsPagesOnAndPullsNewerOnes() {
        State st = LocalServer.state();
        State.User followed = st.addUser("13800008001", "Followed writer");
        State.User other = st.addUser("13800008002", "Other writer");
        for (int i = 0; i < 12; i++) {
            st.addPost(followed.uid, "Followed post " + i, new State.Media("feed/f" + i + ".jpg", 300, 200, 1000));
        }
        State.Post text = st.addPost(other.uid, "Text only post");
        st.addComment(text.id, null, null, followed.uid, null, "A comment in the square");
        State.User me = Screens.login("13800008003", "Feed reader");
        st.setFollow(me.uid, followed.uid, true);

        MainActivity main = opened.openMain();
        for (int tab = 0; tab < 4; tab++) {
            View page = openTab(main, tab);
            // The newest post of the tab's kind when it loaded: the recommend sub-tab loads at the
            // start, square and resources when first shown, after the previous tab's fresh post.
            String newest = tab == 0 ? "Followed post 11" : tab == 1 ? "Text only post" : "Fresh post for sub-tab " + (tab - 1);
            List<String> shown = Screens.awaitText(page, newest);
            assertTrue("sub-tab " + tab + " lists " + newest + ": " + shown, shown.contains(newest));
            assertFalse("sub-tab " + tab + " shows a first page only", shown.contains("Followed post 0"));

            shown = scrollTo(page, "Followed post 0");
            assertTrue("scrolling sub-tab " + tab + " to its end loads the next page: " + shown, shown.contains("Followed post 0"));
            boolean all = tab == 1 || tab == 2;
            assertEquals("sub-tab " + tab + (all ? " lists" : " leaves out") + " the post without pictures by a user not followed",
                    all, shown.contains("Text only post"));
            if (tab == 2) {
                assertTrue("the square previews the post's comment under its writer's name: " + shown,
                        shown.stream().anyMatch(t -> t.startsWith("Followed writer") && t.endsWith("A comment in the square")));
            }

            String fresh = "Fresh post for sub-tab " + tab;
            st.addPost(followed.uid, fresh, new State.Media("feed/fresh" + tab + ".jpg", 300, 200, 1000));
            pull(page);
            shown = Screens.awaitText(page, fresh);
            assertTrue("pulling sub-tab " + tab + " down shows the newer post: " + shown, shown.contains(fresh));
        }
    }

    // Liking a post turns its like on with the count up by one and the server records it;
    // liking again turns it off. Logged out, a like opens the login screen and is sent after login.
    @Test
    public void likingAPostCountsItOnTheServerAndAgainTurnsItOff() {
        State st = LocalServer.state();
        State.Post post = st.addPost(st.addUser("13800008011", "Liked writer").uid, "A post to like");
        State.User me = Screens.login("13800008012", "Liker");

        MainActivity main = opened.openMain();
        View page = openTab(main, 1);
        List<String> shown = Screens.awaitText(page, "A post to like");
        assertTrue("the recommend sub-tab lists the post: " + shown, shown.contains("A post to like"));
        row(page, "A post to like").findViewById(R.id.view_root).performClick();
        Screens.idle(1000);
        TextView count = row(page, "A post to like").findViewById(R.id.tv_like_count);
        for (int i = 0; i < 50 && !"1".contentEquals(count.getText()); i++) {
            Screens.idle(100);
            count = row(page, "A post to like").findViewById(R.id.tv_like_count);
        }
        assertEquals("the row counts the like", "1", count.getText().toString());
        assertTrue("the like shows on", count.isSelected());
        assertTrue("the server records the like", st.liked(me.uid, "post", post.id));
        assertEquals(1, st.post(post.id).countLike);

        row(page, "A post to like").findViewById(R.id.view_root).performClick();
        for (int i = 0; i < 50 && count.isSelected(); i++) {
            Screens.idle(100);
            count = row(page, "A post to like").findViewById(R.id.tv_like_count);
        }
        assertFalse("a second tap turns the like off", count.isSelected());
        assertEquals(main.getString(R.string.infostream_like), count.getText().toString());
        assertFalse("the server drops the like", st.liked(me.uid, "post", post.id));
        assertEquals(0, st.post(post.id).countLike);
    }

    @Test
    public void likingWhileLoggedOutOpensLoginAndLikesAfterIt() {
        State st = LocalServer.state();
        State.Post post = st.addPost(st.addUser("13800008021", "Writer to like later").uid, "A post liked after login");

        MainActivity main = opened.openMain();
        View page = openTab(main, 1);
        List<String> shown = Screens.awaitText(page, "A post liked after login");
        assertTrue("the recommend sub-tab lists the post: " + shown, shown.contains("A post liked after login"));
        row(page, "A post liked after login").findViewById(R.id.view_root).performClick();
        Screens.idle(300);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the like opens a screen", login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("nothing is liked yet", 0, st.post(post.id).countLike);

        State.User me = Screens.login("13800008022", "Later liker");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 50 && !st.liked(me.uid, "post", post.id); i++) {
            Screens.idle(100);
        }
        assertTrue("the like is sent after login", st.liked(me.uid, "post", post.id));
    }

    // Collecting a post from a feed row makes the server hold it in the user's collection.
    @Test
    public void collectingAPostPutsItInTheUsersCollection() {
        State st = LocalServer.state();
        State.Post post = st.addPost(st.addUser("13800008031", "Collected writer").uid, "A post to collect");
        State.User me = Screens.login("13800008032", "Collector");

        MainActivity main = opened.openMain();
        View page = openTab(main, 1);
        List<String> shown = Screens.awaitText(page, "A post to collect");
        assertTrue("the recommend sub-tab lists the post: " + shown, shown.contains("A post to collect"));
        row(page, "A post to collect").findViewById(R.id.btn_collect).performClick();
        for (int i = 0; i < 50 && st.collectOf(me.uid, "post", post.id) == null; i++) {
            Screens.idle(100);
        }
        State.Collect collect = st.collectOf(me.uid, "post", post.id);
        assertNotNull("the server holds the post in the user's collection", collect);
        assertEquals(1, st.collects(me.uid, "post").size());
    }

    // A viewer who follows nobody gets users recommended on the follow sub-tab, and
    // following one there makes the server hold the follow.
    @Test
    public void theFollowSubTabRecommendsUsersToFollowWhenItHasNoPosts() {
        State st = LocalServer.state();
        State.User suggested = st.addUser("13800008041", "Suggested writer");
        st.addPost(suggested.uid, "A post by the suggested writer");
        State.User me = Screens.login("13800008042", "New reader");

        MainActivity main = opened.openMain();
        View page = openTab(main, 0);
        List<String> shown = Screens.awaitText(page, "Suggested writer");
        assertTrue("the follow sub-tab recommends the user: " + shown, shown.contains("Suggested writer"));
        View card = Screens.rowOf(Screens.findText(page, "Suggested writer"));
        TextView follow = Screens.findText(card, main.getString(R.string.follow));
        assertNotNull("the user's card offers to follow", follow);
        follow.performClick();
        for (int i = 0; i < 50 && st.relation(me.uid, suggested.uid) == 0; i++) {
            Screens.idle(100);
        }
        assertEquals("the server holds the follow", 1, st.relation(me.uid, suggested.uid));
    }

    // On WiFi, by finger drags: a video row fully visible when the list settles starts playing; dragged off the
    // top, no player hidden in a text row's images view takes its place; one that settles fully shown as the
    // last row plays, its play/pause shows whole and a touch pauses and resumes it; a playing row scrolled off and
    // back is released, and a touch on its play/pause starts it again.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void onWifiASettledVideoRowPlaysAndOneScrolledBackIsReleased() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800008061", "Clip maker");
        // Newest first: video rows at positions 0, 3 and 6, long text rows between and after.
        String longer = " and then some more words".repeat(19);
        for (int i = 0; i < 6; i++) {
            st.addPost(writer.uid, "Older words " + i + longer);
        }
        for (int i = 2; i >= 0; i--) {
            st.putObject("kk/flowvideo/upload/settle" + i + ".mp4", new byte[] {1, 2, 3}, "video/mp4");
            st.addPost(writer.uid, "Clip " + i, new State.Media("kk/flowvideo/upload/settle" + i + ".mp4", 1280, 720, 3));
            for (int j = 0; i > 0 && j < 2; j++) {
                st.addPost(writer.uid, "Words " + i + j + longer);
            }
        }
        Screens.onWifi();

        MainActivity main = opened.openMain();
        View page = openTab(main, 1);
        List<String> shown = scrollTo(page, "Clip 1");
        assertTrue("the recommend sub-tab lists the clips: " + shown, shown.contains("Clip 0") && shown.contains("Clip 1"));
        RecyclerView list = page.findViewById(R.id.recyclerView);

        drag(list, row(page, "Clip 1").getTop());
        View second = row(page, "Clip 1");
        assertEquals("it settled at the top", 0, second.getTop());
        VideoPlayerPlay2 settled = Screens.find(second, VideoPlayerPlay2.class);
        assertEquals("the settled row's video plays", settled, JzvdMgr.getCurrentJzvd());

        drag(list, second.getBottom());
        assertEquals("dragged off the top", 0, second.getBottom());
        assertEquals("no player hidden in a text row takes the dragged row's place", settled, JzvdMgr.getCurrentJzvd());

        drag(list, -list.getHeight());
        View last = row(page, "Clip 1");
        assertEquals("it settled at the bottom", list.getHeight(), last.getBottom());
        VideoPlayerPlay2 player = Screens.find(last, VideoPlayerPlay2.class);
        assertEquals("the settled bottom row's video plays", player, JzvdMgr.getCurrentJzvd());
        Screens.playPauseAndResume(player);

        list.scrollBy(0, 3 * list.getHeight());
        Screens.idle(300);
        assertNull("scrolled off", Screens.findText(page, "Clip 1"));
        // back up in steps (the list's scroll offset is an estimate from the rows laid out) until its play/pause shows
        View back = null;
        for (int i = 0; i < 30 && (back == null || !Screens.shownWhole(back)); i++) {
            list.scrollBy(0, -list.getHeight() / 3);
            Screens.idle(100);
            TextView title = Screens.findText(page, "Clip 1");
            back = title == null ? null : Screens.rowOf(title).findViewById(R.id.small_start);
        }
        assertNotNull("and back", back);
        assertNull("scrolled off and back, it is released", JzvdMgr.getCurrentJzvd());
        Screens.touch(back);
        assertEquals("a touch on play/pause starts it", Screens.find(Screens.rowOf(back), VideoPlayerPlay2.class), JzvdMgr.getCurrentJzvd());
    }

    /**
     * A finger's drag up the list by dy px (down for dy < 0), held still before it lifts, so the list stops there;
     * the first move, past the touch slop, is the one the list takes to start dragging.
     */
    private static void drag(RecyclerView list, int dy) {
        Rect at = Screens.onScreen(list);
        float x = at.exactCenterX(), y = at.exactCenterY();
        float pastSlop = Integer.signum(dy) * (ViewConfiguration.get(list.getContext()).getScaledTouchSlop() + 1);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float to = i == 0 ? 0 : pastSlop + dy * Math.min(i - 1, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(t, t + 20L * i + (i >= 12 ? 300 : 0), action, x, y - to, 0);
            list.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle(1000);
    }

    // A row's "more" corner opens the share dialog, which reads clearly over the feed; "not interested" there drops that row.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void notInterestedInARowsShareDialogRemovesTheRow() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800008051", "Dull writer");
        st.addPost(writer.uid, "A post to keep");
        st.addPost(writer.uid, "A dull post");

        MainActivity main = opened.openMain();
        View page = openTab(main, 1);
        List<String> shown = Screens.awaitText(page, "A dull post");
        assertTrue("the recommend sub-tab lists the post: " + shown, shown.contains("A dull post") && shown.contains("A post to keep"));
        row(page, "A dull post").findViewById(R.id.more_layout).performClick();
        Screens.idle(300);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("share");
        assertNotNull("the more corner opens the share dialog", dialog);
        android.graphics.drawable.Drawable sheet = dialog.getView().findViewById(R.id.contentContainer).getBackground();
        assertTrue("the sheet's labels lie on an opaque background, not on the feed",
                sheet != null && sheet.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        Screens.touch(dialog.getView().findViewById(R.id.btn_not_interested));
        Screens.idle(500);
        shown = Screens.texts(page);
        assertFalse("the row is gone: " + shown, shown.contains("A dull post"));
        assertTrue("the other row stays: " + shown, shown.contains("A post to keep"));
        assertNull("the dialog closed", main.getSupportFragmentManager().findFragmentByTag("share"));
    }
}
