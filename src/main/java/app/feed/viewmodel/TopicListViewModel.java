/*
 * Requests the topic list in two directions, 20 items per request. "down" starts from 0, and "up"
 * starts from the stored pagination offset. The upload repository receives topicListData as the
 * target for results.
 */
package app.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.topic.TopicListBean;

public final class TopicListViewModel extends ViewModel {
    public final MutableLiveData<Resource2<TopicListBean>> topicListData = new MutableLiveData<>();

    public Pagination pagination;

    public final void setPagination(Pagination p) {
        this.pagination = p;
    }

    public final MutableLiveData<Resource2<TopicListBean>> getTopicListData() {
        return topicListData;
    }

    public final void loadNextPage() {
        // Always requests from 0, whatever pagination is stored.
        loadTopicList("down", 0);
    }


    public final void loadPreviousPage() {
        // Skips the request once the offset has reached the total count. Without pagination it
        // starts from 0.
        if ((pagination != null) && (pagination.getOffset() >= pagination.getTotalCount())) return;
        loadTopicList("up", pagination != null ? pagination.getOffset() : 0);
    }

    public final void loadTopicList(String direction, int from) {
        AppRepositories.getInstance().getUploadRepository().loadTopicList(direction, from, 20, topicListData);
    }
}
