/*
 * Drives login, logout and phone binding through the screens a user would pass, against the local
 * server, and checks both the UI and the server's State (sessions, users found by third-party id,
 * bound phones). Each test starts from the logged-out state that loggedIn sets up, so the tests
 * don't depend on one another's order. codeDialog and enterCode are the shared steps of the
 * phone-code flow. The WeChat and QQ logins are driven by handing the app the answers those SDKs
 * would deliver, then waiting until a token is saved. For binding, both the app's screens and the
 * server's user records are checked.
 */
package im.priredor.topnews;

import static im.priredor.topnews.Screens.await;
import static im.priredor.topnews.Screens.lastToast;
import static im.priredor.topnews.Screens.loggedIn;
import static im.priredor.topnews.Screens.mainOnMyTab;
import static im.priredor.topnews.Screens.myText;
import static im.priredor.topnews.Screens.myView;
import static im.priredor.topnews.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.dialog.common.ConfirmDialog;
import app.login.verify.LoginVerifyDialog;
import h.a.chat.ChatContext;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.settings.AccountSecurityActivity;
import im.priredor.topnews.activities.settings.BindPhoneExistDetailActivity;
import im.priredor.topnews.activities.settings.BindPhoneActivity;
import im.priredor.topnews.activities.settings.SettingsActivity;
import im.priredor.topnews.activities.settings.ShowCurrentPhoneActivity;
import localserver.LocalServer;
import localserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Log in (phone, WeChat), log out from settings, bind a phone from account security;
 * each started from the screen the user starts it on, against the local server.
 */
@RunWith(WeChatSdkRunner.class)
public class LoginJobsTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        // Runs before each test, so every test begins from whatever logOutOnAResetServer leaves;
        // the logged-out checks on my rely on this.
        Screens.logOutOnAResetServer();
    }

    /** From "my": the login screen, an 11-digit phone, Next; returns the code dialog. */
    static LoginVerifyDialog codeDialog(MainActivity main, String phone) {
        myView(main).findViewById(R.id.loginContainerClick).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editPhone)).setText(phone);
        // The idle lets the typed number reach the Next button's enabled state before the tap; the
        // test below shows that Next enables only at eleven digits.
        Screens.idle(100);
        Screens.tap(login.findViewById(R.id.btnNext));
        Screens.idle(200);
        // Waits until the server holds a code for this phone, which happens only after the Next
        // request reached it; the dialog is then found by LoginActivity.TAG, and the cast expects
        // the code dialog under that tag.
        await("code from the server", () -> LocalServer.smsCode(phone) != null);
        return (LoginVerifyDialog) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG);
    }

    /**
     * Sets the whole code at once and presses the dialog's Next without waiting, so callers await
     * the outcome themselves.
     */
    static void enterCode(LoginVerifyDialog dialog, String code) {
        ((EditText) dialog.getView().findViewById(R.id.editCode)).setText(code);
        dialog.getView().findViewById(R.id.btnNext).performClick();
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void phoneLoginFromMyShowsTheServersNickname() {
        State.User reader = LocalServer.state().addUser("13800001234", "Reader");
        MainActivity main = mainOnMyTab();
        assertEquals(main.getString(R.string.login_now), myText(main, R.id.textTitle));
        myView(main).findViewById(R.id.loginContainerClick).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        EditText phone = login.findViewById(R.id.editPhone);
        View nextButton = login.findViewById(R.id.btnNext);
        // Ten digits and then eleven check the length boundary on both sides: 1380000123 keeps
        // Next disabled, and 13800001234 enables it.
        phone.setText("1380000123");
        assertFalse("ten digits keep Next disabled", nextButton.isEnabled());
        phone.setText("13800001234");
        assertTrue("eleven digits enable Next", nextButton.isEnabled());
        Screens.idle(100);
        Screens.tap(nextButton);
        Screens.idle(200);
        await("code from the server", () -> LocalServer.smsCode("13800001234") != null);
        LoginVerifyDialog dialog = (LoginVerifyDialog) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG);

        String code = LocalServer.smsCode("13800001234");
        ((EditText) dialog.getView().findViewById(R.id.editCode)).setText(code);
        ViewGroup boxes = dialog.getView().findViewById(R.id.inputContainer);
        for (int i = 0; i < 6; i++) {
            assertTrue("code box " + i + " shows whole", Screens.shownWhole(boxes.getChildAt(i)));
            assertEquals(code.substring(i, i + 1), ((TextView) boxes.getChildAt(i)).getText().toString());
        }
        Screens.touch(dialog.getView().findViewById(R.id.btnNext));
        await("login", login::isFinishing);
        // Login reports its success to the screen that started it by finishing with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        await("nickname on my", () -> "Reader".equals(myText(main, R.id.textTitle)));
        // The saved token must map to a server session for this user's uid, not merely be
        // non-empty.
        assertEquals("the saved token is the server's session of the user",
                reader.uid, LocalServer.state().session(UserPreference.INSTANCE.getAccessToken()).uid);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStaysLoggedOut() {
        MainActivity main = mainOnMyTab();
        LoginVerifyDialog dialog = codeDialog(main, "13800001235");
        String issued = LocalServer.smsCode("13800001235");
        // Changes only the first digit, so the entered code keeps its length but differs from the
        // issued one: 482913 becomes 182913, and 123456 becomes 223456.
        enterCode(dialog, (issued.charAt(0) == '1' ? "2" : "1") + issued.substring(1));
        await("error toast", () -> "The verification code is wrong or has expired".equals(lastToast()));
        // No token is saved, and the login screen stays open so the user can try again.
        assertFalse(UserPreference.INSTANCE.hasAccessToken());
        assertFalse(dialog.getActivity().isFinishing());
    }

    @Test
    public void weChatsCodeReachesWXEntryAndLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What WeChat sends back after SendAuth: the SDK's own message channel to <package>.wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-auth-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key marks the bundle as a message of the SDK's own channel; send then starts
        // this package's WXEntryActivity, as asserted below.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", intent.getComponent().getClassName());
        // The component is an activity-alias, so its ActivityInfo.targetActivity names the real
        // class, which is built with the same intent.
        ActivityInfo entry = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Robolectric.buildActivity(Class.forName(entry.targetActivity).asSubclass(Activity.class), intent).setup();

        await("login", () -> UserPreference.INSTANCE.hasAccessToken());
        // The user is looked up by "wechat:" plus the auth code sent above.
        State.User user = LocalServer.state().userByThirdId("wechat:wx-auth-code-1");
        assertNotNull("the server made the WeChat user", user);
        assertEquals(user.uid, LocalServer.state().session(UserPreference.INSTANCE.getAccessToken()).uid);
    }

    @Test
    public void qqsAnswerToItsLoginLogsIn() {
        // Installing a package under QQ's name makes QQ present on the device, so the QQ button's
        // tap starts an activity for result in that package, as asserted below.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MainActivity main = mainOnMyTab();
        myView(main).findViewById(R.id.loginContainerClick).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        Screens.idle(100);
        Screens.tap(login.findViewById(R.id.btnQQ));
        ShadowActivity.IntentForResult toQq = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("QQ's login opens", toQq);
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        // What QQ hands back once the user agrees.
        Intent answer = new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"o-1\",\"access_token\":\"qq-token-1\"}");
        // The answer is delivered as the result of the very intent the login screen started, so
        // the screen's result handling runs as it would on a device.
        shadowOf(login).receiveResult(toQq.intent, Activity.RESULT_OK, answer);

        await("login", () -> UserPreference.INSTANCE.hasAccessToken());
        // Here the third-party id is formed from the access token in the answer, not from the
        // openid.
        State.User user = LocalServer.state().userByThirdId("qq:qq-token-1");
        assertNotNull("the server made the QQ user", user);
        assertEquals(user.uid, LocalServer.state().session(UserPreference.INSTANCE.getAccessToken()).uid);
    }

    @Test
    public void logoutFromSettingsReturnsMyToLoggedOut() {
        State.User user = loggedIn("13800001236", "Leaver");
        MainActivity main = mainOnMyTab();
        await("nickname on my", () -> "Leaver".equals(myText(main, R.id.textTitle)));
        // The message tab's recent chats log the IM in, which refreshes the token (app/refreshToken).
        await("IM login", () -> user.imAccid.equals(ChatContext.getAccount()));
        // The token is read only after the IM login, because the refresh that login triggers can
        // replace it; the session check at the end must use the current token.
        String token = UserPreference.INSTANCE.getAccessToken();

        myView(main).findViewById(R.id.btnSetting).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        settings.findViewById(R.id.logout).performClick();
        // Settings finishes at once on logout; the steps that are asynchronous are covered by the
        // awaits that follow.
        assertTrue(settings.isFinishing());
        await("logged-out my", () -> main.getString(R.string.login_now).equals(myText(main, R.id.textTitle)));
        assertFalse(UserPreference.INSTANCE.hasAccessToken());
        // The old token's session must also be gone from the server, not only cleared on the
        // device.
        await("server session ended", () -> LocalServer.state().session(token) == null);
    }

    @Test
    public void bindingANewPhoneWithItsCodeShowsItOnTheCurrentPhonePage() {
        // An empty phone gives a user with no bound phone, so the current-phone page shows the
        // no-phone tip.
        State.User user = loggedIn("", "Binder");
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.item_secuity).performClick();
        AccountSecurityActivity security = next(settings, AccountSecurityActivity.class);
        security.findViewById(R.id.btnBindPhone).performClick();
        Intent toCurrent = shadowOf(security).getNextStartedActivity();
        assertEquals(ShowCurrentPhoneActivity.class.getName(), toCurrent.getComponent().getClassName());
        ActivityController<ShowCurrentPhoneActivity> currentController = Robolectric.buildActivity(ShowCurrentPhoneActivity.class, toCurrent).setup();
        ShowCurrentPhoneActivity current = currentController.get();
        await("no phone yet", () -> current.getString(R.string.tip_without_bound_phone).equals(
                String.valueOf(((TextView) current.findViewById(R.id.phoneText)).getText())));

        current.findViewById(R.id.bindPhoneBtn).performClick();
        // Pausing the current-phone page while the bind screen is in front lets the resume below
        // refresh the page, as when the user comes back to it.
        currentController.pause();
        BindPhoneActivity bind = next(current, BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.bindPhoneInputEt)).setText("13912345678");
        bind.findViewById(R.id.bindPhoneNextBtn).performClick();
        await("code step", () -> bind.findViewById(R.id.inputCodeLayout).getVisibility() == View.VISIBLE);
        ((EditText) bind.findViewById(R.id.editCode)).setText(LocalServer.smsCode("13912345678"));
        bind.findViewById(R.id.inputCodeNextBtn).performClick();
        await("bind", bind::isFinishing);
        assertEquals("13912345678", LocalServer.state().user(user.uid).phone);

        currentController.resume();
        // The page masks the middle four digits, so 13912345678 shows as 139****5678.
        assertEquals("139****5678", String.valueOf(((TextView) current.findViewById(R.id.phoneText)).getText()));
    }

    @Test
    public void aPhoneOfAnotherAccountMovesOnlyWhenTheUserTakesIt() {
        // The number is already bound to owner, and taker has none, so binding it means moving it
        // from one account to the other.
        State.User owner = LocalServer.state().addUser("13700000001", "Owner");
        State.User taker = loggedIn("", "Taker");
        Application app = RuntimeEnvironment.getApplication();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.bindPhoneInputEt)).setText("13700000001");
        bind.findViewById(R.id.bindPhoneNextBtn).performClick();
        // The server reports the number as taken, and the app shows the dialog tagged
        // showPhoneExist; pressing its OK leads on to the code step.
        await("number-in-use dialog", () -> bind.getSupportFragmentManager().findFragmentByTag("showPhoneExist") != null);
        bind.getSupportFragmentManager().findFragmentByTag("showPhoneExist").getView().findViewById(R.id.btnOk).performClick();
        await("code step", () -> bind.findViewById(R.id.inputCodeLayout).getVisibility() == View.VISIBLE);
        ((EditText) bind.findViewById(R.id.editCode)).setText(LocalServer.smsCode("13700000001"));
        bind.findViewById(R.id.inputCodeNextBtn).performClick();
        await("choice screen", () -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        // A correct code only opens a choice screen; owner keeps the number until the user takes
        // it.
        assertEquals("the code alone binds nothing", "13700000001", LocalServer.state().user(owner.uid).phone);

        ShadowActivity.IntentForResult toDetail = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(BindPhoneExistDetailActivity.class.getName(), toDetail.intent.getComponent().getClassName());
        BindPhoneExistDetailActivity detail = Robolectric.buildActivity(BindPhoneExistDetailActivity.class, toDetail.intent).setup().get();
        // The sure button brings up a ConfirmDialog; the test presses that dialog's btnCancel,
        // after which detail is finishing and the bind goes through, as the asserts below show.
        detail.findViewById(R.id.sureBindPhoneBtn).performClick();
        Screens.idle(200);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) {
                f.getView().findViewById(R.id.btnCancel).performClick();
            }
        }
        assertTrue(detail.isFinishing());
        // Robolectric does not pass detail's result back by itself, so the test hands bind
        // detail's result code and intent for the same request.
        shadowOf(bind).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        await("bind", bind::isFinishing);
        // The number has moved: taker now holds it, and owner's phone is empty.
        assertEquals("13700000001", LocalServer.state().user(taker.uid).phone);
        assertEquals("", LocalServer.state().user(owner.uid).phone);
    }
}
