/*
 * A singleton exposing the alpha animation style resource that PopupParams uses as its default
 * animStyle.
 */
package app.popup;

import im.priredor.widgets.R;

public final class PopupStyles {
    public static final int alphaAnimStyle = R.style.widget_animAlpha;
    public static final PopupStyles INSTANCE = new PopupStyles();

    private PopupStyles() {
    }

    public final int getAlphaAnimStyle() {
        return alphaAnimStyle;
    }
}
