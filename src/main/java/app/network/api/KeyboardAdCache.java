/*
 * Factory for the keyboard toolbar ad cache. Each invoke builds a new MemoryCache backed by a file
 * in the ad directory, named by md5 of a fixed key, so every instance points at the same file.
 * Wrapped in a lazy, it is built at most once per lazy holder.
 */
package app.network.api;

import app.cache.memory.MemoryCache;
import app.result.CommonUtilKt;
import app.storage.StoragePaths;

import im.priredor.topnews.repository.def.KeyboardAD;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class KeyboardAdCache extends Lambda<MemoryCache<KeyboardAD>> implements Function0<MemoryCache<KeyboardAD>> {
    public static final KeyboardAdCache INSTANCE = new KeyboardAdCache();

    public KeyboardAdCache() {
        super(0);
    }

    @Override
    public final MemoryCache<KeyboardAD> invoke() {
        return new MemoryCache<>(new File(StoragePaths.getAdDir(), CommonUtilKt.md5("keyboard_toolbar_ad_btn")));
    }
}
