/*
 * Checks the login state held by the shared UserPreference.INSTANCE: saving a login sets the user
 * and IM account ids, and clearing empties them. The bind-phone flag, set before the login,
 * survives the clear.
 */
package im.priredor.topnews.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import im.priredor.topnews.DalvikRetrofit;
import im.priredor.topnews.repository.def.login.LoginInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logged in after a saved login, logged out after clearing, with the kept settings untouched. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceTest {

    @BeforeClass
    public static void device() throws Exception {
        // Retrofit is switched to the device's platform before UserPreference is first used, as
        // WithLocalServer does for the app tests.
        DalvikRetrofit.use();
    }

    @Test
    public void loginStateFollowsSaveAndClear() {
        UserPreference prefs = UserPreference.INSTANCE;
        // Cleared first because INSTANCE is shared, so a login left by another test would break
        // the first check.
        prefs.clearUserData();
        assertFalse(prefs.hasAccessToken());

        prefs.setShowedBindPhoneDialog(true);
        prefs.saveLoginInfo(new LoginInfo("42", "token-42", 3600L, 0, null, null, "acc-42"));
        assertTrue(prefs.hasAccessToken());
        assertEquals("42", prefs.getUserId());
        // No IM token comes through this login, and the getter reads back an empty string, not
        // null.
        assertEquals("", prefs.getImToken());
        assertEquals("acc-42", prefs.getImAccId());

        prefs.clearUserData();
        assertFalse(prefs.hasAccessToken());
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getImAccId());
        // clearUserData removes the login but keeps the bind-phone flag set before it.
        assertTrue(prefs.isShowedBindPhoneDialog());
    }
}
