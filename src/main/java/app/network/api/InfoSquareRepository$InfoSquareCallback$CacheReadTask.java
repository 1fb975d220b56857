/*
 * Reads the cached info-square page on the file thread when a fetch fails. The file sits in the
 * infostream cache directory and is named by InfoSquareRepository's cache key. One shared instance
 * serves every call because the task holds no state.
 */
package app.network.api;

import app.common.AppUtils;
import app.storage.StoragePaths;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public final class InfoSquareRepository$InfoSquareCallback$CacheReadTask implements Callable<BasePagerData<List<InfoStreamListItem>>> {
    public static final InfoSquareRepository$InfoSquareCallback$CacheReadTask INSTANCE = new InfoSquareRepository$InfoSquareCallback$CacheReadTask();

    @Override
    public final BasePagerData<List<InfoStreamListItem>> call() {
        Object readObject = AppUtils.readObject(new File(StoragePaths.getInfostreamCacheDir(), InfoSquareRepository.Companion.cacheKey()));
        // Anything other than a BasePagerData, including a null read, yields null, so callers must
        // handle a missing cache.
        if (!(readObject instanceof BasePagerData)) {
            readObject = null;
        }
        return (BasePagerData) readObject;
    }
}
