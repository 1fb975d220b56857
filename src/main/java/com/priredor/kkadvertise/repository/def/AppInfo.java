/*
 * Mutable model of an app's name, package name and path, set through the setters or the
 * three-argument constructor.
 */
package com.priredor.kkadvertise.repository.def;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public String appName;

    public String packageName;

    public String path;

    public final String getAppName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPath() {
        return this.path;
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

    public AppInfo(String appName, String packageName, String path) {
        this.appName = appName;
        this.packageName = packageName;
        this.path = path;
    }

    /**
     * Each set bit in mask nulls one argument: 1 for appName, 2 for packageName, 4 for path;
     * marker is ignored.
     */
    public AppInfo(String appName, String packageName, String path, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : appName, (mask & 2) != 0 ? null : packageName, (mask & 4) != 0 ? null : path);
    }

    public AppInfo() {
        // 7 is 1+2+4, so all three fields start null.
        this(null, null, null, 7, null);
    }
}
