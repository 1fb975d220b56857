/*
 * Runs the app's repositories and view models against the local server, logging out before each
 * test so no token carries over. Results are posted back asynchronously. await polls a condition
 * for up to 15 seconds, draining the main looper between checks, and settled treats a Resource2 as
 * answered once one exists and is no longer LOADING. The tests cover four cases: fetching the
 * config, a phone login whose saved token identifies the user on a later request, a server error
 * message reaching the caller, and an expired token that logs out and clears the voice tables.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.lifecycle.MutableLiveData;

import app.common.AppUtils;
import app.viewmodel.VerifyCodeViewModel;
import im.priredor.topnews.Screens;
import im.priredor.topnews.WithLocalServer;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.message.MessageNum;
import localserver.LocalServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's repositories against the local server that the host setting points at. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends WithLocalServer {

    @Before
    public void loggedOut() {
        Screens.logOut();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            // Runs the work queued on the main looper, such as LiveData posts. Without it, the
            // waited-for value would never be delivered while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A null value means nothing was posted yet. LOADING is the interim state before the answer.
     */
    static boolean settled(MutableLiveData<? extends Resource2<?>> live) {
        Resource2<?> r = live.getValue();
        return r != null && r.status != ResultState.LOADING;
    }

    @Test
    public void appConfigIsFetchedAndKept() throws Exception {
        LocalServer.state().config.tip = "Chat opens after a week";
        AppRepositories.getInstance().fetchAppConfig();
        await(() -> "Chat opens after a week".equals(UserPreference.INSTANCE.getAppConfig().getChat().getTip()));
    }

    @Test
    public void phoneLoginSavesTheTokenTheNextRequestCarries() throws Exception {
        VerifyCodeViewModel vm = new VerifyCodeViewModel();
        vm.setPhone("13800000001");
        vm.sendCode();
        await(() -> settled(vm.getResultLiveData()));
        // Reads the code the server issued for this phone from its state. login takes it hashed
        // with md5.
        String code = LocalServer.smsCode("13800000001");
        vm.login(AppUtils.md5(code), "phone");
        await(() -> settled(vm.getUserInfoLiveData()));
        assertEquals(ResultState.SUCCESS, vm.getUserInfoLiveData().getValue().status);
        String uid = UserPreference.INSTANCE.getUserId();
        // The token saved by the login maps, on the server, to the same uid the app stored.
        assertEquals(LocalServer.state().session(UserPreference.INSTANCE.getAccessToken()).uid, uid);

        // The count can come back as 1 only if the message-count request carries the saved token
        // for this uid.
        LocalServer.state().addMessage(uid, "fans");
        MutableLiveData<Resource2<MessageNum>> counts = new MutableLiveData<>();
        AppRepositories.getInstance().getMessageRepository().loadMessageNum(counts);
        await(() -> settled(counts));
        assertEquals(1, counts.getValue().data.getCount_fans());
    }

    @Test
    public void aFailingStatusReachesTheCallerWithTheServersMessage() throws Exception {
        VerifyCodeViewModel vm = new VerifyCodeViewModel();
        vm.setPhone("13800000002");
        vm.sendCode();
        await(() -> settled(vm.getResultLiveData()));
        // A code other than the one the server issued, so the login is refused.
        vm.login(AppUtils.md5("000000x"), "phone");
        await(() -> settled(vm.getUserInfoLiveData()));
        Resource2<LoginInfo> result = vm.getUserInfoLiveData().getValue();
        assertEquals(ResultState.ERROR, result.status);
        assertEquals("The verification code is wrong or has expired", result.message);
        assertFalse(UserPreference.INSTANCE.hasAccessToken());
    }

    /**
     * where is appended directly after the table name, so it must be empty or start with a space.
     * Its ? placeholders are bound to args.
     */
    static long count(SupportSQLiteDatabase db, String table, String where, Object... args) {
        try (Cursor c = db.query("SELECT COUNT(*) FROM " + table + where, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void anExpiredTokenLogsOutAndClearsTheVoiceTables() throws Exception {
        // Seeds the app's own database directly: one voice, one path with flag 0, and a relation
        // between them.
        SupportSQLiteDatabase db = AppRepositories.getInstance().getAppComponent().getDatabase().getOpenHelper().getWritableDatabase();
        ContentValues voice = new ContentValues();
        voice.put("id", "v1");
        db.insert("voice", SQLiteDatabase.CONFLICT_REPLACE, voice);
        ContentValues path = new ContentValues();
        path.put("name", "mine");
        path.put("flag", 0);
        // The column name is in backquotes because INDEX is an SQL keyword.
        path.put("`index`", 3.0F);
        long pathId = db.insert("voice_path", SQLiteDatabase.CONFLICT_REPLACE, path);
        ContentValues relation = new ContentValues();
        relation.put("voice_id", "v1");
        relation.put("path_id", pathId);
        relation.put("`index`", 1.0F);
        db.insert("voice_relation", SQLiteDatabase.CONFLICT_REPLACE, relation);

        // Saves login info whose token the server rejects; restoreSession then makes it the
        // current session.
        UserPreference.INSTANCE.saveLoginInfo(new LoginInfo("7", "expired-token", 0L, 0, null, null, null));
        AppRepositories.getInstance().getSearchRepository().restoreSession();
        assertTrue(UserPreference.INSTANCE.hasAccessToken());
        MutableLiveData<Resource2<MessageNum>> counts = new MutableLiveData<>();
        AppRepositories.getInstance().getMessageRepository().loadMessageNum(counts);
        await(() -> settled(counts));
        assertEquals(ResultState.ERROR, counts.getValue().status);
        assertFalse(UserPreference.INSTANCE.hasAccessToken());
        // The cleanup runs asynchronously, so this waits until the voice and relation tables are
        // empty and no path with flag 0 is left.
        await(() -> count(db, "voice", "") == 0 && count(db, "voice_relation", "") == 0
                && count(db, "voice_path", " WHERE flag = ?", 0) == 0);
        // The inserted path had flag 0, so the one row left is one this test did not insert.
        assertEquals("the default voice path stays", 1, count(db, "voice_path", ""));
    }
}
