/*
 * Reads a whole file from the app's assets into a UTF-8 string by copying the stream into a memory
 * buffer, returning null instead of throwing on any failure.
 */
package app.view.drag;

import app.common.FileUtils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AssetReader {

    private AssetReader() {
    }

    /**
     * Returns the asset as UTF-8 text, or null when it is missing.
     */
    public static String readAsset(Context context, String name) {
        // Null arguments return null at once without touching the asset manager or logging.
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("gamesdk_AssetReader", "readAsset " + name, e);
            return null;
        } finally {
            // The stream is null when open itself failed; close errors are swallowed so they
            // cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
