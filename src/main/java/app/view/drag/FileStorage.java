package app.view.drag;

import app.common.FileUtils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File access of the game SDK: its data and cache directories and whole-file string reads and
 * writes.
 */
public final class FileStorage {

    public static final FileStorage INSTANCE = new FileStorage();

    private static final String DIR_NAME = "cmgamesdk";

    private FileStorage() {
    }

    public final File getDataDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public final File getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the file content as UTF-8, or null when the file is missing or unreadable.
     */
    public final String readFile(String path) {
        return path == null ? null : FileUtils.readFile(new File(path));
    }

    /**
     * Replaces the file with the string as UTF-8; returns false on failure.
     */
    public final boolean writeString(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(Charset.forName("UTF-8")));
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("gamesdk_FileStorage", "writeString " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
