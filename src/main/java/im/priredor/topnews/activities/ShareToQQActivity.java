/*
 * Finishes at once in onCreate, so starting it shows nothing and does no work.
 */
package im.priredor.topnews.activities;

import android.app.Activity;
import android.os.Bundle;

public class ShareToQQActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
