// Stand-in for CropIwa 1.0.x (not served by any registry): only what the app calls.
package com.steelkiwi.cropiwa.config;

import android.view.View;

/** How CropIwaView draws the crop frame; apply() redraws the view with the changes. */
public class CropIwaOverlayConfig {
    private final View owner;
    private boolean drawGrid = true;
    private int borderStrokeWidth;

    public CropIwaOverlayConfig(View owner) {
        this.owner = owner;
    }

    /** A 3x3 grid inside the frame. */
    public CropIwaOverlayConfig setShouldDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        return this;
    }

    /**
     * The frame here is always the fixed centred square; a frame the user resizes by touch is not built, so
     * there is nothing to switch.
     */
    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        return this;
    }

    /** Obfuscated name kept from the caller: taken as the frame border's stroke width, in pixels (0: hairline). */
    public CropIwaOverlayConfig b(int borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
        return this;
    }

    public void apply() {
        owner.invalidate();
    }

    public boolean shouldDrawGrid() {
        return drawGrid;
    }

    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }
}
