// Stand-in for CropIwa 1.0.x (not served by any registry): only what the app calls.
package com.steelkiwi.cropiwa.config;

/** How CropIwaView shows the image; read on every draw. */
public class CropIwaImageViewConfig {
    private float minScale;

    /** The least scale (view pixels per image pixel) the image is shown at, even if it then overflows the view. */
    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }
}
