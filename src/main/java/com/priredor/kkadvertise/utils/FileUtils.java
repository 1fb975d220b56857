package com.priredor.kkadvertise.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The ad module's file helpers; reading and creating go to app.common.FileUtils.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFileContent(File file) {
        return app.common.FileUtils.readFile(file);
    }

    public static boolean createFile(File file) {
        return app.common.FileUtils.createFileIfAbsent(file);
    }

    /**
     * Appends the text and a line break (UTF-8). False when it cannot be written.
     */
    public static boolean appendFileNewLine(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write((text + "\n").getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
