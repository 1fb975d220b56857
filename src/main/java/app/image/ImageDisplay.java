/*
 * Hands image loading to the loader AppContext provides; showImage is the same call with style 0.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import app.view.drag.AppContext;

public class ImageDisplay {


    public static void showImage(Context context, String url, ImageView imageView) {
        showImageWithStyle(context, url, imageView, 0);
    }

    public static void showImageWithStyle(Context context, String url, ImageView imageView, int style) {
        AppContext.getImageLoader().loadImage(context, url, imageView, style);
    }
}
