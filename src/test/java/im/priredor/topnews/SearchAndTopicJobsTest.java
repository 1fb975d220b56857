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
import androidx.fragment.app.DialogFragment;
import app.network.api.AppRepositories;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.search.MainSearchActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicDetailActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicFilterActivity;
import im.priredor.topnews.activities.main.topic.activity.TopicSquareListActivity;
import im.priredor.topnews.repository.def.search.SearchTabType;
import localserver.LocalServer;
import localserver.State;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 12 (B11): search from the main tab (suggestions, posts, users, history), the topic square
 * and a topic's detail, and opening a topic by id.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTopicJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        DalvikRetrofit.use();
        LocalServerForApp.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Before
    public void loggedOut() {
        UserPreference.INSTANCE.clearUserData();
        AppRepositories.getInstance().getSearchRepository().getLoginLiveData().setValue(null);
    }

    /** The main screen as the app starts it, with the first-run agreement accepted. */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        if (agreement != null && agreement.getDialog() != null) {
            agreement.getDialog().findViewById(R.id.btnOk).performClick();
        }
        Screens.idle(300);
        return main;
    }

    /** Taps the main tab's search box and starts the screen it asks for. */
    private static Activity openSearch(MainActivity main) {
        main.findViewById(R.id.post_search).performClick();
        Screens.idle(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the search box opens a screen", next);
        assertEquals(MainSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(MainSearchActivity.class, next).setup().get();
        Screens.idle(500);
        return search;
    }

    private static List<String> textsIn(View view) {
        List<String> out = new ArrayList<>();
        Screens.texts(view, out);
        return out;
    }

    /** The texts of the search history rows shown. */
    private static List<String> historyShown(Activity activity) {
        List<String> out = new ArrayList<>();
        collectById(activity.getWindow().getDecorView(), R.id.tv_history, out);
        return out;
    }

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

    private static List<String> awaitHistory(Activity activity, String text) {
        List<String> out = historyShown(activity);
        for (int i = 0; i < 150 && !out.contains(text); i++) {
            Screens.idle(100);
            out = historyShown(activity);
        }
        return out;
    }

    private static List<String> awaitTextIn(View view, String text) {
        List<String> out = textsIn(view);
        for (int i = 0; i < 150 && !out.contains(text); i++) {
            Screens.idle(100);
            out = textsIn(view);
        }
        return out;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view (or its nearest clickable parent) showing text. */
    private static View clickableWith(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    // J14: typing in the search box shows the server's suggestions; submitting lists the matching
    // posts, and on the users tab the matching users; the query is kept in the history, also when
    // the search screen is opened again.
    @Test
    public void searchingShowsSuggestionsPostsAndUsersAndKeepsTheQuery() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012001", "Cat keeper");
        st.addUser("13800012002", "Dog walker");
        st.addPost(writer.uid, "my cat sleeps all day");
        st.addPost(writer.uid, "a dog in the park");
        st.addTopic("cat pictures", "Photos of cats");

        MainActivity main = startMain();
        Activity search = openSearch(main);
        EditText box = search.findViewById(R.id.search_name);
        box.setText("cat");
        List<String> shown = awaitTextIn(search.findViewById(R.id.associate_recyclerView), "my cat sleeps all day");
        assertTrue("the server's suggestions show: " + shown, shown.contains("cat pictures") && shown.contains("my cat sleeps all day"));

        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View results = search.findViewById(R.id.fragment_container);
        List<String> posts = awaitTextIn(results, "my cat sleeps all day");
        assertTrue("the posts tab lists the post with 'cat': " + posts, posts.contains("my cat sleeps all day"));
        assertFalse("and not the others: " + posts, posts.contains("a dog in the park"));

        clickableWith(search.findViewById(R.id.mi_tab), SearchTabType.USER.getTitle()).performClick();
        Screens.idle(300);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        List<String> users = awaitTextIn(results, "Cat keeper");
        assertTrue("the users tab lists the matching user: " + users, users.contains("Cat keeper"));
        assertFalse("and not the others: " + users, users.contains("Dog walker"));

        search.findViewById(R.id.btn_remove_content).performClick();
        List<String> history = awaitHistory(search, "cat");
        assertTrue("the query shows in the history: " + history, history.contains("cat"));
        search.finish();

        Activity again = openSearch(main);
        history = awaitHistory(again, "cat");
        assertTrue("the history keeps the query when the screen opens again: " + history, history.contains("cat"));
    }

    // J16: a topic picked in the topic square opens its detail with its posts, the most liked
    // first on "hot" and the newest first on "new".
    @Test
    public void aTopicFromTheSquareOpensItsDetailWithHotAndNewPosts() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800012011", "Topic writer");
        State.Topic travel = st.addTopic("Weekend trips", "Where to go on a weekend");
        State.Post older = st.addPost(writer.uid, "the lake is quiet in the morning");
        State.Post newer = st.addPost(writer.uid, "rain on the hill all day");
        State.Post other = st.addPost(writer.uid, "a post in no topic");
        st.addToTopic(older, travel);
        st.addToTopic(newer, travel);
        older.countLike = 5;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSquareListActivity.class);
        Activity square = Robolectric.buildActivity(TopicSquareListActivity.class, intent).setup().get();
        List<String> topics = Screens.awaitText(square, "Weekend trips");
        assertTrue("the square lists the topic: " + topics, topics.contains("Weekend trips"));
        clickableWith(square.getWindow().getDecorView(), "Weekend trips").performClick();
        Intent next = shadowOf(square).getNextStartedActivity();
        assertNotNull("the topic opens a screen", next);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(TopicDetailActivity.class, next).setup().get();
        List<String> hot = Screens.awaitText(detail, "rain on the hill all day");
        assertTrue("the detail names the topic: " + hot, hot.contains("#Weekend trips#"));
        assertTrue("hot lists the topic's posts: " + hot, hot.contains("the lake is quiet in the morning"));
        assertFalse("and no others: " + hot, hot.contains(other.content));
        assertTrue("hot: the most liked first: " + hot,
                hot.indexOf("the lake is quiet in the morning") < hot.indexOf("rain on the hill all day"));

        clickableWith(detail.getWindow().getDecorView(), "最新").performClick();
        Screens.idle(300);
        List<String> fresh = Screens.awaitText(detail, "rain on the hill all day");
        assertTrue("new lists the topic's posts: " + fresh, fresh.contains("the lake is quiet in the morning"));
        assertTrue("new: the newest first: " + fresh,
                fresh.indexOf("rain on the hill all day") < fresh.indexOf("the lake is quiet in the morning"));
    }

    // C4: opening a topic by an id the server does not hold says the topic is gone; a known id
    // opens its detail.
    @Test
    public void openingAnUnknownTopicIdSaysTheTopicIsGone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicFilterActivity.class);
        intent.putExtra("topic_id", "no-such-topic");
        Activity filter = Robolectric.buildActivity(TopicFilterActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && !filter.isFinishing(); i++) {
            Screens.idle(100);
        }
        assertEquals("话题不见了", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());
        assertEquals(null, shadowOf(filter).getNextStartedActivity());

        State.Topic topic = LocalServer.state().addTopic("Known topic", "");
        intent = new Intent(RuntimeEnvironment.getApplication(), TopicFilterActivity.class);
        intent.putExtra("topic_id", topic.id);
        filter = Robolectric.buildActivity(TopicFilterActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && !filter.isFinishing(); i++) {
            Screens.idle(100);
        }
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertNotNull("a known topic opens its detail", next);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.id, next.getStringExtra("topic_id"));
    }
}
