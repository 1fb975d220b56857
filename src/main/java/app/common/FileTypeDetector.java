/*
 * Works out whether a file is a JPG, PNG, GIF, WEBP, BMP or MP4 image or video. It reads the
 * file's first bytes and compares them with each format's known signature. When nothing matches,
 * it falls back to the file name's extension. detect gives the enum value, and detectType gives
 * that value's lower-case name.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Detects an image/video file type from the file's leading bytes (magic numbers), falling back to
 * the file extension. The result is the lower-case type name sent to the server as "imgtypes",
 * e.g. "jpg", "png", "gif".
 */
public final class FileTypeDetector {
    /**
     * The single shared detector; the constructor is private, so callers go through this field.
     */
    public static final FileTypeDetector instance = new FileTypeDetector();

    public enum FileType {
        JPG("jpg"),
        PNG("png"),
        GIF("gif"),
        WEBP("webp"),
        BMP("bmp"),
        MP4("mp4"),
        UNKNOWN("");

        private final String type;

        FileType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private FileTypeDetector() {
    }

    /**
     * Returns the type name of {@code file}; an unreadable file without a known extension gives
     * "".
     */
    public String detectType(File file) {
        return detect(file).getType();
    }

    public FileType detect(File file) {
        // Twelve bytes covers the longest check, WEBP, which looks at bytes 8 to 11.
        byte[] head = new byte[12];
        int read = 0;
        if (file != null && file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // One read may return fewer than 12 bytes, and returns -1 for an empty file; every
                // signature check below needs at least 2 bytes read, so an empty file goes to the
                // extension check.
                read = in.read(head);
            } catch (IOException ignored) {
                read = 0;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Bytes are signed in Java, so masking with 0xFF lets them be compared with values such as
        // 0xFF and 0xD8.
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return FileType.JPG;
        }
        if (read >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return FileType.PNG;
        }
        if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return FileType.GIF;
        }
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return FileType.WEBP;
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return FileType.BMP;
        }
        // MP4 is recognised only by "ftyp" at offset 4; the first four bytes can hold anything.
        if (read >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return FileType.MP4;
        }
        // Also reached for a null, missing or unreadable file, where read stayed 0.
        return fromExtension(file);
    }

    private FileType fromExtension(File file) {
        if (file == null) {
            return FileType.UNKNOWN;
        }
        String name = file.getName().toLowerCase();
        int dot = name.lastIndexOf('.');
        // A name without a dot gives an empty extension; for example "photo.JPEG" gives "jpeg",
        // which the next check maps to JPG.
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        if (ext.equals("jpeg")) {
            return FileType.JPG;
        }
        // Other extensions must equal an enum's type name exactly, so "png" gives PNG and "tiff"
        // falls through to UNKNOWN.
        for (FileType type : FileType.values()) {
            if (type != FileType.UNKNOWN && type.getType().equals(ext)) {
                return type;
            }
        }
        return FileType.UNKNOWN;
    }
}
