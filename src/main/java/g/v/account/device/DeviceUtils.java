package g.v.account.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import h.a.app.AppEnv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static volatile String imei;

    private DeviceUtils() {
    }

    /**
     * Runs the block and logs anything it throws instead of passing it on. The tag only labels
     * the log entry; null uses the class name.
     */
    public static void runSafely(Object tag, Function0<Unit> block) {
        try {
            block.invoke();
        } catch (Throwable t) {
            Log.e(tag != null ? String.valueOf(tag) : TAG, "runSafely", t);
        }
    }

    /**
     * The form with Kotlin's default-argument mask: bit 1 set means the tag takes its default
     * (null).
     */
    public static void runSafely(Object tag, Function0<Unit> block, int mask, Object marker) {
        runSafely((mask & 1) != 0 ? null : tag, block);
    }

    /**
     * The device IMEI, or "" when it cannot be read: no context yet, no READ_PHONE_STATE
     * permission, or Android 10 and later, where apps may no longer read it. A value once read is
     * kept.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        String value = imei;
        if (value != null) {
            return value;
        }
        value = "";
        Context context = AppEnv.INSTANCE.getContext2();
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm != null ? tm.getDeviceId() : null;
                if (id != null) {
                    value = id;
                    imei = id;
                }
            } catch (Throwable t) {
                Log.w(TAG, "getImei", t);
            }
        }
        return value;
    }
}
