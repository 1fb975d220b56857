/*
 * Holds post search state: the last keyword, the current page and LiveData outputs for results,
 * has-more and tags. search stores the keyword, resets the page to 0, starts loadPosts and sends a
 * pingback tagged "item". loadPosts runs searchPosts on an IO thread, observes on the main thread
 * and hands the response to SearchListLoader together with postSearchResult and loadMoreLiveData.
 * retrySearch and reloadSearch repeat the stored keyword at the current page.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.network.api.SearchRepository;

import app.search.post.SearchListLoader;

import h.a.b.i.ui.pingback.PingbackClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PostSearchViewModel extends ViewModel {
    static {
        new PostSearchViewModel.Companion((DefaultConstructorMarker)null);
    }

    public final SearchRepository searchRepository;
    /**
     * Null until search runs; retrySearch and reloadSearch need it before they do anything.
     */
    public String keyword;
    /**
     * Sent with every searchPosts request. search resets it to 0, and setPage changes it from
     * outside.
     */
    public int page;
    public final MutableLiveData<Resource2<BasePagerData<SearchListModel<InfoStreamListItem>>>> postSearchResult;
    public final MutableLiveData<Boolean> loadMoreLiveData;
    public final MutableLiveData<Resource2<TagsData>> tagsResult;


    public PostSearchViewModel() {
        super();
        final AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(repository, "Repository.getInstance()");
        final SearchRepository searchRepo = repository.getAccountRepository();
        Intrinsics.checkExpressionValueIsNotNull(searchRepo, "Repository.getInstance().searchRepository");
        this.searchRepository = searchRepo;
        this.postSearchResult = new MutableLiveData<>();
        this.loadMoreLiveData = new MutableLiveData();
        this.tagsResult = new MutableLiveData();
    }

    public final void setPage(final int page) {
        this.page = page;
    }

    public final MutableLiveData<Resource2<TagsData>> getTagsResult() {
        return this.tagsResult;
    }



    public final String getKeyword() {
        return this.keyword;
    }


    public final MutableLiveData<Boolean> getLoadMoreLiveData() {
        return this.loadMoreLiveData;
    }

    public final int getPage() {
        return this.page;
    }

    public final MutableLiveData<Resource2<BasePagerData<SearchListModel<InfoStreamListItem>>>> getPostSearchResult() {
        return this.postSearchResult;
    }

    public final void retrySearch() {
        // Uses the stored keyword and the current page, which are the same inputs as reloadSearch.
        String keyword = this.keyword;
        if (keyword != null) {
            this.loadPosts(keyword);
        }

    }

    public final void reloadSearch() {
        String keyword = this.keyword;
        if (keyword != null) {
            this.loadPosts(keyword);
        }

    }

    public final void loadPosts(String searchText) {
        final Resource2 value = (Resource2)this.postSearchResult.getValue();
        final ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        // Null or any non-LOADING status lets a new request through; a LOADING value means one is
        // already in flight.
        if (status != ResultState.LOADING) {
            // Set at once on the main thread, so a second call made before the response arrives is
            // blocked by the check above.
            this.postSearchResult.setValue(Resource2.loading(null));
            // SearchListLoader receives both LiveData, so the results and the has-more flag are
            // filled from the same response.
            this.searchRepository.searchPosts(searchText, this.page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchListLoader(this.postSearchResult, this.loadMoreLiveData));
        }

    }

    public final void search(String keywords) {
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        this.keyword = keywords;
        // Must precede loadPosts, which reads page when it builds the request.
        this.page = 0;
        this.loadPosts(keywords);
        // Sent even when loadPosts skipped the request because another one was loading.
        PingbackClient.getInstance().sendSearch(keywords, "item");
    }

    public final void loadTags() {
        // No guard, so each call issues a new tags request for the POST tab.
        this.searchRepository.loadTags(SearchTabType.POST, this.tagsResult);
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
