/*
 * Serves the search screens by wrapping NetworkApi search endpoints and the local search-history
 * table. Paging searches return the Observable straight to the caller with a fixed page size. Tag
 * and follow requests write into a caller's LiveData instead: each checks that the current value
 * is not LOADING, marks it loading, runs the request on the io scheduler and delivers on the main
 * thread through a callback. History writes go through TaskUtils.runAsync with small action
 * objects. History reads turn the tab type into an int search type and forward the DAO's LiveData
 * via HistoryForwarder.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.common.TaskUtils;
import app.db.dao.DatabaseManager;
import app.db.dao.HistoryRepository;

import im.priredor.topnews.repository.db.AppDatabase;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.HistoryEntity;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.search.SearchTabType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchRepository {
    public final AppDatabase database;
    public final DatabaseManager dbRepository;
    /**
     * History DAO used by the action classes and loadHistory; all three database fields come from
     * the AppRepositories singleton in the constructor.
     */
    public final HistoryRepository historyDao;
    public final NetworkApi service;

    /**
     * An inner, non-static class, so it reaches the outer historyDao; the AppDatabase argument
     * from runAsync is not used.
     */
    private final class DeleteHistoryAction implements Function1<AppDatabase, Unit> {
        private final HistoryEntity history;

        DeleteHistoryAction(HistoryEntity history) {
            this.history = history;
        }

        public final void execute(AppDatabase appDatabase) {
            historyDao.delete(history);
        }

        @Override
        public Unit invoke(AppDatabase appDatabase) {
            execute(appDatabase);
            return Unit.INSTANCE;
        }
    }

    private final class SaveHistoryAction implements Function1<AppDatabase, Unit> {
        private final String keywords;
        private final int searchType;

        SaveHistoryAction(String keywords, int searchType) {
            this.keywords = keywords;
            this.searchType = searchType;
        }

        public final void execute(AppDatabase appDatabase) {
            // Stores one entry with the keywords and the mapped int search type; the other
            // constructor arguments are fixed values.
            historyDao.insert(new HistoryEntity[]{new HistoryEntity(keywords, searchType, 0.0f, 4, null)});
        }

        @Override
        public Unit invoke(AppDatabase appDatabase) {
            execute(appDatabase);
            return Unit.INSTANCE;
        }
    }

    public SearchRepository(NetworkApi service) {
        this.service = service;
        AppRepositories instance = AppRepositories.getInstance();
        DatabaseManager appComponent = instance.getAppComponent();
        this.dbRepository = appComponent;
        this.database = appComponent.getDatabase();
        DatabaseManager databaseManager = this.dbRepository;
        this.historyDao = databaseManager.getHistoryService();
    }

    public final io.reactivex.Observable<BasePagerData<SearchListModel<InfoStreamListItem>>> searchPosts(String keywords, int offset) {
        // Ten posts per page; offset is passed through unchanged.
        io.reactivex.Observable<BasePagerData<SearchListModel<InfoStreamListItem>>> result = this.service.searchPosts(keywords, offset, 10);
        return result;
    }

    public final io.reactivex.Observable<BasePagerData<List<UserRecommend>>> searchUsers(String keywords, int offset) {
        // Users are paged twenty at a time.
        io.reactivex.Observable<BasePagerData<List<UserRecommend>>> result = this.service.searchUsers(keywords, offset, 20);
        return result;
    }

    public final void loadHistory(SearchTabType searchTabType, MediatorLiveData<List<HistoryEntity>> liveData) {
        // Subscribing on io runs the DAO query off the main thread, so HistoryForwarder receives
        // the LiveData on an io thread and must move to the main thread itself.
        io.reactivex.Observable.just(Integer.valueOf(HistoryEntity.Companion.getSearchType(searchTabType))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new io.reactivex.functions.Function<Integer, LiveData<List<HistoryEntity>>>() {
            @Override
            public LiveData<List<HistoryEntity>> apply(Integer integer) {
                return historyDao.queryHistory(integer.intValue());
            }
        }).subscribe(new SearchRepository$HistoryForwarder(liveData));
    }

    public final void followUser(String targetUid, MutableLiveData<Resource2<FollowResponseModel>> liveData) {
        Resource2 resource = liveData.getValue();
        // A value still at LOADING means a request is in flight, and the call is dropped; a null
        // value, before any request, lets it through. setValue below requires the main thread.
        if ((resource != null ? resource.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.service.getFollowStatus(targetUid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
        }
    }

    public final void deleteHistory(HistoryEntity history) {
        TaskUtils.runAsync(this.database, new DeleteHistoryAction(history));
    }

    public final void loadTags(SearchTabType searchTabType, MutableLiveData<Resource2<TagsData>> liveData) {
        Resource2 resource = liveData.getValue();
        // postValue lets this run off the main thread, but the loading value is applied later, so
        // the guard only sees it once the main thread has processed it.
        if ((resource != null ? resource.status : null) != ResultState.LOADING) {
            liveData.postValue(Resource2.loading(null));
            // USER loads getTags, POST getRecommendTags and EMOJI getHotTags, all converted by
            // TagsCallback; any other tab returns with no request and leaves the LiveData at
            // loading.
            switch (searchTabType) {
                case USER:
                    this.service.getTags().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TagsCallback(liveData));
                    return;
                case POST:
                    this.service.getRecommendTags().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TagsCallback(liveData));
                    return;
                case EMOJI:
                    this.service.getHotTags().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TagsCallback(liveData));
                    return;
                default:
                    return;
            }
        }
    }

    public final io.reactivex.Observable<BasePagerData<SearchListModel<ImageItem>>> loadHotEmoji(int offset, int limit) {
        // offset and limit are forwarded as given, unlike the other searches, which fix the page
        // size.
        io.reactivex.Observable<BasePagerData<SearchListModel<ImageItem>>> result = this.service.searchImagePage(offset, limit);
        return result;
    }

    public final void saveHistory(String keywords, SearchTabType searchTabType) {
        // Uses the same tab-to-int mapping as loadHistory, so a saved keyword shows up in that
        // tab's history list.
        int searchType = HistoryEntity.Companion.getSearchType(searchTabType);
        TaskUtils.runAsync(this.database, new SaveHistoryAction(keywords, searchType));
    }

    public final void searchTags(String keywords, SearchTabType searchTabType, MutableLiveData<Resource2<TagsData>> liveData) {
        Resource2 resource = liveData.getValue();
        if ((resource != null ? resource.status : null) != ResultState.LOADING) {
            liveData.postValue(Resource2.loading(null));
            // The tab's type value is sent along with the keywords; TagsSearchCallback turns the
            // result into TagsData.
            this.service.searchKeywords(keywords, searchTabType.getType()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TagsSearchCallback(liveData));
        }
    }

    public final io.reactivex.Observable<BasePagerData<List<ImageItem>>> searchEmoji(String keywords, int offset) {
        // Image search pages hold 40 results.
        io.reactivex.Observable<BasePagerData<List<ImageItem>>> result = this.service.searchImages(keywords, offset, 40);
        return result;
    }

    public final void unfollowUser(String targetUid, MutableLiveData<Resource2<FollowResponseModel>> liveData) {
        Resource2 resource = liveData.getValue();
        // Same in-flight guard and main-thread requirement as followUser.
        if ((resource != null ? resource.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.service.getFollowCount(targetUid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(liveData));
        }
    }
}
