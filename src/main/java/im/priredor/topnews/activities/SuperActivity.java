/*
 * Base for screens that report push app-start and analytics sessions. onCreate notifies the push
 * agent through DeviceUtils.runSafely, and onPause and onResume forward to MobclickAgent so each
 * visible period is tracked.
 */
package im.priredor.topnews.activities;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import g.v.account.device.DeviceUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class SuperActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1 为默认参数掩码，第一个参数取默认值
        DeviceUtils.runSafely(null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                pushAppStart();
                return Unit.INSTANCE;
            }

            private void pushAppStart() {
                PushAgent.getInstance(SuperActivity.this).onAppStart();
            }
        },1, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
