/*
 * Holds user search state and follow actions for a user search screen. search stores the keywords,
 * resets the page to 0, calls loadSearchPage and sends a pingback tagged "user". loadSearchPage
 * runs searchUsers on an IO thread, observes on the main thread and uses UserSearchObserver to
 * fill userSearchResult and loadMoreLiveData. onUserFollowClick sends unfollowed users (status 0)
 * to loadFollowAction, which uses followUser, followActionResult and actionKeyword. Every other
 * status goes to loadFollowers, which uses unfollowUser, followResult and followKeyword. Each
 * request is skipped while its own LiveData is LOADING.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.FollowRepository2;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.network.api.SearchRepository;

import h.a.b.i.ui.pingback.PingbackClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UserSearchViewModel extends ViewModel {
    public final SearchRepository searchRepository;
    public final FollowRepository2 userRepository;
    public final MutableLiveData<Resource2<BasePagerData<List<UserRecommend>>>> userSearchResult;
    public final MutableLiveData<Boolean> loadMoreLiveData;
    public final MutableLiveData<Resource2<List<UserRecommend>>> recommendUsers;
    public final MutableLiveData<Resource2<FollowResponseModel>> followResult;
    public final MutableLiveData<Resource2<FollowResponseModel>> followActionResult;
    /**
     * Null until search runs, so retrySearch and reloadSearch do nothing before the first search.
     */
    public String keywords;
    /**
     * Sent with every searchUsers request; search resets it to 0 and setPage changes it from
     * outside.
     */
    public int page;
    /**
     * Holds the uid of the latest unfollow request, set by loadFollowers before the request
     * starts.
     */
    public String followKeyword;
    /**
     * Holds the uid of the latest follow request, set by loadFollowAction before the request
     * starts.
     */
    public String actionKeyword;

    static {
        new UserSearchViewModel.Companion((DefaultConstructorMarker)null);
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final String getFollowKeyword() {
        return this.followKeyword;
    }

    public final String getActionKeyword() {
        return this.actionKeyword;
    }

    public final MutableLiveData<Boolean> getLoadMoreLiveData() {
        return this.loadMoreLiveData;
    }

    public final int getPage() {
        return this.page;
    }

    public final MutableLiveData<Resource2<List<UserRecommend>>> getRecommendUsers() {
        return this.recommendUsers;
    }

    public final MutableLiveData<Resource2<FollowResponseModel>> getFollowActionResult() {
        return this.followActionResult;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<UserRecommend>>>> getUserSearchResult() {
        return this.userSearchResult;
    }

    public final void retrySearch() {
        // Repeats the last keywords at the current page without resetting it, the same as
        // reloadSearch.
        String keywords = this.keywords;
        if (keywords != null) {
            this.loadSearchPage(keywords);
        }

    }

    public final void reloadSearch() {
        String keywords = this.keywords;
        if (keywords != null) {
            this.loadSearchPage(keywords);
        }

    }

    public final MutableLiveData<Resource2<FollowResponseModel>> getFollowResult() {
        return this.followResult;
    }

    public final void loadFollowers(String keyword) {
        final Resource2 value = (Resource2)this.followResult.getValue();
        // A null value or any status other than LOADING lets the unfollow request go through.
        if (value != null) {
            ResultState status = value.status;
            if (status == ResultState.LOADING) {
                return;
            }
        }

        // Stored before the request, so followKeyword already names the uid while followResult is
        // pending.
        this.followKeyword = keyword;
        this.searchRepository.unfollowUser(keyword, this.followResult);
    }

    public final void search(String searchText) {
        Intrinsics.checkParameterIsNotNull(searchText, "keywords");
        this.keywords = searchText;
        // Must precede loadSearchPage, which reads page when it builds the request.
        this.page = 0;
        this.loadSearchPage(searchText);
        // Sent even when loadSearchPage skipped the request because another one was loading.
        PingbackClient.getInstance().sendSearch(searchText, "user");

    }

    public final void setFollowKeyword(String keywords) {
        this.followKeyword = keywords;
    }

    public final void setActionKeyword(String keywords) {
        this.actionKeyword = keywords;
    }

    public final void loadRecommendUsers() {
        // No cache or loading check, so each call issues a new recommended-users request.
        this.userRepository.loadRecommendedUsers(this.recommendUsers);
    }

    public final void loadSearchPage(String keywords) {
        final Resource2 value = (Resource2)this.userSearchResult.getValue();
        final ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        // Null or any non-LOADING status lets the request go through; LOADING means one is already
        // in flight.
        if (status != ResultState.LOADING) {
            // Set at once on the main thread, so a second call made before the response arrives is
            // blocked by the check above.
            this.userSearchResult.setValue(Resource2.loading(null));
            this.searchRepository.searchUsers(keywords, this.page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserSearchObserver(this.userSearchResult, this.loadMoreLiveData));
        }

    }

    public final void loadFollowAction(String keyword) {
        final Resource2 value = (Resource2)this.followActionResult.getValue();
        final ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        // Follow requests are blocked only by a pending follow; a pending unfollow in followResult
        // does not block them.
        if (status != ResultState.LOADING) {
            // Stored before the request, so actionKeyword names the uid while followActionResult
            // is pending.
            this.actionKeyword = keyword;
            this.searchRepository.followUser(keyword, this.followActionResult);
        }

    }

    /**
     * Without a uid nothing happens. Status 0 (not followed) goes through followUser; any other
     * status goes through unfollowUser.
     */
    public final void onUserFollowClick(UserRecommend user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        String uid = user.getUid();
        if (uid != null) {
            if (user.getStatus() == 0) {
                this.loadFollowAction(uid);
            } else {
                this.loadFollowers(uid);
            }
        }

    }

    public UserSearchViewModel() {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(repository, "Repository.getInstance()");
        SearchRepository searchRepo = repository.getAccountRepository();
        Intrinsics.checkExpressionValueIsNotNull(searchRepo, "Repository.getInstance().searchRepository");
        this.searchRepository = searchRepo;
        // getWebServiceProvider supplies the FollowRepository2 that recommended users are loaded
        // from.
        repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(repository, "Repository.getInstance()");
        FollowRepository2 followRepository = repository.getWebServiceProvider();

        this.userRepository = followRepository;
        this.userSearchResult = new MutableLiveData();
        this.loadMoreLiveData = new MutableLiveData();
        this.recommendUsers = new MutableLiveData();
        this.followResult = new MutableLiveData();
        this.followActionResult = new MutableLiveData();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
