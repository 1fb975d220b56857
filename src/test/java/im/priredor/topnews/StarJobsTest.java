/*
 * Robolectric tests that drive the collections screen against a local server. Each test seeds
 * users, posts and collects in the server's State, logs in, and opens the screen from the main
 * activity's "my" tab. It then checks both what the views show and what the server state holds
 * after each touch. The helpers chain: openStar launches the screen, openCategory switches to a
 * page and finds its fragment, awaitTiles polls that page's list, select enters edit mode on a
 * tile, and longPress sends a raw press-and-lift gesture.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.collect.fragment.BaseStarFragment;
import com.google.android.material.tabs.TabLayout;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.star.StarActivity;
import im.priredor.topnews.repository.def.CustomGalleryBean;
import im.priredor.topnews.repository.def.star.ResourceType;
import localserver.LocalServer;
import localserver.State;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The collections screen from "my": each collected item in its category,
 * moving, removing and importing from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class StarJobsTest extends WithLocalServer {

    /**
     * Activities are opened through this rule (openMain, add, open) rather than built directly in
     * the tests.
     */
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    /**
     * Runs before each test, so no session is present until the test itself calls Screens.login.
     */
    @Before
    public void loggedOut() {
        Screens.logOut();
    }

    /**
     * Clicks the view that Screens.clickable resolves for the given view, then lets 500 ms pass so
     * posted work settles before the caller asserts anything.
     */
    private static void tap(View view) {
        Screens.clickable(view).performClick();
        Screens.idle(500);
    }

    /** "my" tab → the collections button: the screen it opens. */
    private StarActivity openStar() {
        // Tab index 3 is the "my" tab that the method's doc names.
        MainActivity main = opened.openMain();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(3).select();
        Screens.idle(500);
        tap(main.findViewById(R.id.btnMyCollect));
        // Robolectric records the started intent but does not launch it, so the next lines build
        // StarActivity from that intent themselves.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the collections button opens a screen", next);
        assertEquals(StarActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, and add() registers the activity with the rule.
        StarActivity star = opened.add(Robolectric.buildActivity(StarActivity.class, next).setup()).get();
        // The "Wallpaper" label belongs to the category strip, so the method returns only once the
        // strip has been drawn.
        Screens.awaitText(star, "Wallpaper");
        return star;
    }

    /** Taps a category in the strip; returns its page. */
    private static BaseStarFragment openCategory(StarActivity star, String name, Class<?> type) {
        TextView title = Screens.findText(star.getWindow().getDecorView(), name);
        assertNotNull("the strip shows " + name, title);
        tap(title);
        // The strip pages the pager smoothly; a device's frames move it on as they draw it.
        View screen = star.getWindow().getDecorView();
        // Draws two frames into a throwaway bitmap, with 100 ms between them, so the pager's
        // smooth scroll advances. createBitmap needs the decor view to have a nonzero size, which
        // holds once setup has laid it out.
        for (int frame = 0; frame < 2; frame++) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            Screens.idle(100);
        }
        // A pager keeps neighbouring pages alive as fragments, so the type alone is not enough;
        // only the page whose user-visible hint is set counts as the opened one.
        for (Fragment f : star.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) {
                return (BaseStarFragment) f;
            }
        }
        throw new AssertionError("no page for " + name);
    }

    /** The image tiles a page shows, once it shows count of them (up to 15 s of real time: the server answers in real time). */
    private static List<View> awaitTiles(BaseStarFragment page, int count) {
        List<View> tiles = new ArrayList<>();
        // Uses wall-clock time rather than SystemClock, because the server answers in real time
        // while Robolectric's clock moves only when idled.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            tiles.clear();
            // The list is read again on each round; only children holding an ivImage view count,
            // so other kinds of rows are skipped.
            RecyclerView list = page.binding.recyclerView.innerRecyclerView;
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildAt(c).findViewById(R.id.ivImage) != null) {
                    tiles.add(list.getChildAt(c));
                }
            }
            // Stops on an exact match; if 15 s pass first, it returns whatever the last round
            // found, so callers assert the size themselves.
            if (tiles.size() == count) {
                break;
            }
            Screens.idle(100);
        }
        return tiles;
    }

    /** Edit mode from the menu, the tile selected by a touch: its selection shows over the whole picture. */
    private static void select(StarActivity star, View tile) {
        // In edit mode a touch selects a tile; outside it, a touch opens the pager, as the first
        // test shows.
        shadowOf(star).clickMenuItem(R.id.starManage);
        Screens.idle(500);
        Screens.touch(tile);
        Screens.idle(500);
        View selection = tile.findViewById(R.id.select);
        // The selection overlay must be visible, selected, and cover exactly the picture's
        // on-screen bounds.
        assertTrue("the touched tile shows selected", selection.isShown() && selection.isSelected()
                && Screens.onScreen(selection).equals(Screens.onScreen(tile.findViewById(R.id.ivImage))));
    }

    /** A finger's long press on view: pressed at its middle on its window, held past the long-press timeout, lifted. */
    private static void longPress(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect gives the view's visible bounds in window coordinates, and both
        // events use its centre.
        assertTrue(view + " shows whole in its window", Screens.shownWhole(view) && view.getGlobalVisibleRect(shown));
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        // Dispatching at the root sends the press down the normal touch path, so parents such as
        // the list can intercept it as they would a real finger.
        view.getRootView().dispatchTouchEvent(press);
        press.recycle();
        // Waits past the tap timeout plus the long-press timeout, with 100 ms of margin, so the
        // long press fires before the lift.
        Screens.idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        // The lift reuses the press's downTime, so both events form a single gesture.
        MotionEvent lift = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        view.getRootView().dispatchTouchEvent(lift);
        lift.recycle();
        Screens.idle(500);
    }

    /**
     * Writes a 40×30 PNG filled with one colour into the app's cache directory and returns the
     * file. These sizes match the width and height set on the gallery beans.
     */
    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // With a post and three images collected, "my" → collections shows each in its category
    // from the server, the wallpapers as square pictures side by side, a touch on one opening the pager
    // at it; by touches on a tile (which shows selected) and on the manage bar's words, moving an image
    // to avatar moves it there on the server, removing one removes it and another is set on top;
    // importing two images from the gallery uploads them and lists them under avatar. The post row's
    // star uncollects the post.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void collectionsShowEachCategoryAndMoveRemoveAndImport() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800017001", "Collected writer");
        for (String key : new String[] {"star/a.jpg", "star/b.jpg", "star/c.jpg"}) {
            // Each picture is 300×200 to match the Media entries the post declares.
            Screens.pictureOnTheServer(key, 300, 200);
        }
        State.Post post = st.addPost(writer.uid, "A post in my collection",
                new State.Media("star/a.jpg", 300, 200, 1000), new State.Media("star/b.jpg", 300, 200, 1000),
                new State.Media("star/c.jpg", 300, 200, 1000));
        State.User me = Screens.login("13800017002", "Collection owner");
        st.addCollect(me.uid, "post", post.id, "index_flow", null);
        // Each collected image is keyed by the post id, "-" and the media index (0 to 2). The
        // category is "wapper", the name the server state uses.
        st.addCollect(me.uid, "wapper", post.id + "-0", "flow_post", null);
        st.addCollect(me.uid, "wapper", post.id + "-1", "flow_post", null);
        st.addCollect(me.uid, "wapper", post.id + "-2", "flow_post", null);

        StarActivity star = openStar();
        assertTrue("the post category lists the collected post",
                Screens.awaitText(star, "A post in my collection").contains("A post in my collection"));
        // Uncollect the post by its row's star.
        View postStar = Screens.rowOf(Screens.findTextOutsideInputs(star.getWindow().getDecorView(), "A post in my collection"))
                .findViewById(R.id.iv_star);
        assertTrue("the row's star shows, on", postStar.isShown() && postStar.getWidth() > 0 && postStar.getHeight() > 0 && postStar.isSelected());
        tap(postStar);
        Screens.waitFor(() -> st.collects(me.uid, "post").isEmpty());
        assertTrue("the server no longer holds the post", st.collects(me.uid, "post").isEmpty());
        assertFalse("the star is off", postStar.isSelected());
        BaseStarFragment wallpaper = openCategory(star, "Wallpaper", app.collect.fragment.CollectFragment.class);
        List<View> tiles = awaitTiles(wallpaper, 3);
        assertEquals("the wallpaper category shows the three images", 3, tiles.size());
        for (int i = 0; i < 3; i++) {
            ImageView picture = tiles.get(i).findViewById(R.id.ivImage);
            Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            // Square means height equals width and width is over 100. Each tile after the first
            // shares the first tile's top and starts at or after the previous tile's right edge,
            // so all three sit in one row.
            assertTrue("wallpaper " + i + " shows as a square picture beside the one before: " + Screens.onScreen(picture),
                    picture.getDrawable() instanceof BitmapDrawable && picture.getWidth() > 100 && picture.getHeight() == picture.getWidth()
                            && (i == 0 || tiles.get(i).getTop() == tiles.get(0).getTop() && tiles.get(i).getLeft() >= tiles.get(i - 1).getRight()));
        }
        // Touches the tile at index 1, so the pager is expected to open at item 1.
        Screens.touch(tiles.get(1));
        Intent pager = shadowOf(star).getNextStartedActivity();
        assertEquals("a touch on a wallpaper opens the pager", ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity viewer = opened.open(Robolectric.buildActivity(ImagePagerActivity.class, pager));
        Screens.idle(300);
        assertEquals("the pager shows the touched wallpaper", 1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        // Finishing the pager leaves StarActivity in front for the edit steps that follow.
        viewer.finish();

        // Move one image to avatar.
        select(star, tiles.get(0));
        Screens.touch(star.findViewById(R.id.tvMove));
        Screens.idle(400);
        Dialog moveTo = ShadowDialog.getLatestDialog();
        assertNotNull("moving asks for the category", moveTo);
        ListView types = moveTo.findViewById(R.id.lvType);
        // Scans every row and keeps the last one whose text ends with the avatar title.
        int avatarRow = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (String.valueOf(types.getAdapter().getItem(i)).endsWith(ResourceType.AVATAR.getTitle())) {
                avatarRow = i;
            }
        }
        // Passing a built row view to performItemClick invokes the list's item listener, as a real
        // tap would.
        types.performItemClick(types.getAdapter().getView(avatarRow, null, types), avatarRow, avatarRow);
        // Polls for up to 50 × 100 ms until the server records the move.
        for (int i = 0; i < 50 && st.collects(me.uid, "avatar").isEmpty(); i++) {
            Screens.idle(100);
        }
        assertEquals("the server holds the image under avatar", 1, st.collects(me.uid, "avatar").size());
        // Three wallpapers minus the one moved leaves 2.
        assertEquals(2, st.collects(me.uid, "wapper").size());
        assertEquals("the wallpaper category shows the other images", 2, awaitTiles(wallpaper, 2).size());
        BaseStarFragment avatar = openCategory(star, "Avatar", app.collect.fragment.AvatarCollectFragment.class);
        assertEquals("the avatar category shows the moved image", 1, awaitTiles(avatar, 1).size());

        // Remove one of the images left under wallpaper, then set the other on top.
        wallpaper = openCategory(star, "Wallpaper", app.collect.fragment.CollectFragment.class);
        select(star, awaitTiles(wallpaper, 2).get(0));
        Screens.touch(star.findViewById(R.id.tvUnstar));
        // Removal takes the wallpaper count from 2 to 1; the one left is then set on top.
        Screens.waitFor(() -> st.collects(me.uid, "wapper").size() == 1);
        assertEquals("the server no longer holds it", 1, st.collects(me.uid, "wapper").size());
        select(star, awaitTiles(wallpaper, 1).get(0));
        Screens.touch(star.findViewById(R.id.tvSetAsTop));
        Screens.waitFor(() -> st.collects(me.uid, "wapper").get(0).top);
        assertTrue("the server holds the other on top", st.collects(me.uid, "wapper").get(0).top);
        // Leaves edit mode before switching category.
        shadowOf(star).clickMenuItem(R.id.cancel);
        Screens.idle(500);

        // Import two images from the phone's gallery into avatar.
        avatar = openCategory(star, "Avatar", app.collect.fragment.AvatarCollectFragment.class);
        // Grants storage permissions, so the import goes on to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        tap(avatar.getView().findViewById(R.id.tvImport));
        ShadowActivity.IntentForResult gallery = shadowOf(star).getNextStartedActivityForResult();
        assertNotNull("importing opens the gallery", gallery);
        ArrayList<CustomGalleryBean> chosen = new ArrayList<>();
        // Two distinct colours, so the two imported files differ.
        int[] colors = {0xFFCC3333, 0xFF3333CC};
        for (int i = 0; i < 2; i++) {
            File file = picture("import" + i + ".png", colors[i]);
            CustomGalleryBean bean = new CustomGalleryBean();
            bean.sdcardPath = file.getAbsolutePath();
            bean.size = file.length();
            bean.width = 40;
            bean.height = 30;
            chosen.add(bean);
        }
        shadowOf(star).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected_list", chosen));
        // Polls for up to 150 × 100 ms, expecting 1 moved image plus 2 imported ones, 3 in all.
        for (int i = 0; i < 150 && st.collects(me.uid, "avatar").size() < 3; i++) {
            Screens.idle(100);
        }
        List<State.Collect> avatars = st.collects(me.uid, "avatar");
        assertEquals("the server holds the two imported images under avatar", 3, avatars.size());
        // Checks that the first two entries' media keys have an object stored on the server.
        for (State.Collect c : avatars.subList(0, 2)) {
            assertNotNull("an imported image is in object storage", st.object(c.media.key));
        }
        assertEquals("the avatar category lists them", 3, awaitTiles(avatar, 3).size());
    }

    // A long press on a collected video's tile shows the mute dialog and opens no player beside
    // it; after managing and leaving it, the tile scrolled off and back, a long press and the
    // dialog's mute play leave the screen up.
    @Test
    public void aLongPressOnACollectedVideoShowsTheMuteDialogAndNoPlayer() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800017011", "Video writer");
        State.User me = Screens.login("13800017012", "Video collector");
        // More videos than the screen shows, so the list scrolls.
        for (int i = 0; i < 40; i++) {
            State.Post post = st.addPost(writer.uid, "Clip " + i, new State.Media("star/clip" + i + ".mp4", 640, 360, 5000));
            st.addCollect(me.uid, "video", post.id + "-0", "flow_post", null);
        }

        StarActivity star = openStar();
        BaseStarFragment videos = openCategory(star, "Video", app.collect.fragment.VideoCollectFragment.class);
        // Waits until the view model reports no more pages, so the list holds its loaded rows
        // before any row is touched.
        Screens.waitFor(() -> Boolean.FALSE.equals(videos.viewModel.getHasMore().getValue()));
        RecyclerView list = videos.binding.recyclerView.innerRecyclerView;
        assertNotNull("the video category shows the collected videos", list.getChildAt(0).findViewById(R.id.ivCover));
        shadowOf(star).clearNextStartedActivities();
        longPress(list.getChildAt(0));
        DialogFragment mute = (DialogFragment) star.getSupportFragmentManager().findFragmentByTag("mutePlay");
        assertNotNull("the mute dialog shows", mute);
        assertNull("no player starts beside it", shadowOf(star).getNextStartedActivity());
        // Cancelling closes the dialog before the manage steps.
        tap(mute.getDialog().findViewById(R.id.btn_cancel));

        // Enters and then leaves manage mode, with 500 ms after each menu click.
        shadowOf(star).clickMenuItem(R.id.starManage);
        Screens.idle(500);
        shadowOf(star).clickMenuItem(R.id.cancel);
        Screens.idle(500);
        // Scrolls down by one full list height and back, so the first row has gone off screen and
        // returned before the second long press.
        list.scrollBy(0, list.getHeight());
        Screens.idle(300);
        list.scrollBy(0, -list.getHeight());
        Screens.idle(300);
        longPress(list.getChildAt(0));
        mute = (DialogFragment) star.getSupportFragmentManager().findFragmentByTag("mutePlay");
        assertNotNull("the mute dialog shows again", mute);
        // Tapping mute play must leave StarActivity running.
        tap(mute.getDialog().findViewById(R.id.tv_mute_play));
        assertFalse("the screen stays up", star.isFinishing());
    }
}
