/*
 * Fills the inherited parameter map with app, device, account and time values, then returns the
 * map's string form for use as a POST body.
 */
package game.http;

import android.content.Context;

import app.account.AccountManager;
import app.view.drag.AppContext;
import app.view.drag.DeviceUtils;
import app.view.drag.PackageUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Builds the common request parameters.
 */
public final class ParamsBuilder extends CommonParams {

    static {
        new Companion((DefaultConstructorMarker) null);
    }

    public String buildParams() {
        Context context = AppContext.getContext();

        getParams().put("app_id", AppContext.getAppId());
        getParams().put("device_id", DeviceUtils.getDeviceId(context));
        getParams().put("client_ver", String.valueOf(PackageUtils.getVersionCode(context)));
        getParams().put("client_cn", "");
        getParams().put("client_iid", AppContext.getIid());
        getParams().put("token", AccountManager.getToken());
        getParams().put("uid", String.valueOf(AppContext.getUid()));
        getParams().put("restore_payload", AccountManager.INSTANCE.getRestorePayload());
        // echo_token is the current Unix time in whole seconds; for example, 123456 ms gives
        // "123".
        getParams().put("echo_token", String.valueOf(System.currentTimeMillis() / 1000));
        getParams().put("access_key", "YOUR_ACCESS_KEY");

        // HappyHttp passes this string unchanged into HttpRequest's common wrapper, so its format
        // is exactly what is sent as the common object.
        String paramsStr = getParams().toString();
        return paramsStr;
    }


    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
