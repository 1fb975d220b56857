/*
 * Runs the app's start as a user meets it, on a phone-size screen with native graphics.
 * SplashActivity hands over to MainActivity, and the user agreement is accepted, which leads to a
 * permission request. The main screen shows four bottom tabs and the server's post, each tab is
 * touched from last to first, and two Back presses finish it. show prints each screen's texts and
 * saves a PNG of it, so every run leaves images to inspect.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;

import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SplashActivity;
import localserver.LocalServer;
import localserver.State;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the Application from the manifest, then the launcher activity, with
 * the local server running and the host setting pointing at it. Prints the screens shown and their
 * texts, and saves PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends WithLocalServer {



    /**
     * Collects the texts under the decor view into out, then draws the whole decor view into a
     * bitmap of its laid-out size.
     */
    static List<String> show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> out = new ArrayList<>();
        Screens.texts(root, out);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + out);
        File dir = new File("target/screens");
        // A directory left by earlier runs is fine; each screen name overwrites its PNG.
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, which a view that is not laid out
        // yet has, so both are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return out;
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp")
    public void startEndsOnMainWithItsTabsAndTheServersPosts() throws Exception {
        // Puts a user and a post on the server before the app starts, so the recommend list has a
        // known text to wait for.
        State state = LocalServer.state();
        state.addPost(state.addUser("13800000009", "Writer").uid, "A post the server holds");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Waits for the activity the splash screen starts next.
        Intent next = Screens.awaitStarted(splash, 100);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Starts main from the splash screen's own intent, so its extras reach main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        assertNotNull("first run shows the user agreement", agreement);
        show(main, "agreement");
        Screens.touch(agreement.getDialog().findViewById(R.id.btnOk));
        Screens.idle(500);
        // Accepting the agreement must lead to some runtime permission being requested.
        assertNotNull("accepting leads to the permission request", shadowOf(main).getLastRequestedPermission());

        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        List<String> texts = new ArrayList<>();
        // Polls for up to 100 rounds of 100 ms; each round rewrites main.png, so the last image
        // shows the list once it is filled.
        for (int i = 0; i < 100 && !texts.contains("A post the server holds"); i++) {
            Screens.idle(100);
            texts = show(main, "main");
        }
        assertTrue("the recommend sub-tab lists the server's post", texts.contains("A post the server holds"));

        // Each bottom tab by a finger's touch, its icon and its label on one line showing whole.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            View tab = tabs.getTabAt(i).getCustomView();
            TextView label = tab.findViewById(R.id.text);
            assertTrue("tab " + i + " shows its icon and its label whole, on one line: " + label.getText(),
                    Screens.shownWhole(tab.findViewById(R.id.image)) && Screens.shownWhole(label) && label.getLineCount() == 1);
            // A touch goes through the view's touch handling, not performClick, as a finger would.
            Screens.touch(tabs.getTabAt(i).view);
            Screens.idle(300);
            show(main, "tab" + i);
            // The pager's page follows the touched tab.
            assertEquals(i, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        }
        // Tab 0 was touched last, so this checks its icon again now that it is selected.
        assertTrue("the main tab's icon shows whole", Screens.shownWhole(tabs.getTabAt(0).getCustomView().findViewById(R.id.image)));

        main.onBackPressed();
        Screens.idle(100);
        main.onBackPressed();
        Screens.idle(100);
        // Only the pair is checked: after two Back presses 100 ms apart, main is finishing.
        assertTrue("Back twice leaves", main.isFinishing());
    }
}
