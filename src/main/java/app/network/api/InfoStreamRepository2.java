/*
 * Starts newest-post requests for the info stream. It sets the given LiveData to loading, then
 * calls getNewestPosts with an InfoStreamPageCallback that later fills the same LiveData with the
 * page, or with an error plus the cached page. The NetworkApi comes from the supplier on each
 * request.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InfoStreamRepository2 {
    public static final String infoResourcesKey = "info_resources_data";

    public final Function0<NetworkApi> webServiceGetter;


    public InfoStreamRepository2(Function0<? extends NetworkApi> getWebService) {
        Intrinsics.checkParameterIsNotNull(getWebService, "getWebService");
        this.webServiceGetter = (Function0<NetworkApi>) getWebService;
    }

    /**
     * Unlike the message and pendant loaders, this has no check for a load already in progress, so
     * each call sends a new request; direct is also written into the resulting pagination.
     */
    public final void loadInfoStream(String direct, int info, String timestamp, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> mutableLiveData) {
        Intrinsics.checkParameterIsNotNull(direct, "direct");
        Intrinsics.checkParameterIsNotNull(timestamp, "timestamp");

        Intrinsics.checkParameterIsNotNull(mutableLiveData, "liveData");
            mutableLiveData.setValue(Resource2.loading(null));
            ((NetworkApi) this.webServiceGetter.invoke()).getNewestPosts(direct, info, timestamp, new InfoStreamPageCallback(direct, mutableLiveData, mutableLiveData));
    }

    public static final class Defaults {
    }
}
