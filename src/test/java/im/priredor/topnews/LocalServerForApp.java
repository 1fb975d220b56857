package im.priredor.topnews;

import app.config.AppConfig;
import app.config.HostSetting;
import localserver.LocalServer;

import java.net.URI;

/**
 * Starts the local server where the app will look for it. The app fixes its API urls once per
 * Robolectric sandbox (static finals of AppConfig.ApiUrls), and test classes of one sandbox each
 * start their own server: a later class restarts the server on the port those urls already hold.
 */
public final class LocalServerForApp {
    private LocalServerForApp() {
    }

    public static int start() throws Exception {
        int port = LocalServer.start(0);
        System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:" + port);
        int fixed = URI.create(AppConfig.ApiUrls.V1_BASE_URL).getPort();
        if (fixed > 0 && fixed != port) {
            LocalServer.stop();
            port = LocalServer.start(fixed);
            System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:" + port);
        }
        return port;
    }
}
