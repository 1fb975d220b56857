/*
 * Feeds a stream of posts from followed users. loadFeed pages posts 10 at a time into
 * feedLiveData, loadItem fetches one recommendation page by position into itemLiveData, and
 * observeUpdatePostUser loads updated post users into updateUserLiveData, all through the web
 * service provider. The caller stores each page's pagination so loadMore can continue from its
 * offset. index, recommendUser and hasMore are plain state kept for the screen, surviving
 * configuration changes as ViewModel fields do.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UpdatePostUser;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import java.util.List;

public final class UserRecommendViewModel extends ViewModel {

    public MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> feedLiveData;
    public MutableLiveData<Resource2<BasePagerData<InfoStreamListItem>>> itemLiveData;
    /**
     * loadFeed sets this before each request: "down" for offset 0 and "up" for later pages.
     */
    public String sortOrder;
    public MutableLiveData<Resource2<BaseData<UpdatePostUser>>> updateUserLiveData;
    public Pagination pagination;
    public int index;
    public UserRecommend recommendUser;
    public boolean hasMore;

    public UserRecommendViewModel() {
        feedLiveData = new MutableLiveData<>();
        itemLiveData = new MutableLiveData<>();
        updateUserLiveData = new MutableLiveData<>();
    }

    public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> getFeedLiveData() {
        return this.feedLiveData;
    }


    public final MutableLiveData<Resource2<BasePagerData<InfoStreamListItem>>> getItemLiveData() {
        return this.itemLiveData;
    }

    public final MutableLiveData<Resource2<BaseData<UpdatePostUser>>> getUpdateUserLiveData() {
        return this.updateUserLiveData;
    }

    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int i) {
        this.index = i;

    }

    public final UserRecommend getRecommendUser() {
        return recommendUser;
    }

    public final void setRecommendUser(UserRecommend userRecommend) {
        this.recommendUser = userRecommend;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    public final void setHasMore(boolean b) {
        this.hasMore = b;
    }

    public final void loadMore() {
        Resource2<BasePagerData<List<InfoStreamListItem>>> value =
                this.feedLiveData.getValue();
        // Sends no second request while the feed is loading; a null value counts as idle.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            int offset = 0;
            // Without pagination the load starts at 0; an offset equal to the total, for example
            // 30 of 30, means nothing is left.
            if (pagination != null) {
                offset = pagination.getOffset();
                if (offset == pagination.getTotalCount()) {
                    return;
                }

            }

            loadFeed(offset);
        }

    }

    /**
     * Unlike loadMore, this does not check for a load already in flight.
     */
    public final void refresh() {
        loadFeed(0);
    }

    public final void loadItem(int position) {
        AppRepositories ins = AppRepositories.getInstance();

        ins.getWebServiceProvider().loadUserRecommendPage(position, this.itemLiveData);

    }

    public final void loadFeed(int offset) {
        // For example, loadFeed(0) gives "down" and loadFeed(10) gives "up"; a negative offset
        // also gives "down".
        this.sortOrder = (offset > 0) ? "up" : "down";

        AppRepositories ins = AppRepositories.getInstance();

        ins.getWebServiceProvider().loadFollowPosts(offset, 10, this.feedLiveData);

    }

    public final String getSortOrder() {
        return this.sortOrder;
    }

    public final void observeUpdatePostUser() {
        AppRepositories ins = AppRepositories.getInstance();

        ins.getWebServiceProvider().loadUpdatePostUser(this.updateUserLiveData);

    }


}
