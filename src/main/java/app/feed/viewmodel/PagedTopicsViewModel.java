/*
 * Pages through the topic list 20 items at a time by default, passing topicsData to the upload
 * repository as the target for results. The pagination from the last response must be stored with
 * setPagination, because loadNextPage resumes from its offset and does nothing once that offset
 * reaches the total count.
 */
package app.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.topic.TopicBean;

import java.util.List;

public final class PagedTopicsViewModel extends ViewModel {
    public Pagination pagination;

    public final MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> topicsData = new MutableLiveData<>();

    public final MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> getTopicsData() {
        return topicsData;
    }

    public final Pagination getPagination() {
        return this.pagination;
    }

    public final void refresh() {
        loadTopicsPage(0);
    }

    public final void loadNextPage() {
        // With offset 40 and total 40, every topic is loaded, so no request is made. A null
        // pagination loads from 0.
        if ((this.pagination != null) && (this.pagination.getOffset() >= this.pagination.getTotalCount())) {
            return;
        }
        loadTopicsPage(pagination != null ? pagination.getOffset() : 0);
    }

    // Page size defaults to 20
    private void loadTopicsPage(int offset) {
        this.loadTopicsPage(offset, 20);
    }

    /**
     * Callers that need a page size other than 20 use this overload.
     */
    public final void loadTopicsPage(int offset, int size) {
        AppRepositories.getInstance().getUploadRepository().loadTopics(offset, size, this.topicsData);
    }

    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
