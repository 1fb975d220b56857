/*
 * Starts the follow-feed network loads, each reporting to a caller-supplied MutableLiveData. Each
 * method returns at once when that LiveData already holds a LOADING resource. Otherwise it sets a
 * loading value, gets a NetworkApi from the provider and passes the LiveData to a callback that
 * later sets success or error, so a second call cannot start a duplicate request meanwhile.
 * setValue requires these calls on the main thread.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UpdatePostUser;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FollowRepository2 {

    /**
     * Invoked on each load, so every request uses whatever NetworkApi the provider returns at that
     * moment.
     */
    public final Function0<NetworkApi> serviceProvider;

    public FollowRepository2(Function0<? extends NetworkApi> getWebService) {
        Intrinsics.checkParameterIsNotNull(getWebService, "getWebService");
        serviceProvider = (Function0<NetworkApi>) getWebService;
    }

    public final void loadFollowPosts(
        int page,
        int size,
        MutableLiveData<Resource2<BasePagerData<java.util.List<InfoStreamListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2 value = liveData.getValue();
        // A null value or any status other than LOADING lets the load go ahead.
        if ((value != null ? value.status : null) == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        NetworkApi webService = serviceProvider.invoke();
        // page is passed to the callback so it can tell the first page; size goes only to the
        // request.
        FollowPostsCallback followPostsCallback = new FollowPostsCallback(page, liveData, null);
        webService.getSquareLatest(page, size, followPostsCallback);
    }

    public final void loadUpdatePostUser(MutableLiveData<Resource2<BaseData<UpdatePostUser>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2 value = liveData.getValue();
        if ((value != null ? value.status : null) == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        NetworkApi webService = serviceProvider.invoke();
        UpdatePostUserCallback updatePostUserCallback = new UpdatePostUserCallback(liveData, null);
        webService.getUpdatePostUser(updatePostUserCallback);
    }

    public final void loadUserRecommendPage(
        int page,
        MutableLiveData<Resource2<BasePagerData<InfoStreamListItem>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2 value = liveData.getValue();
        if ((value != null ? value.status : null) == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));
        NetworkApi webService = serviceProvider.invoke();
        // The callback wraps the returned users into one InfoStreamListItem, hence the item-typed
        // LiveData.
        UserRecommendCallback userRecommendCallback = new UserRecommendCallback(liveData, null);
        webService.getRecommendUsers(page, userRecommendCallback);
    }

    public final void loadRecommendedUsers(MutableLiveData<Resource2<List<UserRecommend>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2 value = liveData.getValue();
        if ((value != null ? value.status : null) == ResultState.LOADING) {
            return;
        }
        liveData.setValue(Resource2.loading(null));

        NetworkApi webService = serviceProvider.invoke();
        RecommendedUsersCallback recommendedUsersCallback = new RecommendedUsersCallback(liveData, null);
        // Passes the fixed value 3 where loadUserRecommendPage passes its page; this callback
        // delivers only the bare user list.
        webService.getRecommendUsers(3, recommendedUsersCallback);
    }

}
