/*
 * Reports the outcome of a batch pendant request as a PendantSetBean with no pendant and the
 * server's Boolean. It uses postValue, so delivery works from any thread. A failure posts an error
 * with the message, the code and null data.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.pendant.PendantSetBean;

import kotlin.jvm.internal.Intrinsics;

public final class PendantBatchDeleteCallback extends LiveDataResultCallback<Boolean> {
    public final MutableLiveData<Resource2<PendantSetBean>> liveData;

    public PendantBatchDeleteCallback(MutableLiveData<Resource2<PendantSetBean>> mutableLiveData) {
        this.liveData = mutableLiveData;
    }

    @Override
    public void onFail(String message, int code) {
        this.liveData.postValue(Resource2.errorWithCode(message, null, code));
    }

    @Override
    public void onSuccess(BaseData<Boolean> baseData) {
        Intrinsics.checkParameterIsNotNull(baseData, "t");
        // The base class handling runs before the result is posted.
        super.onSuccess(baseData);
        this.liveData.postValue(Resource2.successBare(new PendantSetBean(null, baseData.getData().booleanValue())));
    }
}
