/*
 * Handles taps on notifications from the Umeng push SDK: a custom-action tap passes the message's
 * extra key-value map to AppHelperKt.startActivitiesByCustom.
 */
package app.activity;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import app.result.AppHelperKt;

import kotlin.collections.MapsKt;

import java.util.Map;

public final class PushClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        if (context != null) {
            // A null message or null extra becomes an empty map, so the helper always gets a
            // non-null map; a null context skips the call.
            Map<String, String> map = uMessage == null ? null : uMessage.extra;
            if (map == null) {
                map = MapsKt.emptyMap();
            }
            AppHelperKt.startActivitiesByCustom(context, map);
        }
    }

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        super.handleMessage(context, uMessage);
    }
}
