/*
 * Holds file helpers for the app. They measure and empty the app's cache folders, format byte
 * counts, delete folder trees, create, copy and read files, and find the file path behind a file
 * or content Uri. The cache methods use the application context from AppUtils and share folderSize
 * and deleteChildren with the public delete methods. Uri lookups end in queryDataColumn, which
 * reads the media store's DATA column. Failures are printed rather than thrown, and show up to
 * callers as false or null.
 */
package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: copy, delete, read, the app's cache size, and the path behind a picked Uri.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Size of the internal and external cache folders, as text such as "1.25MB".
     */
    public static String getCacheSize() {
        Context context = AppUtils.getAppContext();
        // getExternalCacheDir can return null when external storage is missing; folderSize counts
        // null as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Empties the internal and external cache folders; the folders themselves stay.
     */
    public static void clearCache() {
        Context context = AppUtils.getAppContext();
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Divides by 1024 at each step and keeps two decimals: 1023 gives "1023B", 1536 gives
     * "1.50KB", and 1572864 gives "1.50MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is deleted along with everything inside it; the folder passed in is
                // kept.
                deleteRecursively(child);
            }
        }
    }

    /**
     * Deletes the file, or the folder with all it holds. True when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        // Nothing to delete counts as success.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // The children go first because File.delete fails on a folder that is not empty; if
            // any child stays, this delete returns false.
            deleteChildren(file);
        }
        return file.delete();
    }

    /**
     * Same as deleteRecursively.
     */
    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    /**
     * Creates the file and its parent folders when it does not exist. True when it exists after.
     */
    public static boolean createFileIfAbsent(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folders could not be made, createNewFile
            // throws and the method returns false.
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file appeared in the meantime, so exists()
            // still reports success in that case.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies everything from in to out; neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushes so that buffered output streams have written everything before the caller uses
        // or closes them.
        out.flush();
    }

    /**
     * Copies srcPath to destDir/destName, creating destDir. An existing target is kept unless
     * overwrite is true. True when the target holds the copy.
     */
    public static boolean copyFile(String srcPath, String destDir, String destName, boolean overwrite) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dest = new File(dir, destName);
        // An existing target gives false when overwrite is off; otherwise it is deleted first, and
        // FileOutputStream would truncate it anyway.
        if (dest.exists()) {
            if (!overwrite) {
                return false;
            }
            dest.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copyStream(in, out);
            // The finally block still closes both streams; a close error is only printed, so true
            // stays.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // The bytes are decoded as UTF-8 whatever the file's real encoding is.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The extension after the last dot of the file name, without the dot, or null when there is
     * none. "a/b.GIF" gives "GIF".
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // getName drops the folders first, so a dot in a folder name is ignored: "a.b/c" gives
        // null.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot, as in "name.", gives null instead of an empty extension.
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1);
    }

    /**
     * The file path behind a file:// or content:// Uri (media store and external storage
     * documents included), or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id looks like "primary:DCIM/a.jpg" or "image:42"; the part before the
            // colon picks the volume or media kind, and the part after it gives the relative path
            // or row id.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume is mapped to a path; ids for other volumes give
                    // null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // For example "image:42" becomes a query on the images table with _id = 42.
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            // Other content Uris are asked directly for their DATA column.
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Gives the DATA column of the first row, or null when there is no row, no such column, or the
     * query throws. Any exception is caught, and the cursor is always closed.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider does not return the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Closes the stream if there is one; a failure to close is printed and not thrown.
     */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
