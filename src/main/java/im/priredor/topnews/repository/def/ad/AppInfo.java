/*
 * Mutable holder for an app name, a package name and a path, stored with an ad. All three may be
 * null, and the setters replace them freely.
 */
package im.priredor.topnews.repository.def.ad;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public String appName;

    public String packageName;

    public String path;

    public AppInfo(String appName, String packageName, String path) {
        this.appName = appName;
        this.packageName = packageName;
        this.path = path;
    }

    /**
     * All three fields start null. The path and names have to be set afterwards or come from
     * deserialization.
     */
    public AppInfo() {
        this(null, null, null);
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getPath() {
        return path;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
