/*
 * Checks setOnThrottledClickListener on a plain View. Two immediate performClick calls run the
 * listener once, and a click 350 ms later runs it again, so the throttle window must be shorter
 * than that.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** A second tap inside the throttle window is dropped; one after it goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThrottledClickTest {

    @Test
    public void secondClickInsideTheWindowIsDropped() throws InterruptedException {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda change the count it captures.
        int[] clicks = {0};
        CommonUtilKt.setOnThrottledClickListener(view, v -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        Thread.sleep(350);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
