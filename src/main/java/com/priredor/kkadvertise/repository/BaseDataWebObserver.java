/*
 * Adapts a web observer to LiveData. A successful response envelope is unwrapped to its data
 * payload and posted as a success Resource, and a failure is posted as an error Resource carrying
 * the message and code. When the LiveData is null, both callbacks do nothing.
 */
package com.priredor.kkadvertise.repository;

import androidx.lifecycle.MutableLiveData;

import com.priredor.kkadvertise.repository.def.BaseData;

import kotlin.jvm.internal.Intrinsics;

public class BaseDataWebObserver<T> extends BaseWebObserver<BaseData<T>> {

    public final MutableLiveData<Resource<T>> liveData;

    public BaseDataWebObserver() {
        this(null);
    }

    public BaseDataWebObserver(MutableLiveData<Resource<T>> liveData) {
        this.liveData = liveData;
    }

    public final MutableLiveData<Resource<T>> getLiveData() {
        return liveData;
    }

    @Override
    public void onSuccess(BaseData<T> t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (liveData != null) {
            // postValue lets delivery work from whichever thread invokes the callback.
            liveData.postValue(Resource.success(t.getData()));
        }
    }

    @Override
    public void onFail(String errMsg, int errCode) {
        if (liveData != null) {
            liveData.postValue(Resource.error(errMsg, null, errCode));
        }
    }
}
