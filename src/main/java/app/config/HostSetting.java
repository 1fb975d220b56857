package app.config;

/**
 * The one setting that points every host the app calls at another server, e.g. a server on this
 * machine: the system property {@code priredor.host} (such as {@code http://127.0.0.1:18080}).
 * When it is set, a URL keeps its path and takes the setting's scheme, host and port; when it is
 * not, the production URL stays as it is.
 */
public final class HostSetting {
    public static final String PROPERTY = "priredor.host";

    private HostSetting() {
    }

    public static String url(String productionUrl) {
        String host = System.getProperty(PROPERTY);
        if (host == null || host.isEmpty()) {
            return productionUrl;
        }
        int scheme = productionUrl.indexOf("://");
        int path = productionUrl.indexOf('/', scheme + 3);
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return path < 0 ? base + "/" : base + productionUrl.substring(path);
    }
}
