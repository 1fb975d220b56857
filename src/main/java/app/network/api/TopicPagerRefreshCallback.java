/*
 * Same domain filling as TopicPagerCallback. When the meta status is 200, each topic's cover and
 * icon go through fillUrlWithDomain with the page's domain, and the page is then handed to
 * LiveDataCallback2. TopicRepository attaches it to the getHotTopics request.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TopicPagerRefreshCallback extends LiveDataCallback2 {
    public TopicPagerRefreshCallback(MutableLiveData capturedLiveData, MutableLiveData liveData) {
        super(liveData);
    }

    @Override
    public void onSuccess(BasePagerData basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        if (basePagerData.getMeta().getStatus() == 200) {
            for (TopicBean topicBean : (List<TopicBean>) basePagerData.getData()) {
                topicBean.setCover(fillUrlWithDomain(topicBean.getCover(), basePagerData.getDomain()));
                topicBean.setIcon(fillUrlWithDomain(topicBean.getIcon(), basePagerData.getDomain()));
            }
        }
        // Runs for every status, so non-200 pages reach the base handling unchanged.
        super.onSuccess(basePagerData);
    }

    /**
     * Erased entry point. An argument that is not a BasePagerData fails with ClassCastException.
     */
    @Override
    public void onSuccess(Object o) {
        onSuccess((BasePagerData) o);
    }
}
