/*
 * Drives the app's profile-editing screens under Robolectric against the local server from
 * WithLocalServer, checking both the server's State.User and what the screens show. Each test
 * starts logged out, logs a new user in, and reaches the edit page through the "my" tab and the
 * own personal page. It then works one sub-screen and awaits the change first on the server's user
 * object and then on the page. Screens started for a result are built by hand with Robolectric,
 * and their results are handed back through receiveResult. pickAndCropAPhoto holds the album, crop
 * and result steps shared by the avatar and background tests.
 */
package im.priredor.topnews;

import static im.priredor.topnews.Screens.await;
import static im.priredor.topnews.Screens.lastToast;
import static im.priredor.topnews.Screens.loggedIn;
import static im.priredor.topnews.Screens.mainOnMyTab;
import static im.priredor.topnews.Screens.myText;
import static im.priredor.topnews.Screens.myView;
import static im.priredor.topnews.Screens.next;
import static im.priredor.topnews.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityManager2;
import app.comment.HtmlContentDialog;
import app.network.api.AppRepositories;
import im.priredor.topnews.activities.ImageCropActivity;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.auth.AvatarActivity;
import im.priredor.topnews.activities.auth.BirthdayActivity;
import im.priredor.topnews.activities.auth.ChoiceDisplayEffectActivity;
import im.priredor.topnews.activities.auth.GenderActivity;
import im.priredor.topnews.activities.auth.IntroduceActivity;
import im.priredor.topnews.activities.auth.NicknameActivity;
import im.priredor.topnews.activities.auth.UserInfoActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.city.CityActivity;
import im.priredor.topnews.activities.main.city.ProvinceActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import localserver.LocalServer;
import localserver.State;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing the own profile, from the own personal page's edit button: nickname,
 * avatar (album, crop, upload), gender, birthday, introduction and address, each held by the
 * local server and shown on the edit page.
 */
@RunWith(WeChatSdkRunner.class)
public class EditProfileJobsTest extends WithLocalServer {

    /**
     * Runs before every test, so each one begins from whatever Screens.logOutOnAResetServer
     * leaves, with no login carried over from an earlier test.
     */
    @Before
    public void loggedOut() {
        Screens.logOutOnAResetServer();
    }

    /** "my" → the own personal page. */
    private static PersonalPageActivity ownPage(State.User me) {
        MainActivity main = mainOnMyTab();
        // Waits until the tab's title shows the user's nickname, so the login has reached the
        // screen before anything is tapped.
        await("nickname on my", () -> me.nickname.equals(myText(main, R.id.textTitle)));
        // Also waits until the search repository's user LiveData holds a Resource2 with non-null
        // data, not just until the title shows; null value and null data both keep it waiting.
        await("the profile loaded", () -> {
            app.network.api.Resource2<?> loaded = AppRepositories.getInstance().getSearchRepository().getUserLiveData().getValue();
            return loaded != null && loaded.data != null;
        });
        // The login container in the "my" view opens the own page, and next returns the activity
        // that main started.
        myView(main).findViewById(R.id.loginContainerClick).performClick();
        return next(main, PersonalPageActivity.class);
    }

    /** "my" → the own personal page → its edit button: the edit page, showing the server's profile. */
    private static UserInfoActivity editPage(State.User me) {
        PersonalPageActivity page = ownPage(me);
        View edit = page.findViewById(R.id.tv_edit_profile);
        // isShown is true only when the button and all of its ancestors are visible, so the click
        // is not made on a hidden button.
        await("the edit button on the own page", edit::isShown);
        edit.performClick();
        UserInfoActivity info = next(page, UserInfoActivity.class);
        // Returns only once the edit page shows the server's nickname, so the tests start from
        // loaded values rather than empty fields.
        await("the nickname on the edit page", () -> me.nickname.equals(text(info, R.id.text_nickname)));
        return info;
    }

    /** Taps the toolbar item's own view (the screens set their click on it). */
    private static void tapActionView(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The item is awaited because the toolbar's menu may be filled after setup; it is then
        // looked up once more to use it.
        await("the toolbar item", () -> toolbar.getMenu().findItem(itemId) != null);
        MenuItem item = toolbar.getMenu().findItem(itemId);
        assertNotNull("the item has its view", item.getActionView());
        // Clicking the action view reaches the listener the screens set on that view, which a
        // plain menu-item click would not go through.
        item.getActionView().performClick();
    }

    /** Taps the row of a city list (province, city) that shows name. */
    private static void tapRow(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.city_recycle);
        // Waits until findText finds the name among the recycler's rows; the row is then looked up
        // again to tap it.
        await("row " + name, () -> Screens.findText(rows, name) != null);
        Screens.findText(rows, name).performClick();
    }

    /**
     * With an album app and a 400x300 photo on the phone: the screen's image picker (opened by opensPicker) →
     * album → the photo → the crop screen, saved; the screen gets the crop's result.
     */
    private static void pickAndCropAPhoto(Activity screen, Runnable opensPicker) throws Exception {
        // an album app on the phone, and a photo in it
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Robolectric's package manager resolves no intents until they are registered. Adding this
        // ResolveInfo for the image ACTION_PICK intent makes an album app appear to be installed.
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.gallery";
        album.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, album);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 400x300 solid-red PNG, written at quality 100 into the cache dir; its file Uri later
        // stands in for the album's answer.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the crop writes through the app's file provider (the manifest gives it two authorities,
        // which Robolectric does not split when it starts the provider itself); FileProvider keeps the
        // roots it read in a static cache, which here outlives the test's own folders: a new process starts with none
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to reach it and clear it.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Creates the file provider by hand with a single authority taken from the string
        // resource, instead of the two that the manifest declares.
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = screen.getString(R.string.file_provider_authority);
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(im.priredor.topnews.share.GenericFileProvider.class).create(provider);

        opensPicker.run();
        // Idles 300 ms so that the picker's dialog is shown before getLatestDialog reads the most
        // recent one.
        Screens.idle(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull("the picker offers album and camera", menu);
        View albumRow = Screens.findText(menu.getWindow().getDecorView(), screen.getString(R.string.album));
        assertNotNull("the menu lists the album", albumRow);
        ((View) albumRow.getParent() instanceof RecyclerView ? albumRow : (View) albumRow.getParent()).performClick();
        Intent picking = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picking.getAction());

        // Answers the album with RESULT_OK and the photo's file Uri; the screen is then expected
        // to start the crop screen for a result.
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), cropping.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the crop screen is built and
        // set up from the intent that the screen started.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropping).setup().get();
        com.steelkiwi.cropiwa.CropIwaView cropView = crop.findViewById(R.id.cropView);
        await("the photo in the crop frame", cropView::e);
        crop.findViewById(R.id.btnOk).performClick();
        // Polls up to 100 times at 50 ms each, roughly five seconds of idle time, for the crop to
        // finish after OK.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Screens.idle(50);
        }
        // If the crop did not finish, the failure message carries the last toast, which shows what
        // the crop screen reported.
        assertTrue("the crop saved (last toast: " + lastToast() + ")", crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Hands the crop's own result intent back to the screen as its activity result, which lets
        // the caller's screen go on from there.
        shadowOf(screen).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    // The nickname changed to "Mia" is held by the server and shown on the edit page.
    @Test
    public void aNewNicknameIsHeldByTheServerAndShown() {
        // A fresh user held by the local server; the returned object changes as the server handles
        // requests.
        State.User me = loggedIn("13800015001", "Old name");
        UserInfoActivity info = editPage(me);

        Screens.tap(info.findViewById(R.id.btn_change_nickname));
        NicknameActivity nickname = next(info, NicknameActivity.class);
        EditText field = nickname.findViewById(R.id.edit_name);
        assertEquals("the field holds the current nickname", "Old name", String.valueOf(field.getText()));
        field.setText("Mia");
        // The save item is a plain menu item, so clickMenuItem reaches it, unlike the action views
        // that tapActionView clicks.
        shadowOf(nickname).clickMenuItem(R.id.item_save);

        // The server is checked first, then the screen closing, then the edit page refreshing, so
        // a failure shows which step stopped.
        await("the nickname on the server", () -> "Mia".equals(me.nickname));
        await("the nickname screen closes", nickname::isFinishing);
        await("the nickname on the edit page", () -> "Mia".equals(text(info, R.id.text_nickname)));
    }

    // An empty nickname is refused on the phone, and the server keeps the old one.
    @Test
    public void anEmptyNicknameIsRefused() {
        State.User me = loggedIn("13800015002", "Keeper");
        UserInfoActivity info = editPage(me);
        Screens.tap(info.findViewById(R.id.btn_change_nickname));
        NicknameActivity nickname = next(info, NicknameActivity.class);
        // Lets the nickname screen settle before the remove button is tapped.
        Screens.idle(100);
        Screens.tap(nickname.findViewById(R.id.btn_remove_content));
        assertEquals("the remove button empties the field", "", text(nickname, R.id.edit_name));
        shadowOf(nickname).clickMenuItem(R.id.item_save);
        // A refusal has nothing to await, so a fixed 300 ms idle gives any request and toast time
        // to happen before the checks.
        Screens.idle(300);

        assertEquals(nickname.getString(R.string.invalid_nickname), lastToast());
        assertTrue("the screen stays open", !nickname.isFinishing());
        assertEquals("Keeper", me.nickname);
    }

    // An image picked from the album and cropped becomes the avatar file on the server.
    @Test
    public void aPickedAndCroppedImageBecomesTheAvatarOnTheServer() throws Exception {
        State.User me = loggedIn("13800015003", "Picture");
        UserInfoActivity info = editPage(me);
        Screens.tap(info.findViewById(R.id.btn_change_avatar));
        AvatarActivity avatar = next(info, AvatarActivity.class);

        // On the avatar screen the picker is opened by a long click on the image.
        pickAndCropAPhoto(avatar, () -> avatar.findViewById(R.id.image_avatar).performLongClick());
        await("the avatar on the server", () -> !me.avatar.isEmpty());
        // The object key is the part of the avatar URL after "/mb-pic/"; for example,
        // ".../mb-pic/a/b.png" gives "a/b.png".
        String key = me.avatar.substring(me.avatar.indexOf("/mb-pic/") + "/mb-pic/".length());
        State.StoredObject stored = LocalServer.state().object(key);
        assertNotNull("the server holds the avatar file " + key, stored);
        // Compares the head.png written by the crop with the bytes the server stored, so the
        // upload must send the cropped file unchanged.
        File cropped = new File(app.storage.StoragePaths.getHeadImageDir(), "head.png");
        assertArrayEquals("the file is the cropped image", java.nio.file.Files.readAllBytes(cropped.toPath()), stored.bytes);
        await("the avatar screen closes", avatar::isFinishing);
    }

    // Gender, birthday 2000-02-29, introduction and address, each held by the server and shown.
    @Test
    public void genderBirthdayIntroductionAndAddressAreHeldAndShown() {
        State.User me = loggedIn("13800015004", "Details");
        UserInfoActivity info = editPage(me);

        Screens.tap(info.findViewById(R.id.btn_change_gender));
        GenderActivity gender = next(info, GenderActivity.class);
        gender.findViewById(R.id.btn_girl).performClick();
        Screens.idle(200);
        // Tapping "girl" is expected to show a confirm dialog fragment tagged "changegender"
        // before any request is made.
        DialogFragment confirm = (DialogFragment) gender.getSupportFragmentManager().findFragmentByTag("changegender");
        assertNotNull("changing the gender asks first", confirm);
        confirm.getDialog().findViewById(R.id.btnOk).performClick();
        // Gender 2 on the server is expected to be shown as the female string on the edit page.
        await("the gender on the server", () -> me.gender == 2);
        await("the gender on the edit page", () -> info.getString(R.string.female).equals(text(info, R.id.text_gender)));

        Screens.tap(info.findViewById(R.id.btn_change_birthday));
        BirthdayActivity birthday = next(info, BirthdayActivity.class);
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(2000, 1, 29);
        tapActionView(birthday, R.id.action_done);
        await("the birthday on the server", () -> "20000229".equals(me.birthday));
        // The server holds "20000229", while the edit page shows the date without padding as
        // "2000-2-29".
        await("the birthday on the edit page", () -> text(info, R.id.text_birthday).startsWith("2000-2-29"));

        Screens.tap(info.findViewById(R.id.btn_change_synopsis));
        IntroduceActivity introduce = next(info, IntroduceActivity.class);
        ((EditText) introduce.findViewById(R.id.edit_content)).setText("Reads the news at breakfast");
        assertEquals("the counter follows the text", "13/50", text(introduce, R.id.text_text_num));
        tapActionView(introduce, R.id.action_done);
        await("the introduction on the server", () -> "Reads the news at breakfast".equals(me.introduce));
        await("the introduction on the edit page", () -> "Reads the news at breakfast".equals(text(info, R.id.text_introduce)));

        Screens.tap(info.findViewById(R.id.btn_change_address));
        ProvinceActivity provinces = next(info, ProvinceActivity.class);
        tapRow(provinces, "Guangdong");
        // The province list starts the city list for a result; it is built by hand from that
        // intent.
        Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCities).setup().get();
        tapRow(cities, "Shenzhen");
        // Tapping a city is expected to finish the city screen at once, with its result set.
        assertTrue(cities.isFinishing());
        // Passes the city screen's result code and intent back to the province list, which then
        // saves the address.
        shadowOf(provinces).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Only the end of the server's address is checked; the edit page is expected to show
        // exactly "Guangdong-Shenzhen".
        await("the address on the server", () -> me.address.endsWith("Guangdong-Shenzhen"));
        await("the address on the edit page", () -> "Guangdong-Shenzhen".equals(text(info, R.id.text_address)));
    }

    // The server's notice (50104) for a field it refuses shows as a dialog: the gender changes only once.
    @Test
    public void aSecondGenderChangeShowsTheServersNotice() {
        State.User me = loggedIn("13800015005", "Once");
        // On the server the user already has gender 1 and a genderStatus of 1.
        me.gender = 1;
        me.genderStatus = 1;
        UserInfoActivity info = editPage(me);
        // the phone still lets the user try while its cached profile says the gender is free
        UserPreference.INSTANCE.getUserInfo().setGender_status(0);
        // Opens the gender screen directly, not through the edit page's button.
        GenderActivity.start(info);
        GenderActivity gender = next(info, GenderActivity.class);
        gender.findViewById(R.id.btn_girl).performClick();
        Screens.idle(200);
        ((DialogFragment) gender.getSupportFragmentManager().findFragmentByTag("changegender")).getDialog()
                .findViewById(R.id.btnOk).performClick();
        // The notice dialog is found under the tag of GenderActivity.launcher and is awaited
        // because it appears only after the server answers.
        await("the server's notice", () -> gender.getSupportFragmentManager().findFragmentByTag(GenderActivity.launcher.getTag()) != null);
        HtmlContentDialog notice = (HtmlContentDialog) gender.getSupportFragmentManager().findFragmentByTag(GenderActivity.launcher.getTag());
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Collects every text under the dialog's decor view; each one is trimmed before it is
        // compared with the notice.
        Screens.texts(notice.getDialog().getWindow().getDecorView(), shown);
        assertTrue("the dialog shows the server's notice: " + shown, shown.stream().anyMatch(t -> t.trim().equals("Gender can be changed only once.")));
        assertEquals("the server keeps the gender", 1, me.gender);
    }

    // A background picked and cropped on the own page opens the display-effect screen, also for a one-part address.
    @Test
    public void aCroppedBackgroundShowsTheDisplayEffectsForAOnePartAddress() throws Exception {
        State.User me = loggedIn("13800015006", "Backdrop");
        // A one-part address with no "-" separator.
        me.address = "Guangdong";
        PersonalPageActivity page = ownPage(me);
        await("the own page's header", () -> "Backdrop".equals(text(page, R.id.tv_name)));
        // the app's screen list is a static that here still holds earlier tests' pages (a new process has none)
        ActivityManager2 screens = ActivityManager2.Companion.getInstance();
        // Removes older PersonalPageActivity entries one by one until findActivity returns this
        // page or null, so only this page is left.
        for (PersonalPageActivity old = screens.findActivity(PersonalPageActivity.class); old != null && old != page;
                old = screens.findActivity(PersonalPageActivity.class)) {
            screens.removeActivity(old);
        }
        // On the own page the picker is opened by tapping the background image.
        pickAndCropAPhoto(page, () -> Screens.tap(page.findViewById(R.id.info_background)));

        // After the crop, the page is expected to start ChoiceDisplayEffectActivity for a result.
        Intent effecting = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceDisplayEffectActivity.class.getName(), effecting.getComponent().getClassName());
        ChoiceDisplayEffectActivity effect = Robolectric.buildActivity(ChoiceDisplayEffectActivity.class, effecting).setup().get();
        await("the nickname over the previews", () -> "Backdrop".equals(text(effect, R.id.tv_name)));
        assertTrue("the screen stays open", !effect.isFinishing());
        // The one-part address is shown unchanged.
        assertEquals("Guangdong", text(effect, R.id.tv_address));
    }
}
