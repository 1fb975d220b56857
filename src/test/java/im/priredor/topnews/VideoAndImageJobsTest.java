/*
 * Drives the app's video detail, image viewer and comment-image screens under Robolectric against
 * the local server. Each test first fills the server's State with users, posts, comments and
 * stored files. It then opens the feed and taps a row's media, reads the Intent that tap started,
 * and builds the next screen from that Intent itself. Login round trips are replayed the same way:
 * loginFor builds the login screen the detail asked for, and handBack passes its result back.
 * Checks cover both what the screens show and what the server's State records.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.login.verify.LoginVerifyDialog;
import app.storage.StoragePaths;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.activities.main.infostream.VideoPlayDetailActivity;
import localserver.LocalServer;
import localserver.State;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A video post's detail, liking and saving the video; the full-screen image
 * viewer, swiping and collecting. A comment's picked images.
 * Comments with images sent one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndImageJobsTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        // Each test starts logged out and without a remembered first page, so no session or page
        // choice leaks from an earlier test.
        Screens.logOut();
        Screens.forgetFirstPage();
    }

    /** The main screen as the launcher opens it, with the recommend feed showing postText. */
    private static MainActivity feedShowing(String postText) {
        MainActivity main = Screens.openMain();
        // The texts awaitText returns go into the failure message, so a failed check shows what
        // the feed held instead.
        List<String> feed = Screens.awaitText(main, postText);
        assertTrue("the feed lists the post: " + feed, feed.contains(postText));
        return main;
    }

    /** The detail of the feed's video post titled postText, opened by a tap on the row's video; showing its title. */
    private static VideoPlayDetailActivity detailFromTheFeed(String postText) {
        MainActivity main = feedShowing(postText);
        // The post's title finds the row, skipping any input that might hold the same text; the
        // tap goes to the first clickable view in the row's media collection.
        View row = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), postText));
        firstClickable(row.findViewById(R.id.view_image_collection)).performClick();
        Screens.idle(100);
        // Waiting for the title makes sure the detail has loaded the post from the server before
        // the caller uses it.
        VideoPlayDetailActivity detail = Screens.next(main, VideoPlayDetailActivity.class);
        Screens.waitForText(detail, postText);
        return detail;
    }

    /** Clicks the first clickable view under root (the row's video or first image). */
    private static View firstClickable(View root) {
        // Depth-first in child order: a shown, clickable view wins before its children are
        // searched, so a clickable container is returned rather than a view inside it.
        if (root.isClickable() && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under root is both clickable and shown; callers tap the result
        // directly.
        return null;
    }

    // A video row opens the video's detail with the server's title, counts and comments; its
    // play/pause pauses and resumes the video; a like there reaches the server and the feed row;
    // saving the video writes the served file.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void aVideoRowOpensItsDetailWhereLikingAndSavingWork() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800010001", "Video maker");
        // The bytes are only served and compared, never played, so any content works; video.length
        // feeds both the Media size and the saved-file check.
        byte[] video = "not really an mp4, but the bytes the server serves".getBytes(StandardCharsets.UTF_8);
        st.putObject("kk/flowvideo/upload/clip-b9.mp4", video, "video/mp4");
        // Both posts use the same stored clip; this one, added first, is scrolled to at the end to
        // show a second row's player taking over.
        st.addPost(writer.uid, "Another clip", new State.Media("kk/flowvideo/upload/clip-b9.mp4", 720, 1280, video.length));
        State.Post post = st.addPost(writer.uid, "A video post", new State.Media("kk/flowvideo/upload/clip-b9.mp4", 720, 1280, video.length));
        // One top-level comment, so the detail's comment count starts at 1; its id is the parent
        // for the reply added later.
        State.Comment watch = st.addComment(post.id, null, null, writer.uid, writer.uid, "Watch till the end");
        State.User me = Screens.login("13800010002", "Viewer");
        // A device that lets the app write to its storage, with room on it; Android creates the
        // manifest's providers (OkDownload's) when the app starts, which Robolectric leaves to the test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // registerStats gives the app folder and its parent 100000 blocks, all free and available,
        // so a free-space query on either path finds room, not zero.
        File folder = new File(StoragePaths.getAppRootDirPath());
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        ShadowStatFs.registerStats(folder.getParentFile(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class,
                "im.priredor.topnews.com.liulishuo.okdownload");

        // On WiFi the row's video plays inline; the detail covers the main screen, which pauses.
        Screens.onWifi();
        // Built here rather than through Screens.openMain so the test keeps the controller and can
        // pause, stop, restart and resume the main screen around the detail.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = Screens.acceptAgreement(screen);
        assertTrue(Screens.awaitText(main, "A video post").contains("A video post"));
        View row = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), "A video post"));
        MultiImageView media = row.findViewById(R.id.view_image_collection);
        VideoPlayerPlay2 player = Screens.find(media, VideoPlayerPlay2.class);
        // JzvdMgr holds the player that is playing now; the row's own player being it shows the
        // inline autoplay.
        assertEquals("the row's video plays inline", player, JzvdMgr.getCurrentJzvd());
        firstClickable(media).performClick();
        Screens.idle(100);
        // Robolectric records the started Intent without launching the screen; the Intent is
        // checked here and built into the detail below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping the video opens a screen", opened);
        assertEquals(VideoPlayDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Without this, main would stay resumed while the detail plays, and the later
        // restart().resume() would have no stopped screen to come back from.
        screen.pause().stop();

        // Built from the captured Intent, so the detail gets the same extras the feed row put in
        // it.
        VideoPlayDetailActivity detail = Robolectric.buildActivity(VideoPlayDetailActivity.class, opened).setup().get();
        List<String> shown = Screens.waitForText(detail, "A video post");
        assertTrue("the detail shows the title: " + shown, shown.contains("A video post"));
        VideoPlayerPlay2 playing = detail.findViewById(R.id.video_player);
        Screens.playPauseAndResume(playing);
        // Counts as the server sent them at load: no likes and one comment, since the reply is
        // added only after this.
        assertEquals("likes", "0", Screens.text(detail, R.id.text_video_praise_num));
        assertEquals("comments", "1", Screens.text(detail, R.id.text_video_comment_num));
        // Added after the detail loaded, so the replies panel can only show it by fetching the
        // comment's replies when it opens.
        st.addComment(post.id, watch.id, null, writer.uid, writer.uid, "And the credits");
        detail.findViewById(R.id.fl_video_comment_click).performClick();
        shown = Screens.waitForText(detail, "Watch till the end");
        assertTrue("its comments: " + shown, shown.contains("Watch till the end"));
        // A comment's reply button opens its replies panel, the list filling it above the input.
        Screens.rowOf(Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "Watch till the end"))
                .findViewById(R.id.fl_reply).performClick();
        // The search is limited to the panel's container, so the reply found must be inside the
        // replies panel.
        View replies = detail.findViewById(R.id.fragment_reply_container);
        Screens.waitFor(() -> Screens.findTextOutsideInputs(replies, "And the credits") != null);
        TextView reply = Screens.findTextOutsideInputs(replies, "And the credits");
        // Heights above zero show that the row and the reply list are laid out in the panel, not
        // just present in the view tree.
        assertTrue("the reply shows in the panel", reply != null && Screens.rowOf(reply).getHeight() > 0
                && replies.findViewById(R.id.secondRecyclerView).getHeight() > 0);
        EditText input = detail.findViewById(R.id.edit_content);
        assertTrue("its input shows", input.isShown() && input.getHeight() > 0);
        input.setText("Seen them");
        detail.findViewById(R.id.btnSend).performClick();
        // The list then holds the server-added reply and the sent one; the check below expects the
        // sent one first in the "time" order.
        Screens.waitFor(() -> st.comments(post.id, watch.id, "time").size() == 2);
        assertEquals("the reply reaches the server", "Seen them", st.comments(post.id, watch.id, "time").get(0).content);
        // Two backs, each followed by an idle, close the replies panel and the comment list before
        // the detail's own buttons are tapped.
        detail.onBackPressed();
        Screens.idle(300);
        detail.onBackPressed();
        Screens.idle(300);

        detail.findViewById(R.id.fl_video_praise_click).performClick();
        // post is the server's own object, so countLike changes when the server handles the like;
        // waitFor polls until it does.
        Screens.waitFor(() -> post.countLike == 1);
        assertEquals("the server counts the like", 1, post.countLike);
        assertTrue(st.liked(me.uid, "post", post.id));
        Screens.waitFor(() -> "1".equals(Screens.text(detail, R.id.text_video_praise_num)));
        assertEquals("the detail shows it", "1", Screens.text(detail, R.id.text_video_praise_num));

        // Save: the share sheet's download writes the served bytes into the app's folder.
        detail.findViewById(R.id.fl_video_share_click).performClick();
        Screens.idle(300);
        // The sheet is found by its fragment tag; its views live in the dialog's window, so
        // btnDownload is looked up through getDialog(), not the detail.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("videoShare");
        assertNotNull("the share sheet opens", sheet);
        sheet.getDialog().findViewById(R.id.btnDownload).performClick();
        // The saved file takes the last segment of the object's key as its name, inside the app's
        // root folder.
        File saved = new File(StoragePaths.getAppRootDirPath(), "clip-b9.mp4");
        // Waiting on the length allows for a file that exists before all its bytes are written;
        // the byte comparison then checks the content.
        Screens.waitFor(() -> saved.length() == video.length);
        assertArrayEquals("the video is saved with the bytes the server served", video, Files.readAllBytes(saved.toPath()));

        // Back on the feed, the row shows the like.
        detail.onBackPressed();
        Screens.idle(300);
        assertTrue(detail.isFinishing());
        // onBackPressed only finishes the detail. Robolectric does not return to main by itself,
        // so the detail's result is handed over here and main is restarted and resumed.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        screen.restart().resume();
        Screens.idle(500);
        // The row is looked up again, since the list may rebind its rows after the result.
        View likeAfter = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), "A video post"));
        TextView likeCount = likeAfter.findViewById(R.id.tv_like_count);
        assertEquals("the feed row shows one like", "1", likeCount.getText().toString());
        assertTrue("and the like on", likeCount.isSelected());
        ((RecyclerView) likeAfter.getParent()).scrollBy(0, likeAfter.getHeight());
        Screens.idle(300);
        View other = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), "Another clip"));
        VideoPlayerPlay2 otherPlayer = Screens.find(other, VideoPlayerPlay2.class);
        // Tapping the other row's start button must make its player the current one, taking over
        // from the first.
        otherPlayer.startButton.performClick();
        Screens.idle(100);
        assertEquals("another row's video plays", otherPlayer, JzvdMgr.getCurrentJzvd());
    }

    // An image in a post opens the viewer on that image; swiping shows the next; collecting
    // it makes the server hold it; saving it writes it to the phone.
    @Test
    public void anImageOpensTheViewerWhereSwipingAndCollectingWork() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800010011", "Photographer");
        // Two three-byte images; the second one's bytes are checked after saving because the
        // viewer is moved to it first.
        st.putObject("kk/upload/20261216/first-b9.png", new byte[] {1, 2, 3}, "image/png");
        st.putObject("kk/upload/20261216/second-b9.png", new byte[] {4, 5, 6}, "image/png");
        State.Post post = st.addPost(writer.uid, "Two pictures",
                new State.Media("kk/upload/20261216/first-b9.png", 400, 300, 3),
                new State.Media("kk/upload/20261216/second-b9.png", 400, 300, 3));
        State.User me = Screens.login("13800010012", "Collector");

        MainActivity main = feedShowing("Two pictures");
        View row = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), "Two pictures"));
        MultiImageView media = row.findViewById(R.id.view_image_collection);
        // The first clickable view in the collection is the first image, so the viewer should open
        // on item 0.
        firstClickable(media).performClick();
        Screens.idle(100);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("tapping the image opens a screen", opened);
        assertEquals(ImagePagerActivity.class.getName(), opened.getComponent().getClassName());

        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, opened).setup().get();
        Screens.idle(300);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals("the viewer opens on the tapped image", 0, pager.getCurrentItem());
        // The counter reads position plus one over the image count: item 0 of 2 shows 1/2, item 1
        // shows 2/2.
        assertEquals("1/2", Screens.text(viewer, R.id.tv_counter));
        // Switching without smooth scrolling moves the pager at once, in place of a swipe gesture.
        pager.setCurrentItem(1, false);
        Screens.idle(300);
        assertEquals("swiping shows the next", "2/2", Screens.text(viewer, R.id.tv_counter));

        // The ViewPager also keeps neighbouring pages as children. The page on screen is the one
        // whose left edge equals the pager's scroll offset: with item 1 selected, the scroll is
        // one page width, which is the second page's left edge.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull("the second page is on screen", page);
        View star = page.findViewById(R.id.iv_star);
        assertTrue("the collect button shows", star.isShown() && star.getWidth() > 0 && star.getHeight() > 0);
        star.performClick();
        // collects(me.uid, null) lists the viewer's collects held by the server; the wait ends
        // once there is at least one.
        Screens.waitFor(() -> !st.collects(me.uid, null).isEmpty());
        assertEquals("the server holds the collect", 1, st.collects(me.uid, null).size());
        // The collect's source id is the post id, a dash and the image's index in the post, so the
        // second image gives post.id + "-1".
        assertEquals("of the second image", post.id + "-1", st.collects(me.uid, null).get(0).sourceId);

        // Save: with storage allowed, the save button writes the served image into the app's folder.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(StoragePaths.getAppRootDirPath());
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        ShadowStatFs.registerStats(folder.getParentFile(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class,
                "im.priredor.topnews.com.liulishuo.okdownload");
        // Saving is on the view with id iv_collect, while the collect above was on iv_star.
        View save = page.findViewById(R.id.iv_collect);
        assertTrue("the save button shows", save.isShown() && save.getWidth() > 0 && save.getHeight() > 0);
        save.performClick();
        // The toast is read only after the save button has gone from view, which the test takes as
        // the save being done.
        Screens.waitFor(() -> !save.isShown());
        String said = Screens.lastToast();
        // An empty argument gives the message's fixed part, so the rest of the toast is the saved
        // file's path, which is read back below.
        String prefix = viewer.getString(R.string.downloaded, "");
        assertTrue("it says where it saved: " + said, said.startsWith(prefix));
        assertArrayEquals("the saved image has the served bytes", new byte[] {4, 5, 6},
                Files.readAllBytes(new File(said.substring(prefix.length())).toPath()));
    }

    /** The comment list shows a row with text (not the input's) and its images. */
    private static void assertRowWithImages(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        // The row appears only after the list reloads from the server, so the wait comes first.
        // The image collection must then be shown and have a height, meaning it is laid out, not
        // just attached.
        Screens.waitFor(() -> Screens.findTextOutsideInputs(decor, text) != null);
        TextView shown = Screens.findTextOutsideInputs(decor, text);
        assertNotNull("the list shows the comment \"" + text + "\": " + Screens.texts(screen), shown);
        MultiImageView images = Screens.findShown(Screens.rowOf(shown), MultiImageView.class);
        assertTrue("with its images", images != null && images.getHeight() > 0);
    }

    // A long author name: in the video detail, the author row ends before play/pause, not followed and
    // followed; touches on play/pause pause and resume the video and follow nobody, and Follow still follows.
    @Test
    @Config(qualifiers = "w393dp-h851dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the name measured as drawn
    public void aLongAuthorNameLeavesPlayPauseWholeAndFollowStillFollows() {
        State st = LocalServer.state();
        // A long author name with no spaces cannot wrap at a word, so it must be cut or shrunk to
        // fit beside play/pause.
        State.User writer = st.addUser("13800010031", "Konstantina_Papadopoulou_Athens1990");
        clipPost(writer, "clip-b39", "A clip by a long name");
        State.User me = Screens.login("13800010032", "Long name fan");
        Screens.onWifi();
        VideoPlayDetailActivity detail = detailFromTheFeed("A clip by a long name");
        VideoPlayerPlay2 player = detail.findViewById(R.id.video_player);
        View playPause = player.findViewById(R.id.small_start);
        View author = player.findViewById(R.id.ll_video_author);
        Screens.playPauseAndResume(player);
        // The author row's right edge may touch play/pause's left edge but must not pass it.
        assertTrue("the author row ends before play/pause", Screens.onScreen(author).right <= Screens.onScreen(playPause).left);
        // A relation of 0 means no follow and 1 means followed, as the wait below shows;
        // playPauseAndResume touched play/pause just before this, and those touches followed
        // nobody.
        assertEquals("play/pause follows nobody", 0, st.relation(me.uid, writer.uid));

        Screens.touch(player.findViewById(R.id.tv_follow_status));
        Screens.waitFor(() -> st.relation(me.uid, writer.uid) == 1);
        // Once followed, the follow label hides, which changes the author row's width; the layout
        // check is repeated in that state.
        Screens.waitFor(() -> !player.findViewById(R.id.tv_follow_status).isShown());
        Screens.idle(300);
        assertTrue("followed, the author row still ends before play/pause", Screens.onScreen(author).right <= Screens.onScreen(playPause).left);
        Screens.touch(playPause);
        // Each touch on play/pause toggles the player's state between paused and playing.
        assertEquals("a touch on play/pause pauses the video", Jzvd.CURRENT_STATE_PAUSE, player.currentState);
        Screens.touch(playPause);
        assertEquals("a second resumes it", Jzvd.CURRENT_STATE_PLAYING, player.currentState);
        assertEquals("the author stays followed", 1, st.relation(me.uid, writer.uid));
    }

    // Logging in for a report: a logged-out viewer taps like and backs out of the login, then
    // reports from the detail's menu and logs in; back on the detail the report goes through, and
    // the video gets no like nobody asked for.
    @Test
    public void loggingInToReportTheVideoSendsNoLike() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800010041", "Reported maker");
        State.Post post = clipPost(writer, "clip-report", "A clip to report");
        State.Comment comment = st.addComment(post.id, null, null, writer.uid, writer.uid, "Report this one");
        st.addComment(post.id, comment.id, null, writer.uid, writer.uid, "Its reply");
        State.User me = st.addUser("13800010042", "Late reporter");

        VideoPlayDetailActivity detail = detailFromTheFeed("A clip to report");
        // Logged out, the like tap opens the login instead of liking.
        detail.findViewById(R.id.fl_video_praise_click).performClick();
        LoginActivity leftLogin = loginFor(detail);
        // The viewer backs out of this first login; handBack still delivers its result, so the
        // detail sees the login was left.
        leftLogin.onBackPressed();
        handBack(detail, leftLogin);
        detail.findViewById(R.id.fl_video_comment_click).performClick();
        Screens.waitForText(detail, "Report this one");
        Screens.rowOf(Screens.findTextOutsideInputs(detail.getWindow().getDecorView(), "Report this one"))
                .findViewById(R.id.fl_reply).performClick();
        // The panel's report icon may not exist until the panel opens, so the wait checks that it
        // exists as well as that it shows.
        Screens.waitFor(() -> detail.findViewById(R.id.iv_reply_report) != null && detail.findViewById(R.id.iv_reply_report).isShown());
        Screens.tap(detail.findViewById(R.id.iv_reply_report));
        Screens.idle(500);
        // The report option asks for a login too; this time logInThere completes it and hands the
        // result back.
        Screens.tap(detail.findViewById(R.id.tv_report));
        logInThere(detail, me);

        // Back on the detail and now logged in, the report is chosen again, and the view with id
        // tv_report1 sends it.
        Screens.tap(detail.findViewById(R.id.tv_report));
        Screens.idle(500);
        Screens.tap(detail.findViewById(R.id.tv_report1));
        Screens.waitFor(() -> !st.reports().isEmpty());
        assertEquals("the report reaches the server", me.uid, st.reports().get(0).byUid);
        // The like tapped before the first login must not be replayed by the second login's
        // result: neither the server nor the detail counts it.
        assertFalse("the server holds no like of the video", st.liked(me.uid, "post", post.id));
        assertEquals(0, post.countLike);
        assertEquals("the detail shows no like", "0", Screens.text(detail, R.id.text_video_praise_num));
    }

    // Logging in for a like: a logged-out viewer who taps like and logs in gets the video liked.
    @Test
    public void loggingInFromTheLikeButtonLikesTheVideo() {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800010043", "Liked maker");
        State.Post post = clipPost(writer, "clip-liked", "A clip to like");
        State.User me = st.addUser("13800010044", "Late liker");

        VideoPlayDetailActivity detail = detailFromTheFeed("A clip to like");
        // The like tap opens the login; once its result returns logged in, the like goes through
        // without a second tap.
        detail.findViewById(R.id.fl_video_praise_click).performClick();
        logInThere(detail, me);
        Screens.waitFor(() -> st.liked(me.uid, "post", post.id));
        assertTrue("the server holds the like", st.liked(me.uid, "post", post.id));
    }

    /** A post by writer with a short clip the server holds under kk/flowvideo/upload/name.mp4. */
    private static State.Post clipPost(State.User writer, String name, String text) {
        State st = LocalServer.state();
        // Three bytes are enough because the clip is never played, and the size given in Media
        // matches them.
        st.putObject("kk/flowvideo/upload/" + name + ".mp4", new byte[] {1, 2, 3}, "video/mp4");
        return st.addPost(writer.uid, text, new State.Media("kk/flowvideo/upload/" + name + ".mp4", 720, 1280, 3));
    }

    /** The login the detail opened (request 1397), done by phone and code, its answer handed back to the detail. */
    private static void logInThere(VideoPlayDetailActivity detail, State.User me) {
        LoginActivity login = loginFor(detail);
        ((EditText) login.findViewById(R.id.editPhone)).setText(me.phone);
        Screens.idle(100);
        // Next makes the local server issue an SMS code for the phone; once it has one, that code
        // is typed into the verify dialog found under LoginActivity.TAG.
        Screens.tap(login.findViewById(R.id.btnNext));
        Screens.waitFor(() -> LocalServer.smsCode(me.phone) != null);
        LoginJobsTest.enterCode((LoginVerifyDialog) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG), LocalServer.smsCode(me.phone));
        // The login screen finishing marks a completed sign-in, after which its result goes back
        // to the detail.
        Screens.waitFor(login::isFinishing);
        assertTrue("the login closes, logged in", login.isFinishing());
        handBack(detail, login);
    }

    /** The login screen the detail opened for its result (request 1397), as Android starts it. */
    private static LoginActivity loginFor(VideoPlayDetailActivity detail) {
        Screens.idle(100);
        // Robolectric records startActivityForResult without starting the screen; its intent and
        // request code are checked, then the login is built from that intent.
        ShadowActivity.IntentForResult toLogin = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the detail opens the login", toLogin);
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(1397, toLogin.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
    }

    /** Hands the closed login's answer back to the detail. */
    private static void handBack(VideoPlayDetailActivity detail, LoginActivity login) {
        // receiveResult calls the detail's onActivityResult with the login's intent, result code
        // and data, as Android would on return; the idle lets any request it starts finish.
        shadowOf(detail).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Screens.idle(500);
    }

    // A comment's images: in a video post's comment input the add button picks photos in the
    // gallery; an image's delete icon removes it, and tapping one previews it. Sent, and a second
    // comment with both photos after it: the server holds both with their images, and the list
    // shows both new rows.
    @Test
    public void aCommentsPickedImageIsRemovedByItsDeleteIconAndPreviewedByATap() throws Exception {
        State st = LocalServer.state();
        State.User writer = st.addUser("13800010021", "Clip maker");
        State.Post post = clipPost(writer, "clip-b24", "A clip to comment on");
        Screens.login("13800010022", "Picture commenter");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The MediaStore provider from CreatePostJobsTest answers the gallery's queries, and
        // putPhotos(2) adds two photos and returns their paths.
        Robolectric.setupContentProvider(CreatePostJobsTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        List<String> photos = CreatePostJobsTest.putPhotos(2);

        VideoPlayDetailActivity detail = detailFromTheFeed("A clip to comment on");
        detail.findViewById(R.id.fl_video_comment_click).performClick();
        Screens.idle(300);
        View input = detail.findViewById(R.id.comment_container);
        input.findViewById(R.id.btnAdd).performClick();
        Screens.idle(100);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the add button opens the gallery", pick);
        assertEquals(CustomGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The gallery is built from the captured intent; pickInGallery picks two photos there and
        // returns the choice to the detail.
        CreatePostJobsTest.pickInGallery(detail, pick, Robolectric.buildActivity(CustomGalleryActivity.class, pick.intent).setup().get(), 2);

        RecyclerView strip = input.findViewById(R.id.recycle_view);
        assertEquals("the input shows both images", 2, strip.getAdapter().getItemCount());
        // Deleting the first child removes the first photo, so the one that stays and is previewed
        // below is photos.get(1).
        strip.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Screens.idle(300);
        assertEquals("the delete icon removes the image", 1, strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        Intent preview = Screens.awaitStarted(detail, 5);
        assertNotNull("tapping the image previews it", preview);
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's imgurls extra holds only the remaining photo, since the first was deleted.
        assertEquals(Arrays.asList(photos.get(1)), preview.getStringArrayListExtra("imgurls"));

        EditText text = input.findViewById(R.id.edit_content);
        text.setText("One picture");
        input.findViewById(R.id.btnSend).performClick();
        // Only top-level comments on the post are counted, so a size of 1 means the first comment
        // has arrived.
        Screens.waitFor(() -> st.comments(post.id, null, null).size() == 1);
        assertRowWithImages(detail, "One picture");

        // The input stays open after sending, so the second comment reuses the views found above.
        assertTrue("the input stays open for the next comment", input.findViewById(R.id.btnAdd).isShown());
        input.findViewById(R.id.btnAdd).performClick();
        Screens.idle(100);
        pick = shadowOf(detail).getNextStartedActivityForResult();
        // Two photos are picked again; the server ends with two images on this comment, so the
        // earlier selection does not add to them.
        CreatePostJobsTest.pickInGallery(detail, pick, Robolectric.buildActivity(CustomGalleryActivity.class, pick.intent).setup().get(), 2);
        text.setText("Two pictures");
        input.findViewById(R.id.btnSend).performClick();
        Screens.waitFor(() -> st.comments(post.id, null, null).size() == 2);
        assertRowWithImages(detail, "Two pictures");
        assertRowWithImages(detail, "One picture");
        // In this list the newest comment comes first: index 0 is "Two pictures" with two images,
        // index 1 is "One picture" with one.
        List<State.Comment> held = st.comments(post.id, null, null);
        assertEquals("the server holds the second comment's two images", 2, held.get(0).media.size());
        assertEquals("and the first one's", 1, held.get(1).media.size());
    }
}
