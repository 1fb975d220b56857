/*
 * Reports the outcome of an equip request as a PendantSetBean that pairs the pendant given at
 * construction with the server's Boolean, so observers know which pendant changed. Both outcomes
 * go out with postValue. A failure posts an error with the message and code but null data.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantSetBean;

import kotlin.jvm.internal.Intrinsics;

public final class PendantEquipCallback extends LiveDataResultCallback<Boolean> {
    public final MutableLiveData<Resource2<PendantSetBean>> liveData;
    public final PendantBean pendantBean;

    public PendantEquipCallback(MutableLiveData<Resource2<PendantSetBean>> mutableLiveData, PendantBean pendantBean) {
        this.liveData = mutableLiveData;
        this.pendantBean = pendantBean;
    }

    @Override
    public void onFail(String message, int code) {
        this.liveData.postValue(Resource2.errorWithCode(message, null, code));
    }

    @Override
    public void onSuccess(BaseData<Boolean> baseData) {
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        // Base handling runs first, then the paired result is posted.
        super.onSuccess(baseData);
        this.liveData.postValue(Resource2.successBare(new PendantSetBean(this.pendantBean, baseData.getData().booleanValue())));
    }
}
