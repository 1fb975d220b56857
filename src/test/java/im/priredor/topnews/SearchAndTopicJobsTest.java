/*
 * Drives the app's search and topic screens end to end under Robolectric, against a local server
 * whose State each test fills with users, posts, topics, logged searches or stored images. Each
 * test starts logged out and reaches its screens in one of two ways: by tapping the main screen's
 * search box, or by building a topic activity directly from an Intent. It then waits on what the
 * screen shows or on what the server recorded. Small helpers walk the view tree to collect history
 * texts, find a named user's follow button or the clickable ancestor of a text, and read the URLs
 * that an image grid's adapter holds.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.main.search.MainSearchActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicDetailActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicFilterActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicSquareListActivity;
import im.priredor.topnews.repository.def.search.SearchTabType;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.activities.main.search.emoji.HotEmojiActivity;
import im.priredor.topnews.activities.main.search.emoji.HotEmojiView;
import app.search.images.ImageListAdapter;
import app.ui.loading.HeaderFooterAdapter;
import im.priredor.topnews.activities.custom.recyclerview.BaseRefreshRecyclerView;
import localserver.LocalServer;
import localserver.State;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Search from the main tab (suggestions, posts, users, history), the topic square
 * and a topic's detail, and opening a topic by id.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTopicJobsTest extends WithLocalServer {

    /**
     * Runs before each test, so each test begins with no user logged in; a test that needs a user
     * logs in itself after seeding the server.
     */
    @Before
    public void loggedOut() {
        Screens.logOut();
    }

    /** The main screen as the app starts it, with the first-run agreement accepted. */
    private static MainActivity startMain() {
        MainActivity main = Screens.openMain();
        // Lets the main screen's startup work settle before callers tap into it.
        Screens.idle(300);
        return main;
    }

    /** Taps the main tab's search box and starts the screen it asks for. */
    private static Activity openSearch(MainActivity main) {
        // A programmatic click, unlike the finger touches used elsewhere; Screens.next takes the
        // MainSearchActivity started from main, and the message labels that check.
        main.findViewById(R.id.post_search).performClick();
        Screens.idle(100);
        Activity search = Screens.next(main, MainSearchActivity.class, "the search box opens a screen");
        // The longer pause gives the search screen time to load its history and hot word before
        // the caller reads them.
        Screens.idle(500);
        return search;
    }

    /** The texts of the search history rows shown. */
    private static List<String> historyShown(Activity activity) {
        // Starts from the window's decor view, so rows in any fragment or list of the screen
        // count, in depth-first order.
        List<String> out = new ArrayList<>();
        collectById(activity.getWindow().getDecorView(), R.id.tv_history, out);
        return out;
    }

    /**
     * Recursive depth-first walk that skips an invisible or gone view together with its whole
     * subtree, so history rows on a hidden page are not counted. Only TextViews with the id add
     * their text; another view type with that id adds nothing, but its children are still
     * searched.
     */
    private static void collectById(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Waits until the history shows text, then reads the rows again, so the returned list is the
     * screen after the wait rather than the one the condition saw.
     */
    private static List<String> awaitHistory(Activity activity, String text) {
        Screens.idleUntil(() -> historyShown(activity).contains(text));
        return historyShown(activity);
    }

    /** The follow button in the shown row whose name is name. */
    private static TextView followButtonOf(View view, String name) {
        // A subtree that is not shown, or a leaf view, cannot hold a row, so the search ends
        // there.
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return null;
        }
        // findViewById searches the whole subtree, so the parent checks below accept only the view
        // that directly holds both the name and the button. That keeps an outer list from matching
        // a row deep inside it, and keeps one row's button from pairing with another row's name.
        View nameView = view.findViewById(R.id.tv_name);
        View follow = view.findViewById(R.id.tv_follow);
        if (nameView instanceof TextView && name.contentEquals(((TextView) nameView).getText())
                && follow instanceof TextView && nameView.getParent() == view && follow.getParent() == view) {
            return (TextView) follow;
        }
        // No match at this level, so children are searched in order; with two shown rows of the
        // same name, the earlier one wins.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = followButtonOf(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        // Null when no shown row holds the name, which the tests use as the not-yet condition
        // while waiting.
        return null;
    }

    /** The view (or its nearest clickable parent) showing text. */
    private static View clickableWith(View root, String text) {
        // Labels inside tabs and rows are often not clickable themselves, so the loop climbs to
        // the nearest clickable ancestor. If none is clickable, it stops at the topmost View
        // ancestor, which may ignore a click; the result is null only when the text is not found.
        View v = Screens.findText(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    // Typing in the search box shows the server's suggestions; submitting lists the matching
    // posts, and on the users tab the matching users, whom the user can follow; the query is kept
    // in the history, also when the search screen is opened again. A found user's row shows the avatar
    // at the row's size and its texts apart. The search box is touched and Search is touched, as a finger does.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void searchingShowsSuggestionsPostsAndUsersAndKeepsTheQuery() {
        // Seeded before login and before the main screen opens, so the first requests already see
        // these users, posts and topic.
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012001", "Cat keeper");
        // The avatar picture is far from any row's size, so the avatar check below shows whether
        // it is scaled to the row.
        writer.avatar = Screens.pictureOnTheServer("avatar/cat-keeper.png", 390, 840);
        writer.introduce = "Keeps three cats";
        st.addUser("13800012002", "Dog walker");
        st.addPost(writer.uid, "my cat sleeps all day");
        st.addPost(writer.uid, "a dog in the park");
        st.addTopic("cat pictures", "Photos of cats");
        // The logged-in user is kept to check the follow relation on the server later.
        State.User me = Screens.login("13800012003", "Searcher");

        MainActivity main = startMain();
        Activity search = openSearch(main);
        EditText box = search.findViewById(R.id.search_name);
        // The Search action is found by its text inside the toolbar; its on-screen left edge
        // bounds the box in the width check below.
        View searchAction = Screens.findText(search.findViewById(R.id.toolbar), search.getString(R.string.menu_search_title));
        // With no hot word served the box fills the bar up to the Search action and takes a touch.
        assertTrue("no hot word is served", android.text.TextUtils.isEmpty(box.getHint()));
        // The box must be wider than half the window and end at or before the action's left edge,
        // on the 393dp-wide screen set by the qualifier.
        assertTrue("the box spans the bar up to Search: " + Screens.onScreen(box), box.getWidth() > search.getWindow().getDecorView().getWidth() / 2
                && Screens.onScreen(box).right <= Screens.onScreen(searchAction).left);
        Screens.touch(box);
        assertTrue("a touch on the search box focuses it", box.hasFocus());
        box.setText("cat");
        // Waits for the post's suggestion, then checks that the topic's name is listed as well.
        List<String> shown = Screens.awaitText(search.findViewById(R.id.associate_recyclerView), "my cat sleeps all day");
        assertTrue("the server's suggestions show: " + shown, shown.contains("cat pictures") && shown.contains("my cat sleeps all day"));

        Screens.touch(searchAction);
        View results = search.findViewById(R.id.fragment_container);
        List<String> posts = Screens.awaitText(results, "my cat sleeps all day");
        assertTrue("the posts tab lists the post with 'cat': " + posts, posts.contains("my cat sleeps all day"));
        // "a dog in the park" holds no "cat", so its absence shows the posts were filtered by the
        // query.
        assertFalse("and not the others: " + posts, posts.contains("a dog in the park"));

        clickableWith(search.findViewById(R.id.mi_tab), SearchTabType.USER.getTitle()).performClick();
        Screens.idle(300);
        // The IME send action submits the query "cat" again, now for the users tab.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits on the follow button rather than the name, since the row must be laid out with
        // both before its parts are compared.
        Screens.idleUntil(() -> followButtonOf(results, "Cat keeper") != null);
        TextView follow = followButtonOf(results, "Cat keeper");
        List<String> users = Screens.texts(search.findViewById(R.id.rv_user));
        assertTrue("the users tab lists the matching user: " + users, users.contains("Cat keeper"));
        assertFalse("and not the others: " + users, users.contains("Dog walker"));
        assertNotNull("the found user's row has a follow button", follow);
        assertEquals(search.getString(R.string.follow), follow.getText().toString());
        View row = (View) follow.getParent();
        PersonalPageJobsTest.assertAvatarAtRowSize("Cat keeper", row.findViewById(R.id.user_avatar));
        // Every pair of the four parts is compared once (a < b gives six pairs); any two on-screen
        // rectangles that share area fail, such as a long name running into the follow button.
        int[] parts = {R.id.user_avatar, R.id.tv_name, R.id.tv_des, R.id.tv_follow};
        for (int a = 0; a < parts.length; a++) {
            for (int b = a + 1; b < parts.length; b++) {
                android.graphics.Rect one = Screens.onScreen(row.findViewById(parts[a]));
                android.graphics.Rect two = Screens.onScreen(row.findViewById(parts[b]));
                assertFalse("the row's parts " + one + " and " + two + " do not overlap", android.graphics.Rect.intersects(one, two));
            }
        }
        assertTrue("the introduction shows", Screens.showsText(row, "Keeps three cats"));
        Screens.touch(follow);
        // The follow is asynchronous: relation() stays 0 until the server records it, and the next
        // check expects 1 for following.
        Screens.idleUntil(() -> st.relation(me.uid, writer.uid) != 0);
        assertEquals("following a found user is held by the server", 1, st.relation(me.uid, writer.uid));
        Screens.idle(300);
        // Looked up again, since the list may rebind the row's views after the follow.
        follow = followButtonOf(results, "Cat keeper");
        assertEquals(search.getString(R.string.followed), follow.getText().toString());

        // Clearing the box brings back the history view, where the submitted query is expected as
        // a row.
        search.findViewById(R.id.btn_remove_content).performClick();
        List<String> history = awaitHistory(search, "cat");
        assertTrue("the query shows in the history: " + history, history.contains("cat"));
        // Finished so the next openSearch starts a fresh MainSearchActivity instead of reusing
        // this screen's views.
        search.finish();

        Activity again = openSearch(main);
        history = awaitHistory(again, "cat");
        assertTrue("the history keeps the query when the screen opens again: " + history, history.contains("cat"));
    }

    // Hot words: the box's hint is the shown page's hot word, on opening, on Users and back on Posts,
    // and an empty Search searches it there; a post search that finds nothing shows the hot words as tags, and
    // a touch on one searches it. By finger touches on a phone-size screen.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void theHintIsTheShownPagesHotWordAndANoResultSearchShowsTheHotWords() {
        // With the server reset, the only logged searches are the two below, one per tab.
        Screens.logOutOnAResetServer(); // no word another test searched
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012031", "Quillfeather");
        st.addPost(writer.uid, "notes of lighthouse keepers");
        // Logged searches are kept per kind: "post" is expected as the posts page's hint and
        // "user" as the users page's hint.
        st.logSearch("post", "lighthouse keepers");
        st.logSearch("user", "Quillfeather");

        Activity search = openSearch(startMain());
        EditText box = search.findViewById(R.id.search_name);
        View tabs = search.findViewById(R.id.mi_tab);
        View searchAction = Screens.findText(search.findViewById(R.id.toolbar), search.getString(R.string.menu_search_title));
        View results = search.findViewById(R.id.fragment_container);
        // After waitFor comes a second idle, so the hint must stay, not just appear, before it is
        // compared.
        Screens.waitFor(() -> "lighthouse keepers".contentEquals(box.getHint()));
        Screens.idle(1000);
        assertEquals("on opening the hint is the posts word", "lighthouse keepers", String.valueOf(box.getHint()));
        Screens.touch(clickableWith(tabs, SearchTabType.USER.getTitle()));
        Screens.waitFor(() -> "Quillfeather".contentEquals(box.getHint()));
        Screens.idle(1000);
        assertEquals("on Users the users word", "Quillfeather", String.valueOf(box.getHint()));
        // The box is still empty here, so the Search touch must search the users hint itself,
        // which then shows in the box.
        Screens.touch(searchAction);
        Screens.waitFor(() -> followButtonOf(results, "Quillfeather") != null);
        assertEquals("an empty Search searches it among users", "Quillfeather", box.getText().toString());

        // Clears the searched word so the posts hint can show again once Posts is chosen.
        search.findViewById(R.id.btn_remove_content).performClick();
        Screens.touch(clickableWith(tabs, SearchTabType.POST.getTitle()));
        Screens.idle(1000);
        assertEquals("back on Posts the posts word", "lighthouse keepers", String.valueOf(box.getHint()));
        Screens.touch(searchAction);
        assertTrue("an empty Search searches it among posts", Screens.waitForText(results, "notes of lighthouse keepers")
                .contains("notes of lighthouse keepers"));

        // A query no post matches should bring up the no-result view, where the hot word is found
        // by its text inside the results container.
        box.setText("a word no post holds");
        Screens.touch(searchAction);
        Screens.waitForText(results, "lighthouse keepers");
        View tag = Screens.findText(results, "lighthouse keepers");
        assertNotNull("a search that finds nothing shows the hot words as tags", tag);
        // Touching the tag must both fill the box with its exact text and search it, so the
        // matching post appears.
        Screens.touch(tag);
        assertTrue("a touch on a tag searches it", Screens.waitForText(results, "notes of lighthouse keepers")
                .contains("notes of lighthouse keepers"));
        assertEquals("lighthouse keepers", box.getText().toString());
    }

    /** The images an image grid's adapter holds, as the urls it loads. */
    private static List<String> imageUrls(ImageListAdapter grid) {
        // Reads getData directly: the adapter's items in adapter order, whether or not the grid
        // has drawn those cells.
        List<String> out = new ArrayList<>();
        for (ImageItem item : grid.getData()) {
            out.add(item.getImg());
        }
        return out;
    }

    /**
     * Waits for at least count items; callers check the exact size themselves, since a grid
     * holding more would also pass.
     */
    private static List<String> awaitImages(ImageListAdapter grid, int count) {
        Screens.idleUntil(() -> imageUrls(grid).size() >= count);
        return imageUrls(grid);
    }

    // The emoji tab shows the server's hot images, nine of them; "more" opens the hot emoji
    // screen with all of them, those of the most liked posts first.
    @Test
    public void theEmojiTabShowsHotImagesAndMoreOpensThemAll() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012021", "Image poster");
        List<String> keys = new ArrayList<>();
        // Twelve posts, each with one small image stored under its own key with the image/gif
        // type.
        for (int i = 0; i < 12; i++) {
            String key = "emoji/b11-" + i + ".gif";
            st.putObject(key, new byte[] {'G', 'I', 'F', '8', '9', 'a'}, "image/gif");
            State.Post p = st.addPost(writer.uid, "funny face " + i, new State.Media(key, 100, 100, 6));
            // Likes grow with i, so post 11 is the most liked; inserting each key at index 0
            // leaves keys ordered from most to least liked, ending as [b11-11, b11-10, …, b11-0].
            p.countLike = 1000 + i;
            keys.add(0, key);
        }

        MainActivity main = startMain();
        Activity search = openSearch(main);
        clickableWith(search.findViewById(R.id.mi_tab), SearchTabType.EMOJI.getTitle()).performClick();
        Screens.idleUntil(() -> Screens.findShown(search.getWindow().getDecorView(), HotEmojiView.class) != null);
        HotEmojiView hot = Screens.findShown(search.getWindow().getDecorView(), HotEmojiView.class);
        assertNotNull("the emoji tab shows the hot images", hot);
        // The tab is expected to stop at nine: keys 11 down to 3, matched in order by the URLs'
        // endings.
        List<String> landing = awaitImages(hot.adapter, 9);
        assertEquals("nine hot images", 9, landing.size());
        for (int i = 0; i < 9; i++) {
            assertTrue(landing.get(i), landing.get(i).endsWith(keys.get(i)));
        }

        hot.findViewById(R.id.tvMoreHotEmoji).performClick();
        HotEmojiActivity all = Screens.next(search, HotEmojiActivity.class, "more opens a screen");
        assertTrue("the hot emoji screen shows its grid", all.findViewById(R.id.rv_emoji).isShown());
        // The more screen must hold all twelve in the same like order.
        List<String> shown = awaitImages(all.adapter, 12);
        assertTrue("the hot emoji screen lists the server's images: " + shown, shown.size() >= 12);
        for (int i = 0; i < 12; i++) {
            assertTrue(shown.get(i), shown.get(i).endsWith(keys.get(i)));
        }

        // A search on the emoji tab lists each matching image once.
        all.finish();
        EditText box = search.findViewById(R.id.search_name);
        // "face 1" matches "funny face 1", "funny face 10" and "funny face 11", so exactly three
        // images are expected.
        box.setText("face 1");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.idleUntil(() -> search.findViewById(R.id.rvEmoji) != null);
        BaseRefreshRecyclerView results = search.findViewById(R.id.rvEmoji);
        // The result list wraps its grid adapter in a header/footer adapter, so the grid is
        // reached through innerRecyclerView and innerAdapter.
        ImageListAdapter grid = (ImageListAdapter) ((HeaderFooterAdapter) results.innerRecyclerView.getAdapter()).innerAdapter;
        awaitImages(grid, 3);
        // After three items arrive, the extra pause lets any further load land, so a repeated page
        // would show in the size checks.
        Screens.idle(300);
        List<String> found = imageUrls(grid);
        // The set size catches repeated URLs and the list size catches extra items; together they
        // require the three images, each once.
        assertEquals("faces 1, 10 and 11, each once: " + found, 3, new HashSet<>(found).size());
        assertEquals("faces 1, 10 and 11, each once: " + found, 3, found.size());
    }

    // A topic picked in the topic square opens its detail with its posts, the most liked
    // first on "hot" and the newest first on "new".
    @Test
    public void aTopicFromTheSquareOpensItsDetailWithHotAndNewPosts() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012011", "Topic writer");
        State.Topic travel = st.addTopic("Weekend trips", "Where to go on a weekend");
        State.Post older = st.addPost(writer.uid, "the lake is quiet in the morning");
        State.Post newer = st.addPost(writer.uid, "rain on the hill all day");
        // In no topic, so it serves as the case the detail must leave out.
        State.Post other = st.addPost(writer.uid, "a post in no topic");
        st.addToTopic(older, travel);
        st.addToTopic(newer, travel);
        // older is created first but gets 5 likes while newer has none, so hot and new order the
        // two posts oppositely and each tab's sort is visible.
        older.countLike = 5;

        // The square is built directly from an Intent, without login or the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSquareListActivity.class);
        Activity square = Robolectric.buildActivity(TopicSquareListActivity.class, intent).setup().get();
        List<String> topics = Screens.awaitText(square, "Weekend trips");
        assertTrue("the square lists the topic: " + topics, topics.contains("Weekend trips"));
        clickableWith(square.getWindow().getDecorView(), "Weekend trips").performClick();

        Activity detail = Screens.next(square, TopicDetailActivity.class, "the topic opens a screen");
        List<String> hot = Screens.awaitText(detail, "rain on the hill all day");
        // The detail shows the topic's name between # marks.
        assertTrue("the detail names the topic: " + hot, hot.contains("#Weekend trips#"));
        assertTrue("hot lists the topic's posts: " + hot, hot.contains("the lake is quiet in the morning"));
        assertFalse("and no others: " + hot, hot.contains(other.content));
        assertTrue("hot: the most liked first: " + hot,
                hot.indexOf("the lake is quiet in the morning") < hot.indexOf("rain on the hill all day"));

        // The tab is found by its label text and clicked; the list is then awaited again for that
        // tab's order.
        clickableWith(detail.getWindow().getDecorView(), "最新").performClick();
        Screens.idle(300);
        List<String> fresh = Screens.awaitText(detail, "rain on the hill all day");
        assertTrue("new lists the topic's posts: " + fresh, fresh.contains("the lake is quiet in the morning"));
        assertTrue("new: the newest first: " + fresh,
                fresh.indexOf("rain on the hill all day") < fresh.indexOf("the lake is quiet in the morning"));
    }

    // Opening a topic by an id the server does not hold says the topic is gone; a known id
    // opens its detail.
    @Test
    public void openingAnUnknownTopicIdSaysTheTopicIsGone() throws Exception {
        // An id the server was never given, so the lookup cannot find a topic.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicFilterActivity.class);
        intent.putExtra("topic_id", "no-such-topic");
        // The activity must be declared exported, since other apps are expected to open it by id.
        assertTrue("other apps may open it", RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).exported);
        Activity filter = Robolectric.buildActivity(TopicFilterActivity.class, intent).setup().get();
        // The filter screen finishes itself in both cases, so the wait is on isFinishing rather
        // than on a view.
        Screens.idleUntil(filter::isFinishing);
        // The toast text is compared literally, and no further activity may be started for an
        // unknown id.
        assertEquals("话题不见了", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());
        assertEquals(null, shadowOf(filter).getNextStartedActivity());

        // Added only after the first check, so the first lookup could not have found it; its
        // description is left empty.
        State.Topic topic = LocalServer.state().addTopic("Known topic", "");
        intent = new Intent(RuntimeEnvironment.getApplication(), TopicFilterActivity.class);
        intent.putExtra("topic_id", topic.id);
        filter = Robolectric.buildActivity(TopicFilterActivity.class, intent).setup().get();
        Screens.idleUntil(filter::isFinishing);
        // For a known id, the filter screen must forward to TopicDetailActivity with the same
        // topic_id extra, as the next three checks require.
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertNotNull("a known topic opens its detail", next);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.id, next.getStringExtra("topic_id"));
    }
}
