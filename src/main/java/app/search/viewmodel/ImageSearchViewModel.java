/*
 * Loads the hot emoji list page by page, 40 items per request. loadNextPage sends the current page
 * and pageSize to loadHotEmoji on an IO thread and handles the response on the main thread with
 * SearchPageObserver. On success the observer rewrites item URLs, posts the list and moves page to
 * the offset the server returned. It also posts whether more items remain. A request is skipped
 * while imageSearchResult is LOADING.
 */
package app.search.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.LiveDataCallback2;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.network.api.SearchRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.search.SearchListModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class ImageSearchViewModel extends ViewModel {
    /**
     * Set to 40 in the constructor and passed as the size argument of every request.
     */
    public final int pageSize;
    /**
     * Starts at 0 and is replaced by the pagination offset of each successful response; that
     * offset is what the next loadNextPage call sends.
     */
    public int page;
    public final MutableLiveData<Boolean> loadMoreLiveData;
    public final MutableLiveData<Resource2<List<ImageItem>>> imageSearchResult;

    public final MutableLiveData<Resource2<List<ImageItem>>> getImageSearchResult() {
        return this.imageSearchResult;
    }

    public final MutableLiveData<Boolean> getLoadMoreLiveData() {
        return this.loadMoreLiveData;
    }

    public final int getPage() {
        return this.page;
    }

    public final SearchRepository searchRepository;

    public final void setPage(int page) {
        this.page = page;
    }

    public final void loadNextPage() {
        Resource2 value = (Resource2)this.imageSearchResult.getValue();
        ResultState status;
        if (value != null) {
            status = value.status;
        } else {
            status = null;
        }

        // Only a LOADING value blocks the request. The first call, where the value is null, and
        // calls after a success or an error go through.
        if (status != ResultState.LOADING) {
            // Marking the result LOADING right away makes a repeated call return early until the
            // observer posts success or error.
            this.imageSearchResult.setValue(Resource2.loading(null));
            this.searchRepository.loadHotEmoji(this.page, this.pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageSearchViewModel.SearchPageObserver());
        }

    }

    public ImageSearchViewModel() {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(repository, "Repository.getInstance()");
        SearchRepository searchRepo = repository.getAccountRepository();
        Intrinsics.checkExpressionValueIsNotNull(searchRepo, "Repository.getInstance().searchRepository");
        this.searchRepository = searchRepo;
        this.loadMoreLiveData = new MutableLiveData();
        this.imageSearchResult = new MutableLiveData();
        this.pageSize = 40;
    }

    public final class SearchPageObserver extends LiveDataCallback2<SearchListModel<ImageItem>> {
        public SearchPageObserver() {
            // The base callback gets a null LiveData, so this observer posts every result itself.
            super((MutableLiveData)null, 1, (DefaultConstructorMarker)null);
        }

        @Override
        public void onSuccess(BasePagerData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            Iterator iterator = ((SearchListModel)t.getData()).getList().iterator();

            while(iterator.hasNext()) {
                ImageItem item = (ImageItem)iterator.next();
                item.setImg(this.fillUrlWithDomain(item.getImg(), t.getDomain()));
                item.setThumb(this.fillUrlWithDomain(item.getThumb(), t.getDomain()));
            }

            // Posts only this response's list; items from earlier pages are not kept here.
            ImageSearchViewModel.this.getImageSearchResult().postValue(Resource2.successBare(((SearchListModel)t.getData()).getList()));
            Pagination pagination = t.getPagination();
            if (pagination != null) {
                // Example: if the first response returns offset 40 and totalCount 100, page
                // becomes 40 and true is posted, so the next loadNextPage asks for 40. A response
                // with offset 100 posts false.
                ImageSearchViewModel.this.setPage(pagination.getOffset());
                ImageSearchViewModel.this.getLoadMoreLiveData().postValue(pagination.getOffset() < pagination.getTotalCount());
            }

        }

        @Override
        public void onFail(String message, int code) {
            // The error replaces LOADING so a retry can start. page stays as it was, so the retry
            // asks for the same page again.
            ImageSearchViewModel.this.getImageSearchResult().postValue(Resource2.error(message, (List)null));
        }
    }
}
