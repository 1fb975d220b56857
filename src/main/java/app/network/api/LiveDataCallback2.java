/*
 * Generic observer that forwards a paged result or failure to an optional LiveData using
 * postValue, so it can be called from any thread; with no LiveData both outcomes are dropped.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class LiveDataCallback2<T> extends BaseObserver<BasePagerData<T>> {

    public final MutableLiveData<Resource2<BasePagerData<T>>> liveData;

    public LiveDataCallback2(MutableLiveData<Resource2<BasePagerData<T>>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(BasePagerData<T> t) {
        // Throws on a null result even when there is no LiveData.
        Intrinsics.checkParameterIsNotNull(t, "t");
        MutableLiveData<Resource2<BasePagerData<T>>> liveData = this.liveData;
        if (liveData != null) {
            liveData.postValue(Resource2.successBare(t));
        }
    }

    @Override
    public void onFail(String response, int code) {
        MutableLiveData<Resource2<BasePagerData<T>>> liveData = this.liveData;
        if (liveData != null) {
            liveData.postValue(Resource2.errorWithCode(response, null, code));
        }
    }

    // Default-argument constructor: bit 0 of mask means liveData was omitted.
    public LiveDataCallback2(MutableLiveData liveData, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 yields a callback with no LiveData whatever is passed, while mask 0
        // keeps the given one.
        this((mask & 1) != 0 ? null : liveData);
    }
}
