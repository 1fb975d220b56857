/*
 * Loads hot topics from the upload repository seven per request, from a given offset, with
 * topicsData as the target for results.
 */
package app.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.topic.TopicBean;

import java.util.List;

public final class TopicsViewModel extends ViewModel {
    public final MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> topicsData = new MutableLiveData<>();

    public final MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> getTopicsData() {
        return topicsData;
    }

    public final void refresh() {
        // No pagination is kept here, so callers must pass any later offset to loadTopics
        // themselves.
        loadTopics(0);
    }

    public final void loadTopics(int offset) {
        AppRepositories.getInstance().getUploadRepository().loadHotTopics(offset, 7, topicsData);
    }
}
