/*
 * Fetches the follow-post square through a NetworkApi obtained on each call, marking the LiveData
 * as loading before the request starts. Results and failures flow through InfoSquareCallback. The
 * cache key exposed through Companion names the file that its cache tasks share.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class InfoSquareRepository {
    public static final Companion Companion;
    /**
     * File name for the cached page inside the infostream cache directory; both cache tasks read
     * it through Companion.cacheKey().
     */
    public static String CACHE_KEY;
    public final Function0<NetworkApi> getWebService;

    public static final class Companion {
        public Companion() {
        }

        public final String cacheKey() {
            return InfoSquareRepository.CACHE_KEY;
        }
    }

    public InfoSquareRepository(Function0<? extends NetworkApi> getWebService) {
        this.getWebService = (Function0<NetworkApi>) getWebService;
    }

    public final void fetchSquare(String direct, int count, String timestamp, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData) {
        // setValue must run on the main thread, so fetchSquare must be called there.
        liveData.setValue(Resource2.loading(null));
        ((NetworkApi) this.getWebService.invoke()).getFollowPosts(direct, count, timestamp, (retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>>) (retrofit2.Callback) new InfoSquareRepository$InfoSquareCallback(direct, liveData, liveData));
    }

    static {
        CACHE_KEY = "info_square_data";
        Companion = new Companion();
        CACHE_KEY = "info_square_data";
    }
}
