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
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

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
 * Sharing a post from the feed to WeChat and QQ through the share dialog, and a
 * share handed over by another app (KbdShareActivity) to Qzone. An image shared
 * from the image viewer.
 */
@RunWith(WeChatSdkRunner.class)
public class ShareJobsTest extends WithLocalServer {

    /** WeChat's signing certificate (public: every WeChat install carries it), as the WeChat SDK compares it. */
    private static final String WECHAT_CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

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

    /** WeChat on the phone, signed with WeChat's certificate, which the WeChat SDK checks. */
    private static void installWechat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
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

    // Sharing a post from the feed: to WeChat (no WeChat on the phone: the SDK says so and the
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

    // From a personal page: a post row's share button opens the share dialog; QQ is handed the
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

    // Another app hands a share over with type 1: it goes to Qzone and the screen closes.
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

    /**
     * The user allowed storage when the app asked, with room on it; Android creates OkDownload's provider at the
     * start. A post with the picture the server keeps under key; the main screen.
     */
    private static MainActivity feedWithPicture(String key, String content) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File shareDir = app.storage.StoragePaths.getShareDir();
        org.robolectric.shadows.ShadowStatFs.registerStats(shareDir, 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(shareDir.getParentFile(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "im.priredor.topnews.com.liulishuo.okdownload");
        State st = LocalServer.state();
        imageOnTheServer(key);
        State.User writer = st.addUser("13800019011", "Painter");
        st.addPost(writer.uid, content, new State.Media(key, 8, 8, st.object(key).bytes.length));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.acceptAgreement(main);
        assertTrue(Screens.awaitText(main, content).contains(content));
        return main;
    }

    /** The post's picture touched in the feed: the image viewer it opens; its share button, then the dialog's button. */
    private static ImagePagerActivity shareFromTheViewer(MainActivity main, String content, int button) {
        View row = Screens.rowOf(Screens.findTextOutsideInputs(main.getWindow().getDecorView(), content));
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
        dialogView((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("imageShare"), button).performClick();
        return viewer;
    }

    // The image viewer's share to QQ hands QQ an image share of the picture shown, which
    // the app saves from the server into its share folder.
    @Test
    public void sharingAnImageFromTheViewerToQqHandsQqThatImage() throws Exception {
        installQq();
        MainActivity main = feedWithPicture("kk/upload/20261216/shared-b26.png", "A picture to share");
        byte[] png = LocalServer.state().object("kk/upload/20261216/shared-b26.png").bytes;

        ImagePagerActivity viewer = shareFromTheViewer(main, "A picture to share", R.id.btnQQ);
        Intent toQq = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        Uri share = toQq.getData();
        assertEquals("/to_fri", share.getPath());
        assertEquals("an image share", String.valueOf(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_IMAGE), share.getQueryParameter("req_type"));
        java.io.File image = new java.io.File(share.getQueryParameter("image_url"));
        assertEquals("shared-b26.png", image.getName());
        await("the image saved for QQ", () -> image.length() == png.length);
        assertTrue("QQ gets the picture the server holds", java.util.Arrays.equals(png, java.nio.file.Files.readAllBytes(image.toPath())));
    }

    // With WeChat on the phone, the post shared to WeChat from the feed, then its picture
    // (not saved before) from the image viewer: as WeChat is started with the image share, the file
    // at its image path is there, whole, the picture the server holds.
    @Test
    public void sharingAnImageFromTheViewerToWechatHandsWechatTheSavedImage() {
        installWechat();
        MainActivity main = feedWithPicture("kk/upload/20261217/shared-wx.png", "A picture for WeChat");
        byte[] png = LocalServer.state().object("kk/upload/20261217/shared-wx.png").bytes;
        // The post shared first: the WeChat SDK is then loaded and answers at once, as on a phone
        // (its first load under Robolectric, rewriting its bytecode, outlasts the picture's download).
        shareButtonOf(main, "A picture for WeChat").performClick();
        dialogView(shareDialog(main), R.id.btnWechat).performClick();
        await("the dialog closed", () -> main.getSupportFragmentManager().findFragmentByTag("share") == null);
        // What WeChat finds at the image path as it is started.
        String[] path = new String[1];
        byte[][] found = new byte[1][];
        android.app.Instrumentation.ActivityMonitor weChat = new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.getComponent() == null || !"com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                    return null;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
                if (req.message != null && req.message.mediaObject instanceof WXImageObject) {
                    java.io.File image = new java.io.File(((WXImageObject) req.message.mediaObject).imagePath);
                    try {
                        found[0] = image.isFile() ? java.nio.file.Files.readAllBytes(image.toPath()) : new byte[0];
                    } catch (java.io.IOException e) {
                        found[0] = new byte[0];
                    }
                    path[0] = image.getPath();
                }
                return null;
            }
        };
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().addMonitor(weChat);

        shareFromTheViewer(main, "A picture for WeChat", R.id.btnWechat);
        await("WeChat started with the image share", () -> path[0] != null);
        assertEquals("shared-wx.png", new java.io.File(path[0]).getName());
        assertEquals("WeChat finds the whole picture at the path", png.length, found[0].length);
        assertTrue("WeChat gets the picture the server holds", java.util.Arrays.equals(png, found[0]));
    }
}
