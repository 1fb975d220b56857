/*
 * Builds a new map of device, build and app identity fields on each call, to be merged into
 * request parameters; callers may change the returned map without affecting later calls.
 */
package app.request;

import android.os.Build;

import app.common.AppInfo2;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    public static Map<String, String> buildCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("s", "android");
        map.put("sv", "" + Build.VERSION.SDK_INT);
        map.put("v", "1.1.4.1234");
        map.put("vc", Integer.toString(1234));
        map.put("h", AppInfo2.getUuid());
        map.put("c", AppInfo2.getChannelId());
        map.put("m", Build.MODEL);
        map.put("b", Build.BRAND);

        return map;
    }
}
