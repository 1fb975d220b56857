/*
 * Reads and writes one serialized object in a single file, treating the file's modification time
 * as the entry's age.
 */
package app.cache.memory;

import app.common.AppUtils;

import java.io.File;

/**
 *
 * 读写文件缓存
 */
public class FileCache<T> {
    public File file;

    public FileCache(File file) {
        this.file = file;
    }

    /**
     * Returns null when the file is older than max_age; otherwise it returns the read object
     * paired with the file's modification time.
     */
    public CacheData<T> load(long max_age) {
        if (isFresh(max_age)) {
            return new CacheData<>(AppUtils.readObject(file), file.lastModified());
        }

        return null;
    }

    public void save(T t) {
        AppUtils.saveObject(file, t);
    }

    public final boolean isFresh(long max_age) {
        long last = 0;
        try {
            if (file != null && file.exists()) {
                last = file.lastModified();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or missing file leaves last at 0, so its age is the whole current epoch time and
        // it counts as fresh only for an enormous max_age.
        return System.currentTimeMillis() - last <= max_age;
    }
}
