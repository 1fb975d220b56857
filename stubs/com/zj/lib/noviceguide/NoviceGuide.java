// Stand-in for NoviceGuide (not served by any registry): only what the app calls, plus a way to show it.
package com.zj.lib.noviceguide;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/** A guide view laid over the window just below an anchor view, until dismissed with a(). */
public class NoviceGuide {
    private final View anchor;
    private final View guide;

    public NoviceGuide(View anchor, View guide) {
        this.anchor = anchor;
        this.guide = guide;
    }

    /** Call once the anchor is laid out: the guide is placed by the anchor's position in the window. */
    public void show() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = location[0];
        lp.topMargin = location[1] + anchor.getHeight();
        ((FrameLayout) anchor.getRootView()).addView(guide, lp);
    }

    /** Dismiss: takes the guide off the window. */
    public void a() {
        ViewParent parent = guide.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(guide);
        }
    }
}
