package im.priredor.topnews;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * What a test class that starts the app shares: the local server started before its tests, where
 * the app looks for it, with Retrofit on the device's platform; and stopped after them.
 */
public abstract class WithLocalServer {

    @BeforeClass
    public static void startServer() throws Exception {
        DalvikRetrofit.use();
        LocalServerForApp.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }
}
