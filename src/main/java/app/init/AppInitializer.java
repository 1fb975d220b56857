/*
 * Declares a static init entry point taking a Context; its body is empty.
 */
package app.init;

import android.content.Context;

public class AppInitializer {

    public static void init(Context context) {
    }
}
