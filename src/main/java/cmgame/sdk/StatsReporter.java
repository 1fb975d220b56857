/*
 * Sets up the event-stat client. init builds a header of device, app and network values with
 * buildValues and sets the report base URL through HostSetting. It then reads a key stream from a
 * raw resource and starts the client with the header and an EventConf.
 */
package cmgame.sdk;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.cmgame.R;

import app.config.HostSetting;
import app.view.drag.AppContext;
import app.view.drag.DeviceUtils;
import app.view.drag.PackageUtils;
import game.stat.event.client.EventStat;
import game.stat.event.client.config.EventConf;

/**
 * Event reporter
 */
public class StatsReporter {
    public static void init(Application context) {
        // Called once before the base URL and key are set, and again at the end with the context,
        // header and config.
        EventStat.init(false);
        ContentValues header = buildValues(context);
        EventConf conf = new EventConf(context);
        EventStat.setBaseUrl(HostSetting.url("https://stat-report.example"));
        EventStat.setPrivateKey(context.getResources().openRawResource(R.raw.kfmt));
        EventStat.init(context, "gamemoneysdk_public", header, 394, conf);
    }

    public static ContentValues buildValues(Application application) {
        ContentValues cv = new ContentValues();
        cv.put("xaid", DeviceUtils.getXaid(application));
        cv.put("", PackageUtils.getVersionCode(application));
        cv.put("", AppContext.getAppId());
        cv.put("", 0);
        cv.put("", 0);
        cv.put("brand", DeviceUtils.getBrand());
        cv.put("model", DeviceUtils.getModel());
        cv.put("api_level", DeviceUtils.getApiLevel());

        DeviceUtils.Carrier carrier = DeviceUtils.getCarrier();
        String networkOp = carrier.getOperator();
        if (networkOp == null) {
            cv.put("", "");
        } else {
            cv.put("", networkOp);
        }

        // When the network type is null, the operator value is reused, and that value may itself
        // be null.
        String networkType = carrier.getNetType();
        if (networkType == null) {
            cv.put("", networkOp);
        } else {
            cv.put("", networkType);
        }
        cv.put("", AppContext.getAppHost());

        // 版本号
        cv.put("", GameSdk.instance.getVersion());

        // Account id and uptime are fixed values here and are not read from the device.
        cv.put("accountid", 0);
        cv.put("uptime", 1000);

        try {
            cv.put("imei", "");
            cv.put("mac", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cv;
    }
}
