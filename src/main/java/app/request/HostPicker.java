/*
 * Splits the comma-separated string in the static hosts field, which all instances share, and
 * returns its first or second entry, chosen by each instance's index fields.
 */
package app.request;

import app.config.AppConfig;

public class HostPicker {
    public static String hosts = AppConfig.authToken;
    public String lastHost = "";
    public int firstIndex = 0;
    public int secondIndex = 1;

    public static void setHosts(String hosts) {
        HostPicker.hosts = hosts;
    }

    public String getSecondHost() {
        return selectPart(hosts, secondIndex);
    }

    public String getFirstHost() {
        return selectPart(hosts, firstIndex);
    }

    /**
     * Returns null when hosts is null, has no comma, or the index is past the end. For example,
     * "a,b" with index 1 gives "b", while "a," gives null because split drops trailing empty
     * parts.
     */
    public final String selectPart(String hosts, int index) {
        try {
            if (hosts.contains(",")) {
                return hosts.split(",")[index];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
