package app.view.drag;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Returns the path with exactly one trailing separator, or "" for a null or empty path.
     */
    public static String normalizeDir(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Same as normalizeDir, and also creates the directory when it is missing.
     */
    public static String ensureDir(String path) {
        String dir = normalizeDir(path);
        if (dir.length() > 0) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return dir;
    }
}
