/*
 * Renders a text string as a black-and-white QR code bitmap of exactly the requested size using
 * ZXing's QRCodeWriter, returning null when the text is empty or encoding fails.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.view.ViewCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeEncoder {
    /**
     * wh and hg are the bitmap width and height in pixels, and ZXing scales the code to fill them,
     * so createQrCode(s, 300, 300) yields a 300x300 bitmap. Only WriterException is caught; other
     * runtime exceptions reach the caller.
     */
    public static final Bitmap createQrCode(String content, int wh, int hg) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A zero margin drops the surrounding quiet zone, so the modules reach the bitmap
            // edges.
            hints.put(EncodeHintType.MARGIN, "0");
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, wh, hg, (Map) hints);
            int size = wh * hg;
            // Row-major buffer with stride wh: pixel (x, y) sits at index y * wh + x, so (3, 2) in
            // a 100-wide image is index 203.
            int[] pixels = new int[size];
            // set modules are drawn black, all others white
            for (int y = 0; y < hg; y++) {
                for (int x = 0; x < wh; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[(y * wh) + x] = ViewCompat.MEASURED_STATE_MASK;
                    } else {
                        pixels[(y * wh) + x] = -1;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(wh, hg, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, wh, 0, 0, wh, hg);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
