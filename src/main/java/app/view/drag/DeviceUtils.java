/*
 * Reads device facts the SDK reports: the Android ID, build brand and model, API level, operator
 * and network type, and screen metrics. Each method returns "", 0, null or the unscaled input
 * instead of throwing when there is no context or a system lookup fails. getCarrier differs from
 * the rest by taking its context from AppContext rather than a parameter.
 */
package app.view.drag;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    /**
     * The mobile operator code and the current network type.
     */
    public static final class Carrier {

        /**
         * May be null when there is no context, no telephony service or the lookup threw.
         */
        private final String operator;
        private final String netType;

        public Carrier(String operator, String netType) {
            this.operator = operator;
            this.netType = netType;
        }

        public String getOperator() {
            return operator;
        }

        public String getNetType() {
            return netType;
        }
    }

    private DeviceUtils() {
    }

    /**
     * The Android ID, or "" when it cannot be read.
     */
    public static String getXaid(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Any failure from the settings provider yields "", and so does a null ID.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns exactly the same value as getXaid.
     */
    public static String getDeviceId(Context context) {
        return getXaid(context);
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static Carrier getCarrier() {
        // Uses the SDK's stored context, so before init both carrier fields come back null.
        Context context = AppContext.getContext();
        String operator = null;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getNetworkOperator gives the numeric MCC plus MNC string, which is empty when
                // the device is not registered on a network.
                operator = tm == null ? null : tm.getNetworkOperator();
            } catch (Exception ignored) {
            }
        }
        // The network type is looked up even when the operator lookup failed, so only a missing
        // context makes it null.
        return new Carrier(operator, context == null ? null : NetworkUtil.getNetworkType(context));
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Display metrics follow the current configuration, so width and height swap when the
        // device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // Without a context the dp value is returned unscaled and truncated, e.g. 10.7 becomes
            // 10.
            return (int) dp;
        }
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
