/*
 * Starts topic requests and publishes their results into LiveData holders supplied by the caller.
 * Every method follows the same order. It skips the call if the holder already reports LOADING,
 * then sets LOADING on the calling thread. It then runs the request on the io scheduler and
 * delivers the result on the main thread to a callback that prepares the response before the
 * shared base handling. Each callback receives the holder twice, as its captured and as its target
 * live data.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.topic.TopicBean;
import im.priredor.topnews.repository.def.topic.TopicListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TopicRepository {
    public final NetworkApi webService;

    public TopicRepository(NetworkApi webService) {
        Intrinsics.checkParameterIsNotNull(webService, "webService");
        this.webService = webService;
    }

    /**
     * Hot topic pages from getHotTopicsPage, with URLs filled by TopicPagerCallback.
     */
    public final void loadTopics(int page, int limit, MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<TopicBean>>> value = liveData.getValue();
        // A holder that has never had a value gives null here, which is not LOADING, so the first
        // request always goes out.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            // setValue must run on the main thread, so each of these methods has to be called from
            // there.
            liveData.setValue(Resource2.loading(null));
            this.webService.getHotTopicsPage(page, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopicPagerCallback(liveData, liveData));
        }
    }

    /**
     * Same shape as loadTopics, but it calls getHotTopics and uses TopicPagerRefreshCallback.
     */
    public final void loadHotTopics(int page, int limit, MutableLiveData<Resource2<BasePagerData<List<TopicBean>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<TopicBean>>> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.webService.getHotTopics(page, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopicPagerRefreshCallback(liveData, liveData));
        }
    }

    /**
     * Only page and limit reach getTopics. TopicListCallback keeps direct and writes it onto the
     * returned pagination.
     */
    public final void loadTopicList(String direct, int page, int limit, MutableLiveData<Resource2<TopicListBean>> liveData) {
        Intrinsics.checkParameterIsNotNull(direct, "direct");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<TopicListBean> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.webService.getTopics(page, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopicListCallback(direct, liveData, liveData));
        }
    }

    /**
     * The id is checked only for null, so an empty id is passed to getTopicDetail as it is.
     */
    public final void loadTopicDetail(String id, MutableLiveData<Resource2<TopicBean>> liveData) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<TopicBean> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.webService.getTopicDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopicDetailCallback(liveData, liveData));
        }
    }

    /**
     * Loads the posts of one topic. InfoStreamCallback stamps each item with the page timestamp
     * and domain before delivery.
     */
    public final void loadTopicInfoStream(int page, int limit, String type, String topicId, MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> liveData) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(topicId, "topicId");
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Resource2<BasePagerData<List<InfoStreamListItem>>> value = liveData.getValue();
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            liveData.setValue(Resource2.loading(null));
            this.webService.getTopicPosts(page, limit, type, topicId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new InfoStreamCallback(liveData, liveData));
        }
    }
}
