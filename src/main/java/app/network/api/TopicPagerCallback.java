/*
 * Callback for pages of topics. On meta status 200, it rewrites each topic's cover and icon with
 * the page's domain before passing the page to LiveDataCallback2. Any other status leaves the
 * topics as received. TopicRepository uses it for getHotTopicsPage results.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TopicPagerCallback extends LiveDataCallback2 {
    public TopicPagerCallback(MutableLiveData capturedLiveData, MutableLiveData liveData) {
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
        // Runs for every status, so non-200 pages still reach the base handling.
        super.onSuccess(basePagerData);
    }

    /**
     * Erased entry point that casts to BasePagerData and routes to the typed version.
     */
    @Override
    public void onSuccess(Object o) {
        onSuccess((BasePagerData) o);
    }
}
