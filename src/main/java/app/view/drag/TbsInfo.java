package app.view.drag;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Version and package of the Tencent X5 (TBS) web core, when the app ships it. Both stay 0/""
 * without it.
 */
public final class TbsInfo {

    public static int version = 0;

    public static String packageName = "";

    private TbsInfo() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            Class<?> qbSdk = Class.forName("com.tencent.smtt.sdk.QbSdk");
            Method getTbsVersion = qbSdk.getMethod("getTbsVersion", Context.class);
            Object result = getTbsVersion.invoke(null, context);
            if (result instanceof Integer) {
                version = (Integer) result;
                packageName = context.getPackageName();
            }
        } catch (Throwable t) {
            Log.d("gamesdk_Tbs", "no tbs core: " + t);
        }
    }
}
