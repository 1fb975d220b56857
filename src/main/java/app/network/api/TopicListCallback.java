/*
 * Callback for topic lists that prepares the response before the base LiveDataResultCallback
 * handling. On status 200 it fills the top cover and each topic's cover and icon with the response
 * domain. In every case it records the direction string, supplied by whoever constructs it, on the
 * list's pagination.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.topic.TopicBean;
import im.priredor.topnews.repository.def.topic.TopicListBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class TopicListCallback extends LiveDataResultCallback<TopicListBean> {
    /**
     * Written onto the pagination of every response this callback handles, whether the status was
     * 200 or not.
     */
    public final String direct;

    public TopicListCallback(String direct, MutableLiveData capturedLiveData, MutableLiveData liveData) {
        super(liveData);
        this.direct = direct;
    }

    @Override
    public void onSuccess(BaseData<TopicListBean> baseData) {
        boolean hasTopCover;
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        if (baseData.getMeta().getStatus() == 200) {
            // An empty top cover stays empty instead of receiving the domain.
            if (baseData.getData().getTop_cover().length() > 0) {
                hasTopCover = true;
            } else {
                hasTopCover = false;
            }
            if (hasTopCover) {
                baseData.getData().setTop_cover(fillUrlWithDomain(baseData.getData().getTop_cover(), baseData.getDomain()));
            }
            Iterator it = ((Iterable) baseData.getData().getList().getData()).iterator();
            while (it.hasNext()) {
                TopicBean topicBean = (TopicBean) it.next();
                topicBean.setCover(fillUrlWithDomain(topicBean.getCover(), baseData.getDomain()));
                topicBean.setIcon(fillUrlWithDomain(topicBean.getIcon(), baseData.getDomain()));
            }
        }
        // This step sits outside the status check, so even a non-200 response carries the
        // direction. When the server sends no pagination, a fresh Pagination is attached that
        // holds only the direction.
        if (baseData.getData().getList().getPagination() != null) {
            Pagination pagination = baseData.getData().getList().getPagination();
            Intrinsics.checkExpressionValueIsNotNull(pagination, "t.data.list.pagination");
            pagination.setDirect(this.direct);
        } else {
            Pagination newPagination = new Pagination();
            newPagination.setDirect(this.direct);
            baseData.getData().getList().setPagination(newPagination);
        }
        super.onSuccess(baseData);
    }
}
