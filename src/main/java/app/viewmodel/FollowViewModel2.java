/*
 * Backs a screen that lists the user's follows or fans, plus a small recommendation strip and
 * follow and unfollow actions. Each network result is published into its own MutableLiveData for
 * the screen to observe. The viewed user's id is read once from the current login value when the
 * view model is built, and the list, load-more and recommendation loads run only when it is
 * non-null. Follow and unfollow run only when targetUserId has been set. The mode field picks the
 * repository call that fills followListLiveData: 0 goes through loadFollowing and 1 through
 * loadFans, and both share that LiveData and the pagination the caller stores after each page.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 已关注、粉丝
 */
public final class FollowViewModel2 extends ViewModel {

    /**
     * Both modes write here, so its status is what loadMore and refresh check before starting
     * another page load.
     */
    public MutableLiveData<Resource2<BasePagerData<List<Follow>>>> followListLiveData;
    public MutableLiveData<Resource2<BasePagerData<List<Follow>>>> followRecommendLiveData;
    public MutableLiveData<Resource2<Boolean>> followStatusLiveData;
    public MutableLiveData<Resource2<FollowResponseModel>> followResultLiveData;
    public MutableLiveData<Resource2<FollowResponseModel>> unfollowResultLiveData;
    /**
     * This is a snapshot taken at construction, so it does not follow later login changes unless
     * setUserId is called.
     */
    public String userId;
    public Follow follow;

    /**
     * The caller sets this from the last page received, and loadMore reads the next offset and the
     * total from it.
     */
    public Pagination pagination;
    public int mode;
    /**
     * Kotlin's lazy runs the supplier on the first getUid call and keeps that uid afterwards,
     * whereas userId is read in the constructor.
     */
    public final Lazy lazyUid = LazyKt.lazy(UserIdSupplier.instance);
    public String targetUserId;
    public String dataType;

    public FollowViewModel2() {
        followListLiveData = new MutableLiveData<>();
        followRecommendLiveData = new MutableLiveData<>();
        followStatusLiveData = new MutableLiveData<>();
        followResultLiveData = new MutableLiveData<>();
        unfollowResultLiveData = new MutableLiveData<>();

        AppRepositories ins = AppRepositories.getInstance();
        // getValue returns null until something has been posted, so each level is checked and
        // userId ends up null when no one is logged in.
        Resource2<LoginInfo> value = ins.getSearchRepository().getLoginLiveData().getValue();
        LoginInfo data = value != null ? value.data : null;
        String uid;
        if (data != null) {
            uid = data.getUid();
        } else {
            uid = null;
        }
        userId = uid;

        dataType = "data";
    }


    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public final String getUid() {
        return (String) this.lazyUid.getValue();
    }


    public final MutableLiveData<Resource2<FollowResponseModel>> getFollowResultLiveData() {
        return this.followResultLiveData;
    }

    public final Follow getFollow() {
        return follow;
    }


    public final String getUserId() {
        return this.userId;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<Follow>>>> getFollowListLiveData() {
        return this.followListLiveData;
    }

    public final MutableLiveData<Resource2<Boolean>> getFollowStatusLiveData() {
        return this.followStatusLiveData;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<Follow>>>> getFollowRecommendLiveData() {
        return this.followRecommendLiveData;
    }

    public final String getDataType() {
        return this.dataType;
    }





    public final int getMode() {
        return mode;
    }

    /**
     * Requests 20 items starting at offset into followListLiveData; without a userId nothing is
     * sent.
     */
    public final void loadFollowing(int offset) {
        if (userId != null) {
            AppRepositories ins = AppRepositories.getInstance();
            ins.getFeedRepository().loadFollowers(
                    userId,
                    offset,
                    20,
                    this.followListLiveData);
        }
    }

    public final void loadMore() {
        Resource2<BasePagerData<List<Follow>>> value = this.followListLiveData.getValue();
        // Skips while a list load is in flight so the same offset is not requested twice; a null
        // value, meaning nothing has loaded yet, counts as not loading.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            int offset = 0;
            // Without pagination the load starts at 0. With it, the offset is the count already
            // loaded, and an offset equal to the total (for example 40 of 40) means the list is
            // complete.
            if (pagination != null) {
                offset = pagination.getOffset();
                if (offset == pagination.getTotalCount()) {
                    return;
                }

            }

            // Modes other than 0 and 1 load nothing.
            int mode = this.mode;
            if (mode == 0) {
                loadFollowing(offset);
            } else if (mode == 1) {
                loadFans(offset);
            }
        }
    }

    public final void refresh() {
        Resource2<BasePagerData<List<Follow>>> value =
                this.followListLiveData.getValue();
        // Restarts from offset 0 unless a list load is running; loadRecommend below runs in either
        // case.
        if ((value != null ? value.status : null) != ResultState.LOADING) {

            int mode = this.mode;
            if (mode == 0) {
                loadFollowing(0);
            } else if (mode == 1) {
                loadFans(0);
            }

        }
        loadRecommend();
    }

    /**
     * Fetches up to 6 entries into followRecommendLiveData, always from offset 0.
     */
    public final void loadRecommend() {
        String str = this.userId;
        if (str != null) {
            AppRepositories ins = AppRepositories.getInstance();
            ins.getFeedRepository()
                    .loadFollows(str, 0, 6, followRecommendLiveData);
        }

    }


    /**
     * Uses the same 20-item page and the same target LiveData as loadFollowing; only the
     * repository call differs.
     */
    public final void loadFans(int offset) {
        if (userId != null) {
            AppRepositories ins = AppRepositories.getInstance();
            ins.getFeedRepository().loadFollowList(
                    userId,
                    offset,
                    20,
                    this.followListLiveData);
        }
    }

    public final void setTargetUserId(String userId) {
        this.targetUserId = userId;
    }

    public final void setFollow(Follow follow) {
        this.follow = follow;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setDataType(String dataType) {
        this.dataType = dataType;
    }


    public final MutableLiveData<Resource2<FollowResponseModel>> getUnfollowResultLiveData() {
        return this.unfollowResultLiveData;
    }


    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Runs only after setTargetUserId; the outcome arrives in followResultLiveData.
     */
    public final void follow() {
        String str = this.targetUserId;
        if (str != null) {
            AppRepositories ins = AppRepositories.getInstance();

            ins.getAccountRepository().followUser(str, this.followResultLiveData);

        }
    }

    /**
     * Mirrors follow, reporting into unfollowResultLiveData instead.
     */
    public final void unfollow() {
        String str = this.targetUserId;

        if (str != null) {
            AppRepositories ins2 = AppRepositories.getInstance();

            ins2.getAccountRepository().unfollowUser(str, this.unfollowResultLiveData);

        }

    }


}
