// Stand-in for ByteDance Pangle SDK (vendor AAR, not served by any registry): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain native ad made from the slot's code id. It has text only: no icon, images or logo
 * (nothing is fetched), and it opens a landing page (interaction type 3), so it never downloads.
 */
public class TTNativeAd {
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    final Context context;
    private final String title;
    private final String description;

    TTNativeAd(Context context, String codeId, int index) {
        this.context = context;
        this.title = "Ad " + codeId + " #" + (index + 1);
        this.description = "Stand-in ad " + (index + 1) + " for code id " + codeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getSource() {
        return null;
    }

    /** Only download ads have one. */
    public DownloadStatusController getDownloadStatusController() {
        return null;
    }

    /** Not a download ad, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Clicks on clickViews report onAdClicked, clicks on creativeViews onAdCreativeClick; onAdShow
     * comes once the container is attached to a window.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        for (View view : creativeViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        container.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
