/*
 * Drives a keyword-filtered, paged list of follow entries through two independent streams, refresh
 * and more, each with its own LiveData and Pagination. The public entry points check that their
 * stream is not already loading and, for refresh and loadMore, that a keyword is set. They then
 * ask the task repository for 20 items from an offset, and the repository delivers results by
 * posting into the LiveData it is given. Pagination changes only through the setters, so the UI
 * must pass back each page's pagination for offsets to advance.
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

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FollowViewModel extends ViewModel {
    public MutableLiveData<Resource2<BasePagerData<List<Follow>>>> moreData = new MutableLiveData();
    public MutableLiveData<Resource2<BasePagerData<List<Follow>>>> refreshData = new MutableLiveData();
    public Pagination refreshPagination;
    public Pagination morePagination;
    /**
     * Set by search or searchMore; until then refresh and loadMore do nothing.
     */
    public String keyword;

    public final MutableLiveData<Resource2<BasePagerData<List<Follow>>>> getRefreshData() {
        return this.refreshData;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<Follow>>>> getMoreData() {
        return this.moreData;
    }

    public final void refresh() {
        Resource2 value = this.refreshData.getValue();
        // Skips while a refresh is in flight; a null value means nothing was requested yet, which
        // counts as not loading.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            String keyword = this.keyword;
            if (keyword != null) {
                int offset = 0;
                Pagination pagination = this.refreshPagination;
                if (pagination != null) {
                    offset = pagination.getOffset();
                    // Stops only when offset equals the total. With offset 40 and total 40 nothing
                    // is fetched; with offset 20 and total 45 the next request starts at 20.
                    if (offset == pagination.getTotalCount()) {
                        return;
                    }
                }
                fetchRefresh(keyword, offset);
            }
        }
    }

    public final void loadMore() {
        Resource2 value = this.moreData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            String keyword = this.keyword;
            if (keyword != null) {
                int offset = 0;
                Pagination pagination = this.morePagination;
                if (pagination != null) {
                    offset = pagination.getOffset();
                    // Same equality check as refresh, applied to the more stream's own pagination.
                    if (offset == pagination.getTotalCount()) {
                        return;
                    }
                }
                fetchMore(keyword, offset);
            }
        }
    }

    public final void setRefreshPagination(Pagination pagination) {
        this.refreshPagination = pagination;
    }

    public final void setMorePagination(Pagination pagination) {
        this.morePagination = pagination;
    }


    public final void fetchRefresh(String keyword, int offset) {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
        repository.getTaskRepository().refreshFollowPage(keyword, offset, 20, this.refreshData);
    }

    public final void fetchMore(String keyword, int offset) {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
        repository.getTaskRepository().fetchFollowPage(keyword, offset, 20, this.moreData);
    }

    /**
     * Stores the keyword for later refresh and loadMore calls and restarts at offset 0, without
     * clearing refreshPagination. A following refresh() therefore uses the old offset until
     * setRefreshPagination is called.
     */
    public final void search(String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        this.keyword = keyword;
        Resource2 value = this.refreshData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            fetchRefresh(keyword, 0);
        }
    }

    /**
     * Same as search, but it fetches into moreData and ignores the refresh stream's loading state.
     */
    public final void searchMore(String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        this.keyword = keyword;
        Resource2 value = this.moreData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            fetchMore(keyword, 0);
        }
    }
}
