/*
 * Before the base class publishes a page of pendant groups, rewrites the cover and pendant_url of
 * every pendant in every group with fillUrlWithDomain and the page domain. The rewrite happens
 * only when the page meta status is 200. Pages with other statuses, pages with null data, and
 * groups with no pendants pass through unchanged. Only the second constructor argument reaches the
 * base class.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantListBean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PendantGroupCallback extends LiveDataCallback2<List<PendantListBean>> {
    public PendantGroupCallback(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
    }

    @Override
    public void onSuccess(BasePagerData<List<PendantListBean>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        if (basePagerData.getMeta().getStatus() == 200) {
            List<PendantListBean> data = basePagerData.getData();
            if (data != null) {
                for (PendantListBean pendantListBean : data) {
                    List<PendantBean> pendantList = pendantListBean.getPendantList();
                    boolean hasPendants = true;
                    // A null or empty pendant list skips the group.
                    if (pendantList == null || pendantList.isEmpty()) {
                        hasPendants = false;
                    }
                    if (hasPendants) {
                        List<PendantBean> pendantList2 = pendantListBean.getPendantList();
                        if (pendantList2 != null) {
                            for (PendantBean pendantBean : pendantList2) {
                                pendantBean.setCover(fillUrlWithDomain(pendantBean.getCover(), basePagerData.getDomain()));
                                pendantBean.setPendant_url(fillUrlWithDomain(pendantBean.getPendant_url(), basePagerData.getDomain()));
                            }
                        }
                    }
                }
            }
        }
        // Called for every status, so the base class still receives pages that were not rewritten.
        super.onSuccess(basePagerData);
    }
}
