/*
 * Saves one info-square page to the same cache file that CacheReadTask reads, so a later failed
 * fetch can report it; the page object is held until the task runs on the file thread.
 */
package app.network.api;

import app.common.AppUtils;
import app.storage.StoragePaths;

import im.priredor.topnews.repository.def.BasePagerData;

import java.io.File;

public final class InfoSquareRepository$InfoSquareCallback$CacheWriteTask implements Runnable {
    public final BasePagerData data;

    public InfoSquareRepository$InfoSquareCallback$CacheWriteTask(BasePagerData basePagerData) {
        this.data = basePagerData;
    }

    @Override
    public final void run() {
        AppUtils.saveObject(new File(StoragePaths.getInfostreamCacheDir(), InfoSquareRepository.Companion.cacheKey()), this.data);
    }
}
