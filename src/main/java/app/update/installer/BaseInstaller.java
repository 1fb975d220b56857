/*
 * Shared base for installers, holding a context that is never null after construction.
 */
package app.update.installer;

import android.content.Context;

public class BaseInstaller {
    public Context context;

    public BaseInstaller(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null.");
        }
        this.context = context;
    }
}
