/*
 * Drives the app's upgrade and web-view screens against the local server. The first test makes the
 * server offer a newer version with an APK, starts MainActivity and polls for the UpgradeDialog by
 * its tag. It then taps update and checks the DownloadManager request, the download id the app
 * saved, and the install intent started after the completion broadcast. The settings test makes
 * settings report the newest version. Two web tests open a server page in WebViewActivity and
 * check its JavaScript bridge, and check that a failed image load leaves the page shown.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.config.HostSetting;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import im.priredor.topnews.R;
import im.priredor.topnews.Screens;
import im.priredor.topnews.WithLocalServer;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.common.WebViewFragment;
import im.priredor.topnews.activities.main.webview.MyJSInterface;
import im.priredor.topnews.activities.settings.SettingsActivity;
import localserver.LocalServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The upgrade the server offers: its dialog, and the download of its APK. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest extends WithLocalServer {

    @Test
    public void aNewerVersionShowsItsDialogAndUpdateDownloadsAndInstallsTheApk() throws Exception {
        // A version code that the dialog, as asserted below, treats as an available upgrade.
        LocalServer.state().upgrade.versionCode = 1300;
        LocalServer.state().upgrade.changelog = "Faster feeds";
        // 5 << 19 bytes is 2,621,440 = 2.5 × 1,048,576, which the dialog must show as "2.5M".
        LocalServer.state().putObject("apk/topnews.apk", new byte[5 << 19], "application/vnd.android.package-archive");
        Context app = RuntimeEnvironment.getApplication();
        Screens.onWifi();
        CacheManager.getInstance().put(SettingKey.USER_AGREEMENT_DIALOG, "false");
        // Puts a package under the downloads provider's name into the shadow PackageManager, so a
        // lookup of that name finds it installed.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment dialog = null;
        // Polls for up to 100 rounds of 100 ms of idle time. The dialog is found under its class's
        // simple name as its fragment tag.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Screens.idle(100);
            dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.class.getSimpleName());
        }
        assertNotNull("the upgrade dialog shows", dialog);
        List<String> shown = Screens.texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.toString().contains("Faster feeds"));
        assertTrue("the APK's size shows: " + shown, shown.contains(app.getString(R.string.upgrade_apk_size, "2.5M")));

        dialog.getDialog().findViewById(R.id.dialog_button_upgrade).performClick();
        Screens.idle(200);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager queue = shadowOf(dm);
        // The update button queues exactly one download.
        assertEquals(1, queue.getRequestCount());
        // The app stores the queued download's id as a string setting, which is the key to its
        // request in the shadow queue.
        long id = Long.parseLong(CacheManager.getInstance().get(SettingKey.UPGRADE_CURRENT_DOWNLOAD_ID));
        // The APK is fetched from the host setting's server, under /mb-pic/ followed by the
        // object's key.
        assertEquals(System.getProperty(HostSetting.PROPERTY) + "/mb-pic/apk/topnews.apk",
                shadowOf(queue.getRequest(id)).getUri().toString());

        // The system finishes the download and tells the app; the app installs the file.
        shadowOf(queue.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Lets the app's check for permission to request package installs succeed.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Sends the broadcast the system sends when a download finishes, carrying the same id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.idle(200);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips other started activities until the ACTION_VIEW intent that installs the file.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the completed download is installed", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed data is the URI DownloadManager gives for the finished download with this
        // id.
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
    }

    @Test
    public void withNoNewerVersionSettingsSaysSo() throws Exception {
        // This version code is not offered as newer, so settings must show the newest-version
        // text.
        LocalServer.state().upgrade.versionCode = 1234;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView status = settings.findViewById(R.id.tv_title);
        String newest = settings.getString(R.string.upgrade_setting_newest_version);
        // Opening settings checks against the installed version, which is the one the app reports.
        Screens.waitFor(() -> newest.contentEquals(status.getText()));
        assertEquals(newest, status.getText().toString());
        settings.findViewById(R.id.item_upgrade).performClick();
        // After tapping the upgrade item, polls for up to 10 seconds; the text must still read as
        // the newest version.
        for (int i = 0; i < 100 && !newest.contentEquals(status.getText()); i++) {
            Screens.idle(100);
        }
        assertEquals(newest, status.getText().toString());
    }

    /** The local server's page in WebViewActivity, opened as WebViewActivity.invoke opens it; its WebViewFragment. */
    private static WebViewFragment pageOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // The page URL is built on the host setting, so the local server serves it.
        Intent open = new Intent(app, WebViewActivity.class).putExtra("url", System.getProperty(HostSetting.PROPERTY) + "/page.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        Screens.idle(200);
        // The activity keeps its fragment under fragmentTag.
        return (WebViewFragment) web.getSupportFragmentManager().findFragmentByTag(web.fragmentTag);
    }

    @Test
    public void aWebPageGetsTheLoginStateAndOpensLoginThroughTheBridge() throws Exception {
        WebViewFragment page = pageOpened();
        WebViewActivity web = (WebViewActivity) page.getActivity();
        // The object the fragment registered on its WebView under the JS_BRIDGE name.
        MyJSInterface bridge = (MyJSInterface) shadowOf(page.mWebView).getJavascriptInterface(WebViewFragment.JS_BRIDGE);
        // User data is cleared after the page loaded, so checkLoginStatus reports the state at
        // call time.
        UserPreference.INSTANCE.clearUserData();
        assertFalse(bridge.checkLoginStatus());
        // Called as the page's script would call it; it should start LoginActivity.
        bridge.showLoginPanel();
        Intent login = shadowOf(web).getNextStartedActivity();
        assertNotNull("the page opens login", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // An image of a loaded page that fails to load leaves the page shown, not the offline page.
    @Test
    public void aWebPageWhoseImageFailsToLoadStaysShown() {
        WebViewFragment page = pageOpened();
        String url = System.getProperty(HostSetting.PROPERTY) + "/missing.png";
        // A request for a subresource: isForMainFrame is false, as for an image inside the page.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        };
        // Calls the client's error callback directly, as the WebView would call it for this
        // request.
        shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, image, notFound);
        Screens.idle(300);
        // The last URL loaded into the WebView must not be the offline page.
        assertNotEquals("the page stays", WebViewFragment.DEFAULT_OFFLINE_URL, shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
