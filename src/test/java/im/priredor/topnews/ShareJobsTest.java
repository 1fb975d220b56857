package im.priredor.topnews;

import static im.priredor.topnews.Screens.await;
import static im.priredor.topnews.Screens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import im.priredor.topnews.activities.KbdShareActivity;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.repository.def.voice.ShareWebItem;
import localserver.LocalServer;
import localserver.State;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 19 (B18): sharing a post from the feed to WeChat and QQ through the share dialog, and a
 * share handed over by another app (KbdShareActivity) to Qzone. Issue 31 (B26): an image shared
 * from the image viewer.
 */
@RunWith(WeChatSdkRunner.class)
public class ShareJobsTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        Screens.logOutOnAResetServer();
        Screens.forgetFirstPage();
    }

    /** A small PNG kept by the local server; its URL. */
    private static String imageOnTheServer(String key) {
        return Screens.pictureOnTheServer(key, 8, 8);
    }

    /** QQ on the phone. */
    private static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /** The main screen's feed, showing the post; returns the post's share button (its "more" corner). */
    private static View shareButtonOf(MainActivity main, String content) {
        Screens.acceptAgreement(main);
        List<String> shown = Screens.awaitText(main, content);
        View reload = Screens.findText(main.getWindow().getDecorView(), main.getString(R.string.tap_to_refresh));
        if (!shown.contains(content) && reload != null) {
            // the feed starts from the page it kept (within the hour) without the new post: the
            // user taps its refresh
            reload.performClick();
            shown = Screens.awaitText(main, content);
        }
        assertTrue("the feed lists the post: " + shown, shown.contains(content));
        View row = rowWithText(main.getWindow().getDecorView(), content);
        assertNotNull("the post's row", row);
        View share = row.findViewById(R.id.more_layout);
        assertNotNull("the post has a share button", share);
        return share;
    }

    /** The innermost view holding both a share button and the text. */
    private static View rowWithText(View view, String text) {
        if (!(view instanceof ViewGroup) || !view.isShown()) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = rowWithText(group.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        List<String> texts = new java.util.ArrayList<>();
        Screens.texts(view, texts);
        return texts.contains(text) && view.findViewById(R.id.more_layout) != null ? view : null;
    }

    private static DialogFragment shareDialog(MainActivity main) {
        await("the share dialog", () -> main.getSupportFragmentManager().findFragmentByTag("share") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("share");
        Screens.idle(100);
        return dialog;
    }

    private static View dialogView(DialogFragment dialog, int id) {
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        return root.findViewById(id);
    }

    /** The share pingback for the post and target, once the server has it. */
    private static State.Pingback awaitSharePingback(String postId, String target) {
        for (int i = 0; i < 150; i++) {
            for (State.Pingback p : LocalServer.pingbacks()) {
                if (p.name.contains("share") && postId.equals(p.params.get("itemid")) && target.equals(p.params.get("target"))) {
                    return p;
                }
            }
            Screens.idle(100);
        }
        throw new AssertionError("no share pingback for " + postId + " to " + target + ": " + LocalServer.pingbacks().size() + " pingbacks");
    }

    // J30: sharing a post from the feed: to WeChat (no WeChat on the phone: the SDK says so and the
    // app shows its message), then to QQ, which is handed the post's title, summary, link and image,
    // and whose answer the app shows; each share is reported to the server.
    @Test
    public void sharingAPostToWechatAndQqFromTheFeed() {
        installQq();
        State st = LocalServer.state();
        State.User writer = st.addUser("13800019001", "Sharer");
        // the author's avatar, kept by the local server's object storage
        writer.avatar = imageOnTheServer("avatar/sharer.png");
        State.Post post = st.addPost(writer.uid, "A post worth sharing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = shareButtonOf(main, "A post worth sharing");

        more.performClick();
        dialogView(shareDialog(main), R.id.btnWechat).performClick();
        String notInstalled = main.getString(R.string.uninstall);
        await("the not-installed message", () -> notInstalled.equals(lastToast()));
        awaitSharePingback(post.id, "wxfriend");
        await("the dialog closed", () -> main.getSupportFragmentManager().findFragmentByTag("share") == null);

        more.performClick();
        dialogView(shareDialog(main), R.id.btnQQ).performClick();
        Intent toQq = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        Uri share = toQq.getData();
        assertEquals("/to_fri", share.getPath());
        assertEquals("A post worth sharing", share.getQueryParameter("title"));
        assertEquals(main.getString(R.string.share_post_content), share.getQueryParameter("description"));
        assertEquals("https://news.example/share/post?id=" + post.id + "&openin=qq", share.getQueryParameter("url"));
        assertEquals(writer.avatar, share.getQueryParameter("image_url"));
        String done = main.getString(R.string.share_success);
        await("QQ's answer shown", () -> done.equals(lastToast()));
        awaitSharePingback(post.id, "qq");
    }

    // J30 from a personal page: a post row's share button opens the share dialog; QQ is handed the
    // post's text and link, and the row counts the share.
    @Test
    public void sharingAPostFromAUsersPageToQq() {
        installQq();
        State st = LocalServer.state();
        State.User writer = st.addUser("13800019021", "Page sharer");
        State.Post post = st.addPost(writer.uid, "A post on my page");
        Activity page = PersonalPageJobsTest.openPage(writer.uid);
        assertTrue(Screens.awaitText(page, "A post on my page").contains("A post on my page"));
        View row = Screens.rowOf(Screens.findText(page.getWindow().getDecorView(), "A post on my page"));

        Screens.tap(row.findViewById(R.id.fl_info_share_click));
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager();
        await("the share dialog", () -> fragments.findFragmentByTag("share") != null);
        Screens.idle(100);
        Screens.tap(dialogView((DialogFragment) fragments.findFragmentByTag("share"), R.id.btnQQ));
        Intent toQq = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        Uri share = toQq.getData();
        assertEquals("A post on my page", share.getQueryParameter("title"));
        assertEquals("https://mobile.example/share/post?id=" + post.id + "&openin=qq", share.getQueryParameter("url"));
        String done = page.getString(R.string.share_success);
        await("QQ's answer shown", () -> done.equals(lastToast()));
        await("the row counts the share", () -> "1".equals(((android.widget.TextView) row.findViewById(R.id.text_info_share_num)).getText().toString()));
    }

    // C2: another app hands a share over with type 1: it goes to Qzone and the screen closes.
    @Test
    public void aShareHandedOverWithType1GoesToQzoneAndCloses() {
        installQq();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KbdShareActivity.class);
        String image = imageOnTheServer("page/7.png");
        intent.putExtra("extra", new ShareWebItem("https://share.example/page?id=7", image,
                "What the page says", "A page from the keyboard", "7", "kbd"));
        intent.putExtra("type", 1);
        KbdShareActivity kbd = Robolectric.buildActivity(KbdShareActivity.class, intent).setup().get();

        Intent[] toQq = new Intent[1];
        await("QQ opened", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(kbd).getNextStartedActivityForResult();
            toQq[0] = next == null ? toQq[0] : next.intent;
            return toQq[0] != null;
        });
        Uri share = toQq[0].getData();
        assertEquals("/to_qzone", share.getPath());
        assertEquals("A page from the keyboard", share.getQueryParameter("title"));
        assertEquals("What the page says", share.getQueryParameter("description"));
        assertEquals("https://share.example/page?id=7&openin=qq", share.getQueryParameter("url"));
        assertEquals(image, share.getQueryParameter("image_url"));
        String done = kbd.getString(R.string.share_success);
        await("QQ's answer shown", () -> done.equals(lastToast()));

        // back from QQ
        shadowOf(kbd).receiveResult(toQq[0], Activity.RESULT_OK, null);
        assertTrue("the hand-over screen closes", kbd.isFinishing());
    }

    // J10, J30: the image viewer's share to QQ hands QQ an image share of the picture shown, which
    // the app saves from the server into its share folder.
    @Test
    public void sharingAnImageFromTheViewerToQqHandsQqThatImage() throws Exception {
        installQq();
        // the user allowed storage when the app asked, with room on it; Android creates OkDownload's
        // provider at the start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File shareDir = app.storage.StoragePaths.getShareDir();
        org.robolectric.shadows.ShadowStatFs.registerStats(shareDir, 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(shareDir.getParentFile(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "im.priredor.topnews.com.liulishuo.okdownload");
        State st = LocalServer.state();
        String url = imageOnTheServer("kk/upload/20261216/shared-b26.png");
        byte[] png = st.object("kk/upload/20261216/shared-b26.png").bytes;
        State.User writer = st.addUser("13800019011", "Painter");
        st.addPost(writer.uid, "A picture to share", new State.Media("kk/upload/20261216/shared-b26.png", 8, 8, png.length));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.acceptAgreement(main);
        assertTrue(Screens.awaitText(main, "A picture to share").contains("A picture to share"));
        View row = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), "A picture to share"));
        Screens.clickable(Screens.find(row.findViewById(R.id.view_image_collection), android.widget.ImageView.class)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), opened.getComponent().getClassName());
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, opened).setup().get();
        Screens.idle(300);

        View shareButton = viewer.findViewById(R.id.iv_share);
        assertTrue("the share button shows", shareButton.isShown() && shareButton.getWidth() > 0 && shareButton.getHeight() > 0);
        shareButton.performClick();
        await("the share dialog", () -> viewer.getSupportFragmentManager().findFragmentByTag("imageShare") != null);
        Screens.idle(100);
        dialogView((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("imageShare"), R.id.btnQQ).performClick();
        Intent toQq = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        Uri share = toQq.getData();
        assertEquals("/to_fri", share.getPath());
        assertEquals("an image share", String.valueOf(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_IMAGE), share.getQueryParameter("req_type"));
        java.io.File image = new java.io.File(share.getQueryParameter("image_url"));
        assertEquals(new java.io.File(url).getName(), image.getName());
        await("the image saved for QQ", () -> image.length() == png.length);
        assertTrue("QQ gets the picture the server holds", java.util.Arrays.equals(png, java.nio.file.Files.readAllBytes(image.toPath())));
    }
}
