/*
 * Backs the search landing screen: search history, per-tab tags, recommended users and emojis, and
 * follow or unfollow actions. loadTab chooses what to load: the USER tab loads recommended users
 * only, the EMOJI tab loads recommended emojis and then tags, and any other tab loads tags only.
 * History, tags, users and emojis are cached, so each is loaded again only while its LiveData
 * holds no data. The follow and unfollow requests are skipped only while their own LiveData is
 * LOADING.
 */
package app.search.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.FollowRepository2;
import app.network.api.LiveDataCallback2;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.network.api.SearchRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.HistoryEntity;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public class SearchViewModel
        extends ViewModel {

    public final MediatorLiveData<List<HistoryEntity>> getSearchHistory() {
        return this.searchHistory;
    }

    public final MutableLiveData<Resource2<List<ImageItem>>> getEmojiResult() {
        return this.emojiResult;
    }

    public final MutableLiveData<Resource2<TagsData>> getTagsResult() {
        return this.tagsResult;
    }


    public final MutableLiveData<Resource2<FollowResponseModel>> getFollowResult() {
        return this.followResult;
    }

    public final MutableLiveData<Resource2<FollowResponseModel>> getFollowActionResult() {
        return this.followActionResult;
    }

    public final String getFollowKeyword() {
        return this.followKeyword;
    }

    public final String getUserKeyword() {
        return this.userKeyword;
    }

    public final void setUserKeyword(String keyword) {
        this.userKeyword = keyword;
    }

    public final MutableLiveData<Resource2<List<UserRecommend>>> getRecommendUsers() {
        return this.recommendUsers;
    }

    public final SearchRepository searchRepository;
    public final FollowRepository2 userRepository;
    /**
     * A MediatorLiveData filled by the repository's loadHistory; this class only reads it to
     * decide whether to load.
     */
    public final MediatorLiveData<List<HistoryEntity>> searchHistory;
    public final MutableLiveData<Resource2<TagsData>> tagsResult;
    public final MutableLiveData<Resource2<List<UserRecommend>>> recommendUsers;
    public final MutableLiveData<Resource2<List<ImageItem>>> emojiResult;
    public final MutableLiveData<Resource2<FollowResponseModel>> followResult;
    public final MutableLiveData<Resource2<FollowResponseModel>> followActionResult;
    public Integer page = 0;
    /**
     * Set by loadFollowers to the uid passed to unfollowUser, so it names the target of the
     * pending followResult.
     */
    public String followKeyword;
    /**
     * Set by loadFollowAction to the uid passed to followUser, so it names the target of the
     * pending followActionResult.
     */
    public String userKeyword;

    public final void loadHistory(SearchTabType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Any non-null value, including an empty list, stops a second load. History is therefore
        // fetched at most once unless the LiveData is cleared from elsewhere, and the type passed
        // on later calls is ignored.
        if (this.searchHistory.getValue() != null) {
            return;
        }

        this.searchRepository.loadHistory(type, this.searchHistory);
    }

    public final void setFollowKeyword(String keywords) {
        this.followKeyword = keywords;
    }

    public final void loadFollowAction(String keyword) {
        Resource2 value = (Resource2)this.followActionResult.getValue();
        // With no value yet, or any status other than LOADING, the follow request proceeds.
        if (value != null) {
            ResultState status = value.status;
            if (status == ResultState.LOADING) {
                return;
            }
        }

        // Recorded before the request, so userKeyword already names the uid while
        // followActionResult is pending.
        this.userKeyword = keyword;
        this.searchRepository.followUser(keyword, this.followActionResult);
    }

    public final void loadRecommendUsers() {
        Resource2 value = (Resource2)this.recommendUsers.getValue();
        List data;
        if (value != null) {
            data = (List)value.data;
        } else {
            data = null;
        }

        // The check is on data, not status. A success value with a list stops a reload, while a
        // loading or error value with null data lets a new request start.
        if (data != null) {
            return;
        }

        this.userRepository.loadRecommendedUsers(this.recommendUsers);
    }

    public final void loadTags(SearchTabType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Resource2 value = (Resource2)this.tagsResult.getValue();
        TagsData data;
        if (value != null) {
            data = (TagsData)value.data;
        } else {
            data = null;
        }

        // Tags are requested only while no value with data is held. Once any tab's tags arrive,
        // later calls, even for a different type, load nothing.
        if (data == null) {
            this.searchRepository.loadTags(type, this.tagsResult);
        }

    }

    public final void loadRecommendEmojis() {
        Resource2 value = (Resource2)this.emojiResult.getValue();
        List data;
        if (value != null) {
            data = (List)value.data;
        } else {
            data = null;
        }

        // Values made with Resource2.loading(null) carry null data, so this data check alone
        // decides whether to request.
        if (data == null) {
            this.emojiResult.setValue(Resource2.loading(null));
            // Asks for the hot emoji list with 0 and 9 as the page and size arguments. The base
            // callback gets a null LiveData, and the callbacks below post to emojiResult
            // themselves.
            this.searchRepository.loadHotEmoji(0, 9).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LiveDataCallback2<SearchListModel<ImageItem>>((MutableLiveData)null, 1, (DefaultConstructorMarker)null) {
                @Override
                public void onSuccess(BasePagerData<SearchListModel<ImageItem>> t) {
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Each item's image and thumbnail URL is rewritten with the response domain
                    // before the list is posted.
                    Iterator<ImageItem> iterator = t.getData().getList().iterator();

                    while(iterator.hasNext()) {
                        ImageItem item = iterator.next();
                        item.setImg(this.fillUrlWithDomain(item.getImg(), t.getDomain()));
                        item.setThumb(this.fillUrlWithDomain(item.getThumb(), t.getDomain()));
                    }

                    // Posts the plain list; once it holds data, the cache check in
                    // loadRecommendEmojis stops any further requests.
                    SearchViewModel.this.getEmojiResult().postValue(Resource2.successBare(t.getData().getList()));
                }

                @Override
                public void onFail(String message, int code) {
                    super.onFail(message, code);
                    // The error value has null data, so the next loadRecommendEmojis call requests
                    // again.
                    SearchViewModel.this.getEmojiResult().postValue(Resource2.error(message, (List)null));
                }
            });

        }
    }

    public final void saveHistory(HistoryEntity historyEntity) {
        Intrinsics.checkParameterIsNotNull(historyEntity, "historyEntity");
        SearchRepository accountRepository = this.searchRepository;
        accountRepository.deleteHistory(historyEntity);
    }

    /**
     * A user without a uid is ignored. Status 0 (not followed) goes through followUser; any other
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

    public final void loadFollowers(String keyword) {
        Resource2 value = (Resource2)this.followResult.getValue();
        // Only a pending unfollow, shown by a LOADING followResult, blocks a new one; follow
        // requests use a separate LiveData and do not block it.
        if (value != null) {
            ResultState status = value.status;
            if (status == ResultState.LOADING) {
                return;
            }
        }

        // Recorded before the request, so followKeyword names the uid while followResult is
        // pending.
        this.followKeyword = keyword;
        this.searchRepository.unfollowUser(keyword, this.followResult);
    }

    public final void loadTab(SearchTabType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        if (type == SearchTabType.USER) {
            this.loadRecommendUsers();
        } else {
            // EMOJI falls through to loadTags after loading recommended emojis; other non-USER
            // tabs load tags only.
            if (type == SearchTabType.EMOJI) {
            this.loadRecommendEmojis();
            }
            this.loadTags(type);
        }

    }

    public SearchViewModel() {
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
        this.searchHistory = new MediatorLiveData();
        this.tagsResult = new MutableLiveData();
        this.recommendUsers = new MutableLiveData();
        this.emojiResult = new MutableLiveData();
        this.followResult = new MutableLiveData();
        this.followActionResult = new MutableLiveData();
    }

}
