/*
 * Starts paged follow searches and publishes their outcome into a LiveData supplied by the caller.
 * Each call first marks the holder LOADING. It then runs the request on the io scheduler and
 * delivers the result to LiveDataCallback2 on the main thread. A call made while the same holder
 * still shows LOADING is dropped, so callers sharing a holder do not start a second request over
 * the first.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Follow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FollowRepository {
    public final NetworkApi webService;

    public FollowRepository(NetworkApi getWebService) {
        Intrinsics.checkParameterIsNotNull(getWebService, "getWebService");
        this.webService = getWebService;
    }

    /**
     * Calls searchFollows with keyword, page and limit passed through unchanged, with no mapping
     * step.
     */
    public final void fetchFollowPage(String keyword, int page, int limit, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<Follow>>> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            // setValue requires the main thread, so both methods must be called there.
            liveData.setValue(Resource2.loading(null));
            this.webService.searchFollows(keyword, page, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2(liveData));
        }
    }

    /**
     * Differs from fetchFollowPage only in two ways: it calls searchFollowers, and it routes the
     * page through FollowPagerMapper, which passes it on unchanged.
     */
    public final void refreshFollowPage(String keyword, int page, int limit, MutableLiveData<Resource2<BasePagerData<List<Follow>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<Follow>>> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.webService.searchFollowers(keyword, page, limit).map(FollowPagerMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2(liveData));
        }
    }
}
