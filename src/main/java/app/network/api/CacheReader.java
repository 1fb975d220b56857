/*
 * Reads the info-stream page that CacheWriter stored in the infostream cache directory under
 * InfoSquareRepository's cache key. It returns null when the stored object is not a BasePagerData.
 * InfoStreamPageCallback runs the shared INSTANCE on the FILE thread after a failed load.
 */
package app.network.api;

import app.common.AppUtils;
import app.storage.StoragePaths;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public final class CacheReader implements Callable<BasePagerData<List<InfoStreamListItem>>> {
    public static final CacheReader INSTANCE = new CacheReader();

    @Override
    public final BasePagerData<List<InfoStreamListItem>> call() {
        Object readObject = AppUtils.readObject(new File(StoragePaths.getInfostreamCacheDir(), InfoSquareRepository.Companion.cacheKey()));
        // Any other stored type, and a null read, ends as null for the caller.
        if (!(readObject instanceof BasePagerData)) {
            readObject = null;
        }
        return (BasePagerData) readObject;
    }
}
