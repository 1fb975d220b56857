/*
 * Immutable pair of a cached value and the millisecond timestamp at which it was last written. The
 * file and memory caches compare that timestamp against a maximum age to decide freshness, and
 * equality and hashing cover both fields.
 */
package app.cache.memory;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 缓存数据，包括数据实体，与最后修改时间
 */
public final class CacheData<T> {
    public final T value;
    public final long lastModified;

    public CacheData(T t, long ts) {
        this.value = t;
        this.lastModified = ts;
    }

    @Override
    public String toString() {
        return "CacheData(t=" + this.value + ", lastModified=" + this.lastModified + ")";
    }


    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CacheData) {
                CacheData it = (CacheData)obj;
                // Values are compared null-safely, so two entries with null values and equal
                // timestamps are equal.
                if (!Intrinsics.areEqual(this.value, it.value) || this.lastModified != it.lastModified) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        T v = this.value;
        long ts = this.lastModified;
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves; a null value
        // contributes 0 to the hash.
        return (v != null ? v.hashCode() : 0) * 31 + (int)(ts ^ ts >>> 32);
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final T getValue() {
        return value;
    }
}
