/*
 * Holds one paged info-stream list for a topic and requests its pages from the upload repository,
 * passing the pages LiveData as the target for results. Callers must store each response's
 * Pagination with setPagination, because loadNextPage reads its offset and total count to choose
 * the next request or to stop. The feed type sent with each request comes from getFeedType, which
 * subclasses override.
 */
package app.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

public class InfoStreamViewModel extends ViewModel {
    public String query = "";

    public MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> pages = new MutableLiveData<>();

    public Pagination pagination;

    public String topicId = "";

    public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> getPages() {
        return pages;
    }

    public String feedType = "hot";

    public String getFeedType() {
        return this.feedType;
    }

    /**
     * Ignores any stored pagination and always starts again at offset 0.
     */
    public final void refresh() {
        getData(0, topicId);
    }

    public final void loadNextPage() {
        // With offset 30 and total 30, every item is loaded and no request is made. A null
        // pagination falls through and loads from 0.
        if ((pagination != null) && (pagination.getOffset() >= pagination.getTotalCount())) {
            return;
        }
        getData(pagination != null ? pagination.getOffset() : 0, topicId);
    }


    public final void setTopicId(String id) {
        this.topicId = id;
    }

    // Page size defaults to 10
    private void getData(int offset, String topicId) {
        getData(offset, topicId, 10);
    }

    public final void getData(int offset, String topicId, int size) {
        // No value is returned here; observers of pages receive the outcome.
        AppRepositories.getInstance().getUploadRepository().loadTopicInfoStream(offset, size, getFeedType(), topicId, pages);
    }

    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
