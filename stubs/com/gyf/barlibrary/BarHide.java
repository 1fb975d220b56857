// Stand-in for ImmersionBar 2.x (not served by any registry): only what the app calls.
package com.gyf.barlibrary;

/** Which system bar ImmersionBar.hideBar hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
