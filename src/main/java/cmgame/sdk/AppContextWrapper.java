/*
 * Wraps a base context but answers getApplicationContext with the Application given at
 * construction instead of asking the base; GameSdk.init passes the same app as both.
 */
package cmgame.sdk;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

public final class AppContextWrapper extends ContextWrapper {
    private final Application application;

    public AppContextWrapper(Application baseContext, Context base) {
        super(base);
        application = baseContext;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }
}
