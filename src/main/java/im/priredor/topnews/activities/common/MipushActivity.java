/*
 * Handles a tapped Umeng push notification. onMessage parses the intent's "body" JSON into a
 * UMessage with Gson and passes its extra map to AppHelperKt.startActivitiesByCustom to open the
 * target screens. It then logs the body and closes itself.
 */
package im.priredor.topnews.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.common.Logger;
import app.result.AppHelperKt;

import com.google.gson.Gson;

import java.util.Map;

public final class MipushActivity extends com.umeng.message.UmengNotifyClickActivity {
    
    static {
        new Companion();
        TAG = MipushActivity.class.getName();
    }

    public static final String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is a bare TextView with no text; the screen's work happens in onMessage.
        TextView tv = new TextView(this);
        setContentView(tv);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        UMessage msg = new Gson().fromJson(body, UMessage.class);
        Map<String, String> extra = msg.extra;
        AppHelperKt.startActivitiesByCustom(this, extra);
        Logger.output(TAG, body);
        // Finishing right after routing removes this pass-through screen from the back stack.
        finish();
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
