// Stand-in for ImmersionBar 2.x (not served by any registry): only what the app calls.
package com.gyf.barlibrary;

/** Tells the vendor ROM from its system properties. */
public class OSUtils {

    /** True on Huawei EMUI 3.0 / 3.1, whose "ro.build.version.emui" reads "EmotionUI_3.x" or "EmotionUI 3.x". */
    public static boolean isEMUI3_x() {
        String emui = systemProperty("ro.build.version.emui");
        return emui.startsWith("EmotionUI_3") || emui.startsWith("EmotionUI 3");
    }

    /** android.os.SystemProperties is hidden API, so it is reached by reflection; "" when unset or unreadable. */
    private static String systemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
