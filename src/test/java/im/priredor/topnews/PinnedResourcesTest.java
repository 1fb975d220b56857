package im.priredor.topnews;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Numbers that the code holds for its resources reach the resources of the same name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {

    @Test
    public void numbersFromTheCodeReachTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // BirthdayActivity, AvatarActivity and GenderActivity toast getString(2131820843) after saving
        assertEquals("edit_success", res.getResourceEntryName(2131820843));
        assertEquals(res.getString(R.string.edit_success), RuntimeEnvironment.getApplication().getString(2131820843));
        // a view id from R$id and a string a library defines keep their numbers
        assertEquals("about", res.getResourceEntryName(2131296277));
        assertEquals("abc_action_bar_home_description", res.getResourceEntryName(0x7f110000));
    }
}
