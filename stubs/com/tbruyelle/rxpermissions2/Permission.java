// Stand-in for RxPermissions 0.9.x (not served by any registry): only what the app calls.
package com.tbruyelle.rxpermissions2;

/** The answer for one requested permission. */
public class Permission {
    public final boolean granted;
    /** Denied, but the system would still show the request again (the user did not tick "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
