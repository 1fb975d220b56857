/*
 * Loads a single topic's detail by id through the upload repository, with topicData as the target
 * for the result.
 */
package app.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.topic.TopicBean;

public final class TopicDetailViewModel extends ViewModel {
    public final MutableLiveData<Resource2<TopicBean>> topicData = new MutableLiveData<>();

    public final MutableLiveData<Resource2<TopicBean>> getTopicData() {
        return topicData;
    }

    /**
     * Only delegates to loadTopic with the same id.
     */
    public final void fetchTopic(String topicId) {
        loadTopic(topicId);
    }

    public final void loadTopic(String topicId) {
        AppRepositories.getInstance().getUploadRepository().loadTopicDetail(topicId, topicData);
    }
}
