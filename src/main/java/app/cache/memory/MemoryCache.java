/*
 * Two-level cache: a weakly held CacheData in memory sits in front of a FileCache. get first
 * checks the age of the in-memory entry and falls back to loading the file, keeping a weak
 * reference to what it loads. put stamps the value with the current time, holds it weakly and
 * writes it to the file. Because the reference is weak, the garbage collector may drop the entry
 * at any time, which only sends the next get back to the file.
 */
package app.cache.memory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内存缓存
 */
public class MemoryCache<T> {
    public FileCache<T> store;

    public WeakReference<CacheData<T>> reference;

    public MemoryCache(File file) {
        this(new FileCache<T>(file));
    }

    public MemoryCache(FileCache<T> store) {
        // created but never kept
        new AtomicInteger(0);
        this.store = store;
    }

    public T get(long maxAge) {
        T data = null;
        if (reference != null) {
            CacheData<T> ref = reference.get();
            // A cleared reference, a stale entry or a null value all count as a miss and lead to a
            // file load.
            if (ref != null && isFresh(ref.getLastModified(), maxAge)) {
                data = ref.getValue();
            }
        }

        if (data == null) {
            try {
                CacheData<T> cacheData = store.load(maxAge);
                if (cacheData != null) {
                    data = cacheData.getValue();
                    reference = new WeakReference<>(cacheData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    //一天有效
    public T get() {
        // 86400000 ms = 24 × 60 × 60 × 1000, one day.
        return get(86400000L);
    }

    public final boolean isFresh(long ts, long max_age) {
        return System.currentTimeMillis() - ts <= max_age;
    }



    public void put(T t) {
        // The memory entry is set before the file is written, so a failing save still leaves the
        // new value readable from memory.
        reference = new WeakReference<>(new CacheData<>(t, System.currentTimeMillis()));
        store.save(t);
    }
}
