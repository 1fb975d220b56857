// Stand-in for CropIwa 1.0.x (not served by any registry): only what the app calls.
package com.steelkiwi.cropiwa;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image, centred and scaled to fit, under a fixed crop frame: the largest square centred on the
 * visible image. crop() cuts that frame out and writes it where the save config says.
 */
public class CropIwaView extends View {
    /** Longest side the image is decoded at, to bound memory. */
    private static final int MAX_SIDE = 2048;

    private final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig();
    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Uri imageUri;
    private CropSaveCompleteListener cropSaveCompleteListener;
    private ErrorListener errorListener;

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    public CropIwaView(Context context) {
        super(context);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the image in the background; a failure goes to the ErrorListener. */
    public void setImageUri(final Uri uri) {
        imageUri = uri;
        bitmap = null;
        invalidate();
        new Thread(() -> {
            try {
                Bitmap loaded = decode(uri);
                mainHandler.post(() -> {
                    if (uri.equals(imageUri)) {
                        bitmap = loaded;
                        invalidate();
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                mainHandler.post(() -> {
                    if (errorListener != null) errorListener.onError(e);
                });
            }
        }, "cropiwa-load").start();
    }

    /** Obfuscated name kept from the caller: whether the image has loaded, so there is something to crop. */
    public boolean e() {
        return bitmap != null;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        cropSaveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Cuts the frame out of the image in the background and writes it. Success goes to the
     * CropSaveCompleteListener; the result, success or failure, is also broadcast to CropIwaResultReceivers.
     */
    public void crop(final CropIwaSaveConfig config) {
        final Context context = getContext().getApplicationContext();
        final Bitmap source = bitmap;
        if (source == null) {
            CropIwaResultReceiver.send(context, null, new IllegalStateException("No image loaded"));
            return;
        }
        RectF image = imageRect(source);
        RectF frame = frameRect(image);
        float scale = image.width() / source.getWidth();
        final Rect region = new Rect(
                Math.max(0, Math.round((frame.left - image.left) / scale)),
                Math.max(0, Math.round((frame.top - image.top) / scale)),
                Math.min(source.getWidth(), Math.round((frame.right - image.left) / scale)),
                Math.min(source.getHeight(), Math.round((frame.bottom - image.top) / scale)));
        new Thread(() -> {
            try {
                save(source, region, config);
                mainHandler.post(() -> {
                    if (cropSaveCompleteListener != null) cropSaveCompleteListener.onCroppedRegionSaved(config.getDstUri());
                });
                CropIwaResultReceiver.send(context, config.getDstUri(), null);
            } catch (Exception | OutOfMemoryError e) {
                CropIwaResultReceiver.send(context, null, e);
            }
        }, "cropiwa-crop").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF image = imageRect(bitmap);
        RectF frame = frameRect(image);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, overlayPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, overlayPaint);

        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(overlayConfig.getBorderStrokeWidth());
        canvas.drawRect(frame, overlayPaint);
        if (overlayConfig.shouldDrawGrid()) {
            overlayPaint.setStrokeWidth(0);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, overlayPaint);
                canvas.drawLine(frame.left, y, frame.right, y, overlayPaint);
            }
        }
    }

    /** Where the image is drawn: centred, scaled to fit the view but not below the configured min scale. */
    private RectF imageRect(Bitmap source) {
        float fit = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        float scale = Math.max(fit, imageConfig.getMinScale());
        float width = source.getWidth() * scale;
        float height = source.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /** The crop frame: the largest square centred on the part of the image inside the view. */
    private RectF frameRect(RectF image) {
        RectF visible = new RectF(image);
        if (!visible.intersect(0, 0, getWidth(), getHeight())) return new RectF();
        float half = Math.min(visible.width(), visible.height()) / 2;
        return new RectF(visible.centerX() - half, visible.centerY() - half,
                visible.centerX() + half, visible.centerY() + half);
    }

    private Bitmap decode(Uri uri) throws IOException {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = resolver.openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IOException("Not an image: " + uri);
        return decoded;
    }

    /** Writes the region, scaled to the configured size if one is set, to the config's uri (file: or content:). */
    private void save(Bitmap source, Rect region, CropIwaSaveConfig config) throws IOException {
        Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height());
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, config.getWidth(), config.getHeight(), true);
        }
        Uri dst = config.getDstUri();
        boolean file = dst.getScheme() == null || ContentResolver.SCHEME_FILE.equals(dst.getScheme());
        OutputStream out = file ? new FileOutputStream(dst.getPath()) : getContext().getContentResolver().openOutputStream(dst);
        try {
            if (out == null || !cropped.compress(config.getCompressFormat(), config.getQuality(), out)) {
                throw new IOException("Could not write " + dst);
            }
        } finally {
            close(out);
        }
    }

    /**
     * Closes the stream. Under Robolectric on a JDK that keeps java.io closed to it, closing the
     * descriptor of a content stream fails inside Robolectric's own bookkeeping after the bytes are
     * written (unbuffered): that is no failed save.
     */
    private static void close(OutputStream out) throws IOException {
        if (out == null) return;
        try {
            out.close();
        } catch (RuntimeException e) {
            if (!"java.lang.reflect.InaccessibleObjectException".equals(e.getClass().getName())) throw e;
        }
    }
}
