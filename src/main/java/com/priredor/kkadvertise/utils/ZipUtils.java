package com.priredor.kkadvertise.utils;

import java.io.File;

/**
 * The ad module's directory helpers; deleting goes to app.common.FileUtils.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Deletes the directory with everything in it. False when something could not be removed.
     */
    public static boolean deleteDir(File dir) {
        return dir != null && app.common.FileUtils.deleteRecursively(dir);
    }
}
