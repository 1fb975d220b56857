/*
 * Serializes one info-stream page to the same file CacheReader reads, replacing the earlier copy;
 * InfoStreamPageCallback posts it to the FILE thread after each successful load.
 */
package app.network.api;

import app.common.AppUtils;
import app.storage.StoragePaths;
import im.priredor.topnews.repository.def.BasePagerData;

import java.io.File;

public final class CacheWriter implements Runnable {
    public final BasePagerData data;

    public CacheWriter(BasePagerData basePagerData) {
        this.data = basePagerData;
    }

    @Override
    public final void run() {
        AppUtils.saveObject(new File(StoragePaths.getInfostreamCacheDir(), InfoSquareRepository.Companion.cacheKey()), this.data);
    }
}
