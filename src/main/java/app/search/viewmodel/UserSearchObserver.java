/*
 * Receives a paged user search response and rewrites each user's verify icon URL with
 * fillUrlWithDomain and the response domain. It then passes the page to the base callback, which
 * was built with the result LiveData given to the constructor. When the response carries
 * pagination, it posts whether more results remain to a separate boolean LiveData.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.api.LiveDataCallback2;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UserSearchObserver extends LiveDataCallback2 {
    /**
     * Receives only the has-more flag; the result list goes through the base callback.
     */
    public final MutableLiveData<Boolean> loadMoreLiveData;

    public UserSearchObserver(MutableLiveData<Resource2<BasePagerData<List<UserRecommend>>>> userSearchResult, MutableLiveData<Boolean> loadMoreLiveData) {
        super(userSearchResult);
        Intrinsics.checkParameterIsNotNull(userSearchResult, "userSearchResult");
        Intrinsics.checkParameterIsNotNull(loadMoreLiveData, "loadMoreLiveData");
        this.loadMoreLiveData = loadMoreLiveData;
    }

    @Override
    public void onSuccess(BasePagerData t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        List data = (List)t.getData();
        boolean empty;
        // A null list and an empty list are treated alike: no rewrite, but the page is still
        // passed on below.
        if (data != null && !data.isEmpty()) {
            empty = false;
        } else {
            empty = true;
        }

        if (!empty) {
            String domain = t.getDomain();
            // With a null domain no icon URL is touched, and the users are passed on as received.
            if (domain != null) {
                // prefix relative verify icon urls with the response domain
                for (UserRecommend recommend : (List<UserRecommend>) data) {
                    recommend.setVerifyIcon(this.fillUrlWithDomain(recommend.getVerifyIcon(), domain));
                }
            }
        }

        // Runs after the rewrite, so the users handed on already carry the domain-filled icon
        // URLs.
        super.onSuccess(t);
        Pagination pagination = t.getPagination();
        if (pagination != null) {
            // Example: offset 20 with totalCount 50 posts true; offset 50 with totalCount 50 posts
            // false. Without pagination nothing is posted.
            boolean hasMore = pagination.getOffset() < pagination.getTotalCount();
            this.loadMoreLiveData.postValue(hasMore);
        }

    }
}
