/*
 * Callback for a single topic. When the meta status is 200, it rewrites the topic's icon and cover
 * with the response domain through fillUrlWithDomain before the usual handling. Other statuses
 * leave the data as received.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.jvm.internal.Intrinsics;

public final class TopicDetailCallback extends LiveDataResultCallback<TopicBean> {
    public TopicDetailCallback(MutableLiveData capturedLiveData, MutableLiveData liveData) {
        super(liveData);
    }

    @Override
    public void onSuccess(BaseData<TopicBean> baseData) {
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        if (baseData.getMeta().getStatus() == 200) {
            TopicBean data = baseData.getData();
            data.setIcon(fillUrlWithDomain(data.getIcon(), baseData.getDomain()));
            data.setCover(fillUrlWithDomain(data.getCover(), baseData.getDomain()));
        }
        // Runs whatever the status, so the base handling always sees the response.
        super.onSuccess(baseData);
    }
}
