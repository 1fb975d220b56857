package cmgame.sdk;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader to load images into ImageView.
 */
@SuppressWarnings("unused")
public interface ImageLoader {
    /**
     * load image into ImageView region with placeholder resource
     *
     * @param context        context to load image
     * @param url       image url
     * @param imageView  ImageView to show the image
     * @param placeHolderResId placeholder resource as image shadow
     */
    void loadImage(Context context, String url, ImageView imageView, int placeHolderResId);
}
