/*
 * Robolectric tests of a user's personal page and the screens it leads to (follow and fans lists,
 * liked posts, the pendant picker and editor, the blacklist), run against the local server. Each
 * test seeds LocalServer.state() with users, follows, posts, likes or pendants, logs a viewer in
 * through Screens when one is needed, and opens PersonalPageActivity by uid or from a tap in the
 * feed. It then acts on views and polls with awaitViewText, Screens.awaitText or Screens.waitFor
 * until the screen and the server both show the result. A screen the app starts is read from
 * Robolectric's recorded intent and built with that intent, so its extras reach it as they would
 * in the app.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.pendant.PendantEditActivity;
import im.priredor.topnews.activities.auth.pendant.PendantSelectActivity;
import im.priredor.topnews.activities.main.infostream.FollowActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.activities.main.infostream.TopLinePraiseActivity;
import im.priredor.topnews.activities.settings.BlackListActivity;
import app.comment.reply.CloseDialog;
import app.dialog.common.CommonListDialog;
import im.priredor.topnews.activities.custom.UserAvatar;
import app.viewmodel.PersonalPageViewModel;
import localserver.LocalServer;
import localserver.State;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user's personal page, opened from the feed, with the server's counts and
 * posts, and following from it. Blocking a user from their page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageJobsTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        // Logs out before each test, so every test picks its own viewer or none.
        Screens.logOut();
    }

    /** Idles until the view with id shows text, up to 15 s; returns what it shows. */
    private static String awaitViewText(Activity activity, int id, String text) {
        // Polls at most 150 times, 100 ms apart, for up to 15 s.
        TextView view = activity.findViewById(id);
        // contentEquals compares the expected String with the view's CharSequence, whatever span
        // type it is.
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) {
            Screens.idle(100);
        }
        // Returns whatever is shown when the loop ends, even on timeout, so the caller's
        // assertEquals reports the last text seen.
        return view.getText().toString();
    }

    /** The user's page, opened by uid as the app's screens open it. */
    static PersonalPageActivity openPage(String uid) {
        // The uid is passed as the "userId" extra; setup takes the activity through create, start
        // and resume before it is returned.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
        intent.putExtra("userId", uid);
        return Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
    }

    // Tapping an author in the feed opens their page with the server's counts and posts.
    @Test
    @Config(qualifiers = "w393dp-h851dp") // a phone-size screen shows both posts under the header
    public void tappingAnAuthorInTheFeedOpensTheirPageWithCountsAndPosts() {
        // The writer has one fan, follows one user and has two posts, so the page should show 1, 1
        // and 2.
        State st = LocalServer.state();
        State.User writer = st.addUser("13800013001", "Feed author");
        State.User fan = st.addUser("13800013002", "A fan");
        State.User followed = st.addUser("13800013003", "Someone followed");
        st.setFollow(fan.uid, writer.uid, true);
        st.setFollow(writer.uid, followed.uid, true);
        st.addPost(writer.uid, "Feed author's first post");
        st.addPost(writer.uid, "Feed author's second post");

        MainActivity main = Screens.openMain();
        // awaitText returns the texts shown; the post's presence in that list shows the feed has
        // loaded before the author's name is looked up.
        assertTrue("the feed lists the author's post", Screens.awaitText(main, "Feed author's second post").contains("Feed author's second post"));
        TextView name = Screens.findText(main.getWindow().getDecorView(), "Feed author");
        assertNotNull("the feed shows the author's name", name);
        name.performClick();
        Screens.idle(100);

        // The tap only records the intent; the page is then built with that same intent.
        Intent personal = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping the author opens a screen", personal);
        assertEquals(PersonalPageActivity.class.getName(), personal.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalPageActivity.class, personal).setup().get();
        List<String> shown = Screens.awaitText(page, "Feed author's first post");
        assertTrue("the page lists the author's posts: " + shown, shown.contains("Feed author's first post") && shown.contains("Feed author's second post"));
        assertTrue("the page names the author", shown.contains("Feed author"));
        // Each count is polled on its own, because they can fill in at different times.
        assertEquals("follows", "1", awaitViewText(page, R.id.tv_follow_num, "1"));
        assertEquals("fans", "1", awaitViewText(page, R.id.tv_fans_num, "1"));
        assertEquals("posts", "2", awaitViewText(page, R.id.tv_top_line_num, "2"));
    }

    // Following from the page raises the fans count by one on the page and in the server;
    // the fans list then holds the user.
    @Test
    public void followingFromThePageRaisesTheFansCount() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800013011", "Page owner");
        State.User fan = st.addUser("13800013012", "Earlier fan");
        // One fan before the viewer logs in, so following should raise the fans count from 1 to 2.
        st.setFollow(fan.uid, writer.uid, true);
        State.User me = Screens.login("13800013013", "Viewer");

        Activity page = openPage(writer.uid);
        assertEquals("1", awaitViewText(page, R.id.tv_fans_num, "1"));
        TextView follow = page.findViewById(R.id.tv_follow);
        // The button shows the "follow" string before the click and the "followed" string after
        // it.
        assertEquals(page.getString(R.string.follow), follow.getText().toString());

        follow.performClick();
        assertEquals("the page shows one more fan", "2", awaitViewText(page, R.id.tv_fans_num, "2"));
        assertEquals(page.getString(R.string.followed), follow.getText().toString());
        // Read here as the owner's fan count on the server, which the click raises to 2.
        assertEquals("the server holds one more fan", 2, st.followCount(writer.uid, true));
        // A follow leaves a relation of 1; the blocking test below expects 0 once the block ends
        // the follow.
        assertEquals("the viewer follows the owner", 1, st.relation(me.uid, writer.uid));

        // The fans count then opens the owner's fans list, which holds the viewer.
        page.findViewById(R.id.ll_fans).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the fans count opens a screen", next);
        assertEquals(FollowActivity.class.getName(), next.getComponent().getClassName());
        // The fans list is built from the intent the fans count started, and must hold both the
        // earlier fan and the viewer.
        Activity fans = Robolectric.buildActivity(FollowActivity.class, next).setup().get();
        List<String> shown = Screens.awaitText(fans, "Viewer");
        assertTrue("the fans list holds the viewer: " + shown, shown.contains("Viewer") && shown.contains("Earlier fan"));
    }

    // The likes count on a user's page opens the list of posts they liked.
    @Test
    public void theLikesCountOpensThePostsTheUserLiked() {
        State st = LocalServer.state();
        State.User liker = st.addUser("13800013021", "Liker");
        State.User other = st.addUser("13800013022", "Other writer");
        // Three posts, one of them liked by the liker: the likes list must hold that post and
        // neither the other writer's unliked post nor the liker's own.
        State.Post liked = st.addPost(other.uid, "A post the liker liked");
        st.addPost(other.uid, "A post nobody liked");
        st.addPost(liker.uid, "The liker's own post");
        st.setLiked(liker.uid, "post", liked.id, true);

        Activity page = openPage(liker.uid);
        // Waits for the liker's own post so the page has loaded before its likes count is clicked.
        Screens.awaitText(page, "The liker's own post");
        page.findViewById(R.id.ll_praise).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the likes count opens a screen", next);
        assertEquals(TopLinePraiseActivity.class.getName(), next.getComponent().getClassName());
        Activity likes = Robolectric.buildActivity(TopLinePraiseActivity.class, next).setup().get();
        List<String> shown = Screens.awaitText(likes, "A post the liker liked");
        assertTrue("the list holds the liked post: " + shown, shown.contains("A post the liker liked"));
        assertTrue("and no other post: " + shown, !shown.contains("A post nobody liked") && !shown.contains("The liker's own post"));
    }

    // A remark set from a followed user's page is held by the server and shown instead of the nickname.
    @Test
    public void aRemarkShowsInsteadOfTheNickname() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800013031", "Nickname");
        State.User me = Screens.login("13800013032", "Remarker");
        // The follow is set on the server before the page opens, since the remark icon is expected
        // only for followed users.
        st.setFollow(me.uid, writer.uid, true);

        PersonalPageActivity page = openPage(writer.uid);
        assertEquals("Nickname", awaitViewText(page, R.id.tv_nickname, "Nickname"));
        View remark = page.findViewById(R.id.ivNicknameRemark);
        assertEquals("followed users can be given a remark", View.VISIBLE, remark.getVisibility());
        remark.performClick();
        Screens.idle(300);
        // The dialog is found by its "ivNicknameRemark" tag after idling lets the fragment
        // transaction run.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ivNicknameRemark");
        assertNotNull("the remark dialog opens", dialog);
        // A DialogFragment that builds its content as a Dialog has no fragment view, so the dialog
        // window's decor view is searched instead.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.etInput)).setText("BestFriend");
        root.findViewById(R.id.btnOk).performClick();

        assertEquals("the page shows the remark", "BestFriend", awaitViewText(page, R.id.tv_nickname, "BestFriend"));
        // The remark is read back from the server's alias for this viewer and writer.
        assertEquals("the server holds the remark", "BestFriend", st.alias(me.uid, writer.uid));
    }

    // A user's page opens, with their nickname, when their address has a single part ("Guangdong").
    @Test
    public void aUsersPageWithAOnePartAddressShowsTheirNickname() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800013081", "Province only");
        // An address with no further parts, so the header must show just this one value.
        writer.address = "Guangdong";

        PersonalPageActivity page = openPage(writer.uid);
        assertEquals("the header names the user", "Province only", awaitViewText(page, R.id.tv_name, "Province only"));
        assertEquals("and shows the province", "Guangdong", awaitViewText(page, R.id.tv_address, "Guangdong"));
    }

    // The pendant screen loads the catalogue three groups at a time; scrolled to its end, it shows the fourth group.
    @Test
    public void thePendantScreenShowsTheGroupsAfterTheThirdWhenScrolledToTheEnd() {
        State st = LocalServer.state();
        // Four groups with one pendant each; per the test's own comment, the screen loads three
        // groups at a time, so the fourth comes only after scrolling.
        for (String group : new String[] {"Recommended", "Stars", "Animals", "Seasons"}) {
            st.addPendant(group, group + " pendant", 0);
        }
        State.User me = Screens.login("13800013082", "Scroller");

        PersonalPageActivity page = openPage(me.uid);
        assertEquals("Scroller", awaitViewText(page, R.id.tv_nickname, "Scroller"));
        page.findViewById(R.id.iv_avatar).performClick();
        Activity select = Screens.next(page, PendantSelectActivity.class);
        // Waits for the third group's pendant so the first load is in before scrolling starts.
        Screens.waitForText(select, "Animals pendant");
        androidx.recyclerview.widget.RecyclerView list = select.findViewById(R.id.recyclerView);
        // Every poll scrolls again to the adapter's current last item, since the count grows once
        // the next group loads.
        Screens.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screens.texts(list).contains("Seasons");
        });
        assertTrue("the fourth group's header shows: " + Screens.texts(list), Screens.texts(list).contains("Seasons"));
    }

    // Choosing a pendant from the own page's avatar adds it, sets it on the server and shows
    // it on the own avatar.
    @Test
    public void choosingAPendantSetsItOnTheServerAndTheOwnAvatar() {
        State st = LocalServer.state();
        // Two pendants in one group and one in another, so the catalogue should show both group
        // names and all three pendants.
        State.Pendant crown = st.addPendant("Recommended", "Crown", 0);
        st.addPendant("Recommended", "Halo", 0);
        st.addPendant("Stars", "Aries", 1);
        State.User me = Screens.login("13800013041", "Wearer");

        PersonalPageActivity page = openPage(me.uid);
        assertEquals("Wearer", awaitViewText(page, R.id.tv_nickname, "Wearer"));
        View ownAvatar = page.findViewById(R.id.iv_avatar);
        // The pendant view inside the avatar is hidden before any pendant is chosen.
        assertTrue("no pendant yet", !ownAvatar.findViewById(R.id.iv_pendant).isShown());
        ownAvatar.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the own avatar opens a screen", next);
        assertEquals(PendantSelectActivity.class.getName(), next.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(PendantSelectActivity.class, next).setup().get();
        List<String> shown = Screens.awaitText(select, "Crown");
        assertTrue("the catalogue by group: " + shown, shown.contains("Recommended") && shown.contains("Stars") && shown.contains("Aries"));
        ((View) Screens.findText(select.getWindow().getDecorView(), "Crown").getParent()).performClick();
        // Choosing only previews the pendant on the screen's own avatar; nothing reaches the
        // server until the button below is clicked.
        assertTrue("the chosen pendant shows on the avatar", select.findViewById(R.id.iv_avatar).findViewById(R.id.iv_pendant).isShown());
        // This button saves the choice; the loop then polls the server's pendantId for up to 15 s.
        select.findViewById(R.id.fl_btn).performClick();
        for (int i = 0; i < 150 && !crown.id.equals(me.pendantId); i++) {
            Screens.idle(100);
        }
        assertEquals("the server sets the pendant", crown.id, me.pendantId);
        assertTrue("the user has the pendant", st.hasPendant(me.uid, crown.id));
        // Once saved, the button's label changes to this fixed text.
        assertEquals("已更换头像挂件", awaitViewText(select, R.id.tv_btn, "已更换头像挂件"));

        // the own page shows it on the avatar
        PersonalPageActivity again = openPage(me.uid);
        // A newly opened page has to load the pendant from the server, so this avatar wearing it
        // shows the choice was stored.
        View pendant = again.findViewById(R.id.iv_avatar).findViewById(R.id.iv_pendant);
        for (int i = 0; i < 150 && !pendant.isShown(); i++) {
            Screens.idle(100);
        }
        assertTrue("the own avatar wears the pendant", pendant.isShown());
    }

    // A post on a user's page is liked by its like button and collected by its star; the server
    // holds both and the row shows them.
    @Test
    public void likingAndCollectingAPostFromAUsersPage() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800013071", "Row writer");
        State.Post post = st.addPost(writer.uid, "A post to keep");
        State.User me = Screens.login("13800013072", "Keeper");

        PersonalPageActivity page = openPage(writer.uid);
        Screens.awaitText(page, "A post to keep");
        // rowOf gives the post's row, so the like and star views are taken from this post's row
        // and not from another.
        View row = Screens.rowOf(Screens.findText(page.getWindow().getDecorView(), "A post to keep"));
        // layout_reply is the row's like button, as the like_text check after it shows.
        Screens.tap(row.findViewById(R.id.layout_reply));
        Screens.waitFor(() -> row.findViewById(R.id.like_text).isSelected());
        assertTrue("the row shows the like", row.findViewById(R.id.like_text).isSelected());
        assertTrue("the server holds the like", st.liked(me.uid, "post", post.id));
        Screens.tap(row.findViewById(R.id.iv_star));
        Screens.waitFor(() -> row.findViewById(R.id.iv_star).isSelected());
        assertTrue("the star shows the collect", row.findViewById(R.id.iv_star).isSelected());
        // A non-null collect record shows that the server stored the star.
        assertNotNull("the server holds the collect", st.collectOf(me.uid, "post", post.id));
    }

    // The pendant screen's edit menu lists the user's own pendants; a marked one is deleted by
    // the delete button, on the server and the screen.
    @Test
    public void deletingAMarkedPendantRemovesItFromTheOwnPendants() {
        State st = LocalServer.state();
        State.Pendant wings = st.addPendant("Recommended", "Wings", 0);
        State.Pendant horns = st.addPendant("Recommended", "Horns", 0);
        State.User me = Screens.login("13800013061", "Editor");
        // Both pendants are added for the user before any screen opens, so the editor starts with
        // two.
        st.setPendantAdded(me.uid, wings.id, true);
        st.setPendantAdded(me.uid, horns.id, true);

        PersonalPageActivity page = openPage(me.uid);
        assertEquals("Editor", awaitViewText(page, R.id.tv_nickname, "Editor"));
        page.findViewById(R.id.iv_avatar).performClick();
        Activity select = Screens.next(page, PendantSelectActivity.class);
        // The select screen's btnSubmit menu item opens the editor.
        shadowOf(select).clickMenuItem(R.id.btnSubmit);
        Activity edit = Screens.next(select, PendantEditActivity.class);
        List<String> shown = Screens.awaitText(edit, "Horns");
        assertTrue("the own pendants: " + shown, shown.contains("Wings") && shown.contains("Horns"));
        TextView delete = edit.findViewById(R.id.tv_delete);
        // Delete stays disabled until at least one pendant is marked.
        assertTrue("nothing marked, nothing to delete", !delete.isEnabled());

        // Tapping a row marks it; the delete label then carries the count of marked pendants, here
        // 1.
        Screens.tap(Screens.rowOf(Screens.findText(edit.getWindow().getDecorView(), "Wings")));
        assertEquals("删除(1)", delete.getText().toString());
        // Idles so the mark's updates finish before delete is tapped.
        Screens.idle(100);
        Screens.tap(delete);
        // Only the marked pendant may go; the next line checks that the other stays on the server.
        Screens.await("the server drops the pendant", () -> !st.hasPendant(me.uid, wings.id));
        assertTrue("and keeps the other", st.hasPendant(me.uid, horns.id));
        Screens.await("the screen drops it", () -> !Screens.texts(edit).contains("Wings"));
        assertTrue(Screens.texts(edit).contains("Horns"));
    }

    // Block on a followed user's page: the server holds the block and ends the follow,
    // the page says so, and the settings' blacklist lists the user.
    @Test
    public void blockingFromAUsersPagePutsThemInTheBlacklist() {
        State st = LocalServer.state();
        State.User noisy = st.addUser("13800013051", "Noisy writer");
        State.User me = Screens.login("13800013052", "Blocker");
        // A follow set before the page opens, so the page first shows the followed state that the
        // block must end.
        st.setFollow(me.uid, noisy.uid, true);

        PersonalPageActivity page = openPage(noisy.uid);
        assertEquals(page.getString(R.string.followed), awaitViewText(page, R.id.tv_follow, page.getString(R.string.followed)));
        TextView block = page.findViewById(R.id.tv_pull_black);
        assertEquals(page.getString(R.string.pull_black), block.getText().toString());

        block.performClick();
        String blocked = page.getString(R.string.is_pull_black);
        assertEquals("the page says so", blocked, awaitViewText(page, R.id.tv_pull_black, blocked));
        assertTrue("the server holds the block", st.blocked(me.uid, noisy.uid));
        // The block takes the relation from 1 down to 0, and the follow button goes back to
        // "follow".
        assertEquals("the block ends the follow", 0, st.relation(me.uid, noisy.uid));
        assertEquals(page.getString(R.string.follow), awaitViewText(page, R.id.tv_follow, page.getString(R.string.follow)));

        // Built with no intent extras; the blacklist is for the logged-in user.
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        List<String> shown = Screens.awaitText(blacklist, "Noisy writer");
        assertTrue("the blacklist lists the user: " + shown, shown.contains("Noisy writer"));
    }

    /** Idles until the avatar shows its loaded picture, up to 15 s; then checks it is a 48 dp square. */
    static void assertAvatarAtRowSize(String name, UserAvatar avatar) {
        // A BitmapDrawable means the picture has loaded; the wait gives up after its limit and the
        // assert below then reports the size.
        Screens.waitFor(() -> avatar.binding.ivInfoHead.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // 48 dp in pixels for this screen: at a density of 2.0, round(48 × 2.0) gives a 96 px
        // side.
        int side = Math.round(48 * avatar.getResources().getDisplayMetrics().density);
        assertTrue(name + "'s avatar shows its picture at 48 dp: " + avatar.getWidth() + "x" + avatar.getHeight(),
                avatar.binding.ivInfoHead.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                        && avatar.getWidth() == side && avatar.getHeight() == side);
    }

    // The special follows: marked through the app's special-follow call, the own follow list's header lists them
    // side by side with an add button that opens the app's dialog; with the marks taken back, the header offers to add one.
    // Each follow has an avatar, shown at the cell's or row's size beside its name; a row's more icon opens its menu.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void theOwnFollowListsHeaderShowsTheSpecialFollows() {
        State st = LocalServer.state();
        // Sam is followed but never marked, so the header must list the three marked follows and
        // not Sam.
        State.User other = st.addUser("13800013061", "Sam");
        other.avatar = Screens.pictureOnTheServer("avatar/sam.png", 390, 840);
        State.User me = Screens.login("13800013062", "Marker");
        st.setFollow(me.uid, other.uid, true);
        String[] names = {"Bea", "Cid", "Dot"};
        // The models are kept so the same three can take the marks back at the end.
        PersonalPageViewModel[] marks = new PersonalPageViewModel[3];
        for (int i = 0; i < 3; i++) {
            State.User friend = st.addUser("1380001306" + (3 + i), names[i]);
            friend.avatar = Screens.pictureOnTheServer("avatar/" + names[i] + ".png", 390, 840);
            st.setFollow(me.uid, friend.uid, true);
            // A new view model per friend: setUid picks the user, and follow() makes the
            // special-follow call.
            marks[i] = new PersonalPageViewModel();
            marks[i].setUid(friend.uid);
            marks[i].follow();
            // Waits for the server to record each mark before the next friend is added.
            Screens.waitFor(() -> st.specialFollowed(me.uid, friend.uid));
        }

        // The own follow list, opened with the viewer's uid, type 0 and a title as extras.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("userId", me.uid).putExtra("type", 0).putExtra("title", "Marker");
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        // The header is inserted above the rows when its answer comes second, out of view: scroll up, as a user would.
        androidx.recyclerview.widget.RecyclerView rows = follows.findViewById(R.id.recyclerView);
        // Every poll scrolls to the top, since the header can be inserted above rows already in
        // view.
        Screens.waitFor(() -> {
            rows.scrollToPosition(0);
            return Screens.texts(follows.getSpecialRecyclerView()).contains("Dot");
        });
        List<String> header = Screens.texts(follows.getSpecialRecyclerView());
        assertTrue("the header lists the special follows only: " + header,
                header.containsAll(java.util.Arrays.asList(names)) && !header.contains("Sam"));
        // With special follows listed, the separate add view above them is hidden.
        assertEquals("no add view above them", View.GONE, follows.getSpecialAddView().getVisibility());
        int width = follows.getWindow().getDecorView().getWidth();
        View add = Screens.findText(follows.getSpecialRecyclerView(), follows.getString(R.string.add_special_follow));
        // right holds the previous cell's right edge, starting at 0, so each cell must begin at or
        // after it and end within the screen's width.
        int right = 0;
        for (String name : names) {
            View cell = Screens.rowOf(Screens.findText(follows.getSpecialRecyclerView(), name));
            assertTrue(name + " beside the one before, on the screen", cell.getLeft() >= right && cell.getRight() <= width);
            right = cell.getRight();
            assertAvatarAtRowSize(name, cell.findViewById(R.id.avatar));
        }
        // The add button must come after the last cell, also within the screen, and have a width.
        assertTrue("the add button beside them, shown", Screens.rowOf(add).getLeft() >= right
                && Screens.rowOf(add).getRight() <= width && add.getWidth() > 0);
        View more = null;
        int shownRows = 0;
        // Only rows with a shown title count; other children of the list are skipped.
        for (int c = 0; c < rows.getChildCount(); c++) {
            TextView title = rows.getChildAt(c).findViewById(R.id.tv_follow_title);
            if (title == null || !title.isShown()) {
                continue;
            }
            UserAvatar avatar = rows.getChildAt(c).findViewById(R.id.user_avatar);
            assertAvatarAtRowSize(title.getText().toString(), avatar);
            android.graphics.Rect at = Screens.onScreen(avatar);
            android.graphics.Rect nameAt = Screens.onScreen(title);
            // The avatar must end at or left of where the name begins, and their vertical ranges
            // must overlap.
            assertTrue(title.getText() + "'s avatar " + at + " beside the name " + nameAt,
                    at.right <= nameAt.left && at.top < nameAt.bottom && nameAt.top < at.bottom);
            // Keeps the first counted row's more icon for the menu check below.
            more = more != null ? more : rows.getChildAt(c).findViewById(R.id.ivMoreAction);
            shownRows++;
        }
        // Four follows exist, and at least three of their rows must be shown on this screen size.
        assertTrue("three follows' rows show: " + shownRows, shownRows >= 3);
        Screens.touch(more);
        assertTrue("the row's more icon opens its menu", org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CommonListDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The menu is dismissed before the add button is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Screens.clickable(add).performClick();
        Screens.idle(300);
        assertNotNull("it opens the app's dialog", follows.getSupportFragmentManager().findFragmentByTag(CloseDialog.TAG));

        // cancelFollow takes back each mark through the same view model that set it; the wait
        // below holds until the server's special list is empty.
        for (int i = 0; i < 3; i++) {
            marks[i].cancelFollow();
        }
        Screens.waitFor(() -> st.specialFollowList(me.uid).isEmpty());
        // A new screen with the same intent, so the header is built from the now empty special
        // list.
        FollowActivity again = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        Screens.waitFor(() -> again.getSpecialRecyclerView().getVisibility() == View.GONE);
        assertEquals("no special follows listed", View.GONE, again.getSpecialRecyclerView().getVisibility());
        View addView = again.getSpecialAddView();
        assertEquals("the header offers to add one", View.VISIBLE, addView.getVisibility());
        androidx.recyclerview.widget.RecyclerView againRows = again.findViewById(R.id.recyclerView);
        // Scrolls to the top until the add view is shown and laid out with a width.
        Screens.waitFor(() -> {
            againRows.scrollToPosition(0);
            return addView.isShown() && addView.getWidth() > 0;
        });
        assertTrue("a button a user sees", addView.getWidth() > 0 && addView.getHeight() > 0
                && Screens.showsText(addView, again.getString(R.string.add_special_follow)));
        addView.performClick();
        Screens.idle(300);
        assertNotNull("it opens the app's dialog", again.getSupportFragmentManager().findFragmentByTag(CloseDialog.TAG));
    }
}
