/*
 * Handles a flat page of pendants. When the meta status is 200, it rewrites each cover and
 * pendant_url with fillUrlWithDomain and the page domain; for every status it then hands the page
 * to the base class. Only the second constructor argument reaches the base class.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.pendant.PendantBean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PendantListCallback extends LiveDataCallback2<List<PendantBean>> {
    public PendantListCallback(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
        super(mutableLiveData2);
    }

    @Override
    public void onSuccess(BasePagerData<List<PendantBean>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        if (basePagerData.getMeta().getStatus() == 200) {
            List<PendantBean> data = basePagerData.getData();
            if (data != null) {
                for (PendantBean pendantBean : data) {
                    pendantBean.setCover(fillUrlWithDomain(pendantBean.getCover(), basePagerData.getDomain()));
                    pendantBean.setPendant_url(fillUrlWithDomain(pendantBean.getPendant_url(), basePagerData.getDomain()));
                }
            }
        }
        super.onSuccess(basePagerData);
    }
}
