package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Callback that posts the data of a {@link BaseData} response, or the failure, to a live data.
 */
public class LiveDataResultCallback<T> extends BaseObserver<BaseData<T>> {
    public final MutableLiveData<Resource2<T>> liveData;

    public final MutableLiveData<Resource2<T>> getLiveData() {
        return this.liveData;
    }

    /**
     * Will relay the results to the live data object.
     */
    public LiveDataResultCallback(MutableLiveData<Resource2<T>> liveData) {
        this.liveData = liveData;
    }

    public LiveDataResultCallback(MutableLiveData data, int mask, DefaultConstructorMarker defMark) {
        // Bit 1 of mask replaces data with null. For example, mask 1 gives a callback with no live
        // data.
        this((mask & 1) != 0 ? null : data);
    }

    /**
     * Will be constructed with a ``null`` live data object, notifications
     * are entirely ignored.
     */
    public LiveDataResultCallback() {
        this(null, 1, null);
    }

    /**
     * Wraps the response data into a ``Resource2`` and posts it.
     */
    @Override
    public void onSuccess(BaseData<T> t) {
        MutableLiveData<Resource2<T>> liveData = this.liveData;
        if (liveData != null) {
            // postValue can be called from any thread. The posted value is the body's data, which
            // may be null.
            liveData.postValue(Resource2.successBare(t.getData()));
        }
    }

    @Override
    public void onFail(String error, int errCode) {
        MutableLiveData<Resource2<T>> liveData = this.liveData;
        if (liveData != null) {
            // Failures are posted as an error with the given code and no data.
            liveData.postValue(Resource2.errorWithCode(error, null, errCode));
        }
    }
}
